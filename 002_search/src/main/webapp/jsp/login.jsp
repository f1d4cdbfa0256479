<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="login" class="search.Login" scope="session"/>
<% login.reset(); %>
<jsp:setProperty name="login" property="*"/>
<% if (login.process()) response.addCookie(login.getCookie()); %>
<html><head><title>Login</title></head><body>
<p><%= login.getError() %></p>
<form method="post" action="login.jsp">
login <input name="login" value="<%= login.getlogin() %>"><br>
password <input type="password" name="pass1"><br>
<input type="submit" name="submit" value="Login">
</form>
<p><a href="index.jsp">search</a> <a href="register.jsp">register</a></p>
</body></html>
