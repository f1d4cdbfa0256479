<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="register" class="search.Register" scope="session"/>
<% register.reset(); %>
<jsp:setProperty name="register" property="*"/>
<% register.process(); %>
<html><head><title>Register</title></head><body>
<p><%= register.getError() %></p>
<form method="post" action="register.jsp">
name <input name="name" value="<%= register.getname() %>"><br>
email <input name="email" value="<%= register.getemail() %>"><br>
login <input name="login" value="<%= register.getlogin() %>"><br>
password <input type="password" name="pass1"><br>
again <input type="password" name="pass2"><br>
<input type="submit" name="register" value="register">
</form>
<p><a href="index.jsp">search</a> <a href="login.jsp">login</a></p>
</body></html>
