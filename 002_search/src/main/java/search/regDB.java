/*
 * Registers and looks up accounts in seev_users through the inherited connection. Logins and
 * emails are lowercased both when createUser stores them and when they are searched, so lookups
 * ignore case. Users read back go through the five-argument User constructor, which takes the
 * stored pass column as the existing hash. The login lookup returns a user only when User.isPass
 * accepts the given password.
 */
package search;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class regDB extends KernelDB {

    /**
     * This check and isEmail do not consult the error flag; a null argument or a query failure
     * gives false.
     */
    public boolean isLogin(String x) {
	if (x == null) {return false;}
	try{
	    String SQLquery = "select userid from seev_users where "
		+"login = ?";
	    PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setString(1, x.toLowerCase());
	    ResultSet rset = SqlForm.executeQuery();
	    boolean t = false;
	    if(rset.next()) {t=true;}
            rset.close(); SqlForm.close();
	    return t;
	}
	catch(Exception e){
	    set_error_message("isLogin"+e.toString());
	    return false;
	}
    }

    public boolean isEmail(String x) {
	if (x == null) {return false;}
	try{
	    String SQLquery = "select userid from seev_users where "
		+"email = ?";
	    PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setString(1, x.toLowerCase());
	    ResultSet rset = SqlForm.executeQuery();
	    boolean t = false;
	    if(rset.next()) {t=true;}
            rset.close(); SqlForm.close();
	    return t;
	}
	catch(Exception e){
	    set_error_message("isEmail"+e.toString());
	    return false;
	}
    }



    public boolean createUser(User user) {
	if(!get_error_status() && !user.get_error_status()){
	    try{
		String SQLquery = "insert into seev_users"
		    +"(userID, name, email, login, pass, regdate)"
		    +" values(?, ?, ?, ?, ?, ?)";
		PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
		// Errored users are rejected above, so this returns the real ID rather than 0.
		SqlForm.setLong(1, user.getID_long_value());
		SqlForm.setString(2, user.getName());
		SqlForm.setString(3, user.getEmail().toLowerCase());
		SqlForm.setString(4, user.getLogin().toLowerCase());
		// getPass returns passCode, the hashed form, not the plain pass field.
		SqlForm.setString(5, user.getPass());
		Date date = 
		    new Date( new java.util.Date().getTime());
		SqlForm.setDate(6, date);
		SqlForm.execute();
                SqlForm.close();
			       
		return true;
	    }
	    catch (Exception e){
	        set_error_message("User ERROR \n"+e.getMessage());
		return false;
	    }
	}
	return false;
    }
    
    public User getUser(String userid) {
	if(get_error_status() || userid == null) {return null;}
	try{
		String SQLquery = "select * from seev_users where userid = "
		    +"?";
		PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
		// The ID arrives as text; a non-numeric value throws NumberFormatException, which is
		// caught and gives null.
		SqlForm.setLong(1, new Long(userid) );
        	ResultSet rset = SqlForm.executeQuery();
		User user = null;
		if(rset.next()) {
		    String name = rset.getString("name");
		    String email = rset.getString("email");
		    long ID = rset.getLong("userid");
		    String pass = rset.getString("pass");
		    String login = rset.getString("login");
		    user = new User(ID, login, email, pass, name);
		}
		rset.close(); SqlForm.close();
		return user;
	}
	catch (Exception e){
	    set_error_message("getUser_id "+e.toString());
	    return null;
	}
    }
    
    public User getUser(String login, String pass) {
	if(get_error_status() || login == null || pass == null) {return null;}
	try{
		String SQLquery = "select * from seev_users where login = "
		    +"?";
		PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
		SqlForm.setString(1, login.toLowerCase());
        	ResultSet rset = SqlForm.executeQuery();
		User user = null;
		if(rset.next()) {
		    String name = rset.getString("name");
		    String email = rset.getString("email");
		    long ID = rset.getLong("userid");
		    // The User keeps the login as passed in, not the stored lowercase one. A wrong
		    // password turns the match into null, the same result as an unknown login.
		    user = new User(ID, login, email, rset.getString("pass"), name);
		    if (!user.isPass(pass)) user = null;
		}
		rset.close(); SqlForm.close();
		return user;
	}
	catch (Exception e){
	    set_error_message("getUser_pass"+e.toString());
	    return null;
	}
    }

    
}
