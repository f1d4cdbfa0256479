<%@ page contentType="text/html; charset=UTF-8" import="search.*" %>
<jsp:useBean id="QE" class="search.query_executor" scope="request"/>
<jsp:setProperty name="QE" property="*"/>
<%
	QE.setrequest(request.getQueryString(), request.getRemoteHost());
	QE.execute();
%>
<html>
<head><title>Search</title></head>
<body>
<form action="index.jsp" method="get">
<input type="text" name="queryStr" size="50" value="<%= QE.getqueryStr() %>">
<input type="radio" name="TF" value="feature" <%= QE.getTF(0) %>>features
<input type="radio" name="TF" value="term" <%= QE.getTF(1) %>>terms
<select name="inClass">
<% while (QE.hasnextClass()) { String c = QE.nextClass(); %>
<option value="<%= c %>" <%= QE.getSelectedClass(c) %>><%= c %></option>
<% } %>
</select>
<select name="inOrder">
<% while (QE.hasnextOrder()) { String o = QE.nextOrder(); %>
<option value="<%= QE.OrderValue(o) %>" <%= QE.getSelectedOrder(o) %>><%= o %></option>
<% } %>
</select>
<% if (QE.getID() != null) { %>
<input type="checkbox" name="searchIn" value="<%= QE.getID() %>">search within results
<% } %>
<input type="submit" value="Search">
</form>
<% if (QE.Error.isError()) { %>
<p class="error">Error: <%= QE.Error.getErr() %></p>
<% } %>
<% if (QE.StaticSorter != null) { %>
<p>Sort:
<% while (QE.StaticSorter.HasNext()) { String s = QE.StaticSorter.getNextScheme(); %>
<a href="<%= s %>"><%= QE.StaticSorter.getDesc(s) %></a>
<% } %>
</p>
<% } %>
<% if (QE.result != null) { %>
<ol class="results">
<% while (QE.result.HasNext() && QE.result.getNextResult()) { result_body R = QE.result.NextResult; %>
<li value="<%= QE.result.getCurrentNum() %>"><a href="<%= R.getURL() %>"><%= R.getTitle() %></a>
<br><%= R.getDesc() %>
<br><%= R.getURL() %> - <%= R.getClassName() %> - <%= R.getSize() %> KB - <%= R.getDate() %>
- <a href="<%= R.getSimLink() %>">similar</a> - <a href="<%= R.getNeighborLink() %>">neighbours</a></li>
<% } %>
</ol>
<% } %>
<% if (QE.scroll != null) { %>
<p class="scroll">
<% while (QE.scroll.HasNext()) { %>
<% if (QE.scroll.getUrl().equals("")) { %><%= QE.scroll.getDesc() %>
<% } else if (QE.scroll.isCurrentState()) { %><b><%= QE.scroll.getDesc() %></b>
<% } else { %><a href="<%= QE.scroll.getUrl() %>"><%= QE.scroll.getDesc() %></a>
<% } } %>
</p>
<% } %>
<% QE.Reset(); %>
</body>
</html>
