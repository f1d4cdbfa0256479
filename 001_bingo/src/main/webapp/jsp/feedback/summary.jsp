<%@ page import="bingo.*,java.util.*" %>
<jsp:useBean id="summary" class="bingo.bingo_feed_summary"/>
<%! String bar(Object w1, Object w2) {
    return "<table cellspacing=0 cellpadding=0><tr><td width=" + w1 + " height=8 bgcolor=green></td><td width="
            + w2 + " bgcolor=red></td></tr></table>";
} %>
<html><body><h3>Feedback summary</h3>
<%
summary.runDBQuery(bingo_feed_userInfos.getDBVerbindung(), bingo_feed_userInfos.getUsername(), bingo_feed_userInfos.getPasswort());
if (summary.getHadSQLException())
    out.println("Error: " + summary.getErrorMessage());
else if (!summary.getFeedbackVorhanden())
    out.println("No feedback.");
else {
    String[] werte = {"accuracy", "precision", "recall"};
    HashMap mm = summary.getMicroMacro(); %>
<table border="1"><tr><th>Class<th>Accuracy<th>Precision<th>Recall</tr>
<%  for (int i = 0; i < summary.getOrdnung().size(); i++) {
        String name = (String) summary.getOrdnung().get(new Integer(i));
        Hashtable d = (Hashtable) summary.getBewertung().get(name); %>
<tr><td><%= name %>
<%      for (int w = 0; w < 3; w++) { %><td><%= d.get(werte[w]) %><%= bar(d.get(werte[w] + "Breite1"), d.get(werte[w] + "Breite2")) %><% } %></tr>
<%  }
    for (int m = 0; m < 2; m++) {
        String art = m == 0 ? "Micro" : "Macro"; %>
<tr><th><%= art %>
<%      for (int w = 0; w < 3; w++) { %><td><%= mm.get(werte[w] + art) %><%= bar(mm.get(werte[w] + art + "Breite1"), mm.get(werte[w] + art + "Breite2")) %><% } %></tr>
<%  } %></table>
<% } %>
</body></html>
