<%@ page import="bingo.*" %>
<jsp:useBean id="admin" class="bingo.bingo_feed_admin"/>
<jsp:useBean id="settings" class="bingo.bingo_feed_settings"/>
<html><body><h3>Feedback options</h3>
<%
String db = bingo_feed_userInfos.getDBVerbindung(), user = bingo_feed_userInfos.getUsername(), pass = bingo_feed_userInfos.getPasswort();
if (request.getParameter("top") != null) {
    settings.runDBQuery(db, user, pass, request.getParameter("url"), request.getParameter("others"),
            request.getParameter("score"), request.getParameter("top"));
    out.println(settings.getHadSQLException() ? "Error: " + settings.getErrorMessage() : "Saved.");
}
admin.runDBQuery(db, user, pass);
if (admin.getHadSQLException())
    out.println("Error: " + admin.getErrorMessage());
String score = admin.getScoreSelect();
%>
<form method="post">
URL status letters (M, B, C) <input name="url" value="<%= admin.getUrlSelect() %>"><br>
Others classes <select name="others"><option value="TRUE">on
<option value="FALSE"<%= admin.getOthersSelect() ? "" : " selected" %>>off</select><br>
Score <select name="score"><option>SvmScore<option<%= score.equalsIgnoreCase("Authority") ? " selected" : "" %>>Authority
<option<%= score.equalsIgnoreCase("Hub") ? " selected" : "" %>>Hub</select><br>
Top <input name="top" value="<%= admin.getTopSelect() %>"><br>
<input type="submit" value="Save"></form>
<%= admin.getFeedbackVorhanden() ? "Feedback present." : "No feedback yet." %>
</body></html>
