<%@ page import="bingo.*" %>
<html><body><h3>Database login</h3>
<%
if (request.getParameter("user") != null) {
    bingo_feed_userInfos.setUsername(request.getParameter("user"));
    bingo_feed_userInfos.setPasswort(request.getParameter("pass"));
    bingo_feed_userInfos.setHost(request.getParameter("host"));
    bingo_feed_userInfos.setServicename(request.getParameter("service"));
    // the feature pages keep one connection: open it anew with the new login
    bingo_features_check fc = new bingo_features_check();
    fc.closeConnection();
    try {
        bingo_features_check.openConnection();
        fc.noError();
        out.println("Connected as " + bingo_feed_userInfos.getUsername() + ".");
    } catch (Exception e) {
        bingo_features_check.captureError(e);
        out.println("Error: " + bingo_features_check.errorMessage);
    }
}
%>
<form method="post">
User <input name="user"> Password <input name="pass" type="password">
Host <input name="host" value="127.0.0.1"> Service <input name="service" value="bingo">
<input type="submit" value="Login"></form>
<a href="options.jsp">Feedback options</a> | <a href="check.jsp">Feedback check</a> |
<a href="summary.jsp">Feedback summary</a> | <a href="clean.jsp">Clear feedback</a> |
<a href="features.jsp">Features overview</a> | <a href="feature_auswahl.jsp">Feature review</a>
</body></html>
