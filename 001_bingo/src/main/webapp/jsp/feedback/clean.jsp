<%@ page import="bingo.*" %>
<jsp:useBean id="clean" class="bingo.bingo_feed_clean"/>
<html><body><h3>Clear feedback</h3>
<%
if (request.getParameter("ziel") != null) {
    clean.executeDBQuery(bingo_feed_userInfos.getDBVerbindung(), bingo_feed_userInfos.getUsername(),
            bingo_feed_userInfos.getPasswort(), request.getParameter("ziel"));
    out.println(clean.getHadSQLError() ? "Error: " + clean.getErrorMessage() : "Feedback cleared.");
}
%>
<form method="post"><input type="hidden" name="ziel" value="feedback"><input type="submit" value="Clear all feedback"></form>
</body></html>
