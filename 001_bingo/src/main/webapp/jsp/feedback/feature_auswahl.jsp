<%@ page import="bingo.*,java.util.*" %>
<jsp:useBean id="fc" class="bingo.bingo_features_check"/>
<html><body><h3>Feature review</h3>
<%
String klasse = request.getParameter("klasse"), filter = request.getParameter("filter"), a = request.getParameter("amount");
int df = request.getParameter("df") == null ? 2 : Integer.parseInt(request.getParameter("df"));
int amount = a == null || a.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(a);
String query = "klasse=" + klasse + (amount == Integer.MAX_VALUE ? "" : "&amount=" + amount) + (filter == null ? "" : "&filter=" + filter);
ArrayList classes = fc.getClassesForPulldown();
%>
<form>Class <select name="klasse"><% for (int i = 0; i < classes.size(); i++) out.println(classes.get(i)); %></select>
DF <input name="df" value="<%= df %>" size="3"> Amount <input name="amount" size="5">
<input type="checkbox" name="filter" value="pos"> positive only <input type="submit" value="Show"></form>
<%
if (klasse != null) {
    long id = Long.parseLong(klasse);
    if (request.getParameter("all") != null)
        bingo_features_check.setAllFeatures(id, Integer.parseInt(request.getParameter("all")));
    else if (request.getParameter("n") != null) {
        ArrayList candidates = new ArrayList();
        for (int i = 0; i < Integer.parseInt(request.getParameter("n")); i++)
            candidates.add(new TermPreview(request.getParameter("t" + i), 0, null, Integer.parseInt(request.getParameter("e" + i)), 0));
        bingo_features_check.updateFeatures(candidates, id);
    }
    if (bingo_features_check.hasError)
        out.println("Error: " + bingo_features_check.errorMessage);
    ArrayList features = fc.getFeaturesForClass(id, df, filter, amount);
    if (bingo_features_check.hasError)
        out.println("Error: " + bingo_features_check.errorMessage);
%>
<h4><%= fc.className %></h4>
<%= fc.numFeaturesInsgesamt %> features, <%= fc.numFeaturesInsgesamtPositive %> positive;
shown with DF &gt;= <%= df %>: <%= features.size() %>, <%= fc.numFeaturesPositive %> positive.
<a href="feature_auswahl.jsp?<%= query %>&df=<%= df - 1 %>">DF &gt;= <%= df - 1 %></a>: <%= fc.countLowerDF %>,
<a href="feature_auswahl.jsp?<%= query %>&df=<%= df + 1 %>">DF &gt;= <%= df + 1 %></a>: <%= fc.countHigherDF %>
<form method="post" action="feature_auswahl.jsp?<%= query %>&df=<%= df %>">
<table border="1"><tr><th>Term<th>DF<th>MI<th>Score<th>Context<th>Best URL<th>Evaluation</tr>
<%  for (int i = 0; i < features.size(); i++) {
        TermPreview t = (TermPreview) features.get(i); %>
<tr><td><%= t.term %><input type="hidden" name="t<%= i %>" value="<%= t.term %>"><td><%= t.df %><td><%= t.mi %><td><%= t.score %>
<td><%= t.context %><td><a href="<%= t.bestURL %>"><%= t.bestURL %></a>
<td><select name="e<%= i %>"><option value="1">positive<option value="0"<%= t.evaluation > 0 ? "" : " selected" %>>negative</select></tr>
<%  } %></table>
<input type="hidden" name="n" value="<%= features.size() %>"><input type="submit" value="Save evaluations">
<button name="all" value="1">All positive</button> <button name="all" value="0">All negative</button></form>
<% } %>
</body></html>
