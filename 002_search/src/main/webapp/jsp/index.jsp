<%@ page contentType="text/html; charset=UTF-8" import="search.Result_Body" %>
<jsp:useBean id="manager" class="search.Manager" scope="session"/>
<% manager.Reset(); %>
<jsp:setProperty name="manager" property="*"/>
<%
if ("".equals(request.getParameter("queryStr"))) manager.setqueryStr(request.getParameter("queryStr")); // setProperty skips it
manager.setrequest(request.getQueryString(), request.getRemoteHost());
manager.setCookies(request.getCookies());
manager.execute();
%>
<html><head><title>Search</title></head><body>
<p><%= manager.getWelcome() %> <a href="login.jsp">login</a> <a href="register.jsp">register</a></p>
<form method="post" action="index.jsp">
<input name="queryStr" value="<%= manager.getqueryStr() %>">
<select name="inClass">
<% while (manager.hasnextClass()) { String c = manager.nextClass(); %>
<option <%= manager.getSelectedClass(c) %>><%= c %></option>
<% } %>
</select>
<input type="submit" name="submit_query" value="Search">
</form>
<%= manager.print_profile() %>
<p>
<% while (manager.scroll != null && manager.scroll.HasNext()) { %>
<%= manager.scroll.getUrl().equals("") ? manager.scroll.getDesc() : "<a href=\"" + manager.scroll.getUrl() + "\">" + manager.scroll.getDesc() + "</a>" %>
<% } %>
</p>
<% if (manager.result != null) { %>
<form method="post" action="index.jsp">
<input type="hidden" name="IDF" value="<%= manager.getID() %>">
<input type="hidden" name="pageF" value="<%= manager.getRPage() %>">
<% for (int i = 0; manager.result.HasNext() && manager.result.getNextResult(); i++) { Result_Body r = manager.result.NextResult; %>
<p><%= manager.result.getCurrentNum() %>. <a href="<%= r.getURL() %>"><%= r.getTitle() %></a><br>
<%= r.getTextURL() %><br>
<%= r.getDesc() %><br>
<%= r.getClassName() %>, <%= r.getSize() %> KB, <%= r.getDate() %>
<% if (manager.FeedbackValid()) { %><br>
<input type="radio" name="docFeedback<%= i %>" value="<%= r.getFeedbackEntry(1) %>"<%= r.get_feedback_status() == 1 ? " checked" : "" %>> positive
<input type="radio" name="docFeedback<%= i %>" value="<%= r.getFeedbackEntry(-1) %>"<%= r.get_feedback_status() == -1 ? " checked" : "" %>> negative
<% } %></p>
<% } %>
<input type="submit" name="submit_Feedback" value="Feedback">
<input type="submit" name="submit_Evaluation" value="Evaluation">
</form>
<% } %>
</body></html>
