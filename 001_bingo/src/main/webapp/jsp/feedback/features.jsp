<%@ page import="bingo.*,java.util.*" %>
<jsp:useBean id="fc" class="bingo.bingo_features_check"/>
<html><body><h3>Features overview</h3>
<%
ArrayList lines = fc.getWarnings();
lines.addAll(fc.getSeemOK());
if (bingo_features_check.hasError)
    out.println("Error: " + bingo_features_check.errorMessage + "<br>");
for (int i = 0; i < lines.size(); i++)
    out.println(lines.get(i) + "<br>");
%>
</body></html>
