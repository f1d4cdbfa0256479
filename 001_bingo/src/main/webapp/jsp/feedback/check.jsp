<%@ page import="bingo.*,java.util.*" %>
<jsp:useBean id="check" class="bingo.bingo_feed_check"/>
<jsp:useBean id="check2" class="bingo.bingo_feed_check_2"/>
<html><body><h3>Feedback check</h3>
<%
String db = bingo_feed_userInfos.getDBVerbindung(), user = bingo_feed_userInfos.getUsername(), pass = bingo_feed_userInfos.getPasswort();
if (request.getParameter("n") != null) {
    Vector choices = new Vector();
    int n = Integer.parseInt(request.getParameter("n"));
    for (int k = 0; k < n; k++) {
        Hashtable details = new Hashtable();
        details.put("ID", Long.valueOf(request.getParameter("id" + k)));
        details.put("Wert_old_class", Long.valueOf(request.getParameter("old" + k)));
        details.put("Wert_new_class", Long.valueOf(request.getParameter("new" + k)));
        choices.addElement(details);
    }
    check2.executeDBQuery(db, user, pass, choices);
    out.println(check2.getHadSQLException() ? "Error: " + check2.getErrorMessage() : "Stored " + n + " choices.");
}
check.executeDBQuery(db, user, pass);
if (check.getHadSQLException())
    out.println("Error: " + check.getErrorMessage());
Hashtable klassen = check.getKlassen(), ids = check.getKlassenId();
int k = 0;
%>
<form method="post">
<% for (int i = 0; i < klassen.size(); i++) {
    String name = (String) ids.get(new Integer(i)); %>
<h4><%= name %></h4><table border="1"><tr><th>Title<th>URL<th>Preview<th>Rating<th>Score<th>Class</tr>
<%  for (Iterator it = ((Vector) klassen.get(name)).iterator(); it.hasNext(); k++) {
        Hashtable d = (Hashtable) it.next(); %>
<tr><td><%= d.get("Title") %><td><a href="<%= d.get("URL") %>"><%= d.get("URL") %></a><td><%= d.get("Preview") %>
<td><%= d.get("Rating") %><td><%= d.get("Score") %><td><input type="hidden" name="id<%= k %>" value="<%= d.get("ID") %>">
<input type="hidden" name="old<%= k %>" value="<%= d.get("KlassenId") %>"><select name="new<%= k %>">
<%      for (int j = 0; j < klassen.size(); j++) {
            String c = (String) ids.get(new Integer(j)); %>
<option value="<%= ids.get(c) %>"<%= ids.get(c).toString().equals(d.get("KlasseNeu")) ? " selected" : "" %>><%= c %>
<%      } %></select></tr>
<%  } %></table>
<% } %>
<input type="hidden" name="n" value="<%= k %>"><input type="submit" value="Store feedback"></form>
<%= check.getFeedbackVorhanden() ? "Feedback present." : "No feedback yet." %>
</body></html>
