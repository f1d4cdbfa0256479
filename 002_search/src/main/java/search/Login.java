/*
 * Collects login form values through setter calls, then process checks them against regDB and, on
 * success, builds a cookie that carries the user's id. error_status records the outcome, and
 * getError turns it into a message, although justcamein takes precedence until setsubmit receives
 * a non-null value. reset puts the login state back to unprocessed, and each process call opens
 * and closes the database connection.
 */
package search;

import javax.servlet.http.Cookie;

/** Class to hold login info, and process it
*/
public class Login extends Error
{
    private regDB 
      DB=null;

    private String login;

    private String pass;

    private static final String [] ERROR_MESSAGES ={
        "please enter a login",
        "user does not exist or password is wrong"
    };

    /**
    * >=0 is simple error (num of message)
    * -1 is not processed
    * -2 is logged in
    */
    private int error_status = -1;
    private Cookie cookie;

    private boolean justcamein = true;

    public Login()
    {
      DB= new regDB();
    }

    public void reset()
    {
        login = null;
        pass = null;
        error_status = -1;
        justcamein = true;
    }

    /**
    *@return true if login was successful
    */
    public boolean process()
    {

      DB.OpenConnect();
        if (login == null)
        {
            // A missing login gives message index 0.
            error_status = 0;
        }
        else
        {
            // pass is still null if setpass1 was never called.
            User user = DB.getUser(login, pass);
            if (user != null)
            {
                cookie = new Cookie("seev_cookie", user.getID().toString());
                cookie.setComment("SEEV's login cookie");
                // setMaxAge takes seconds.
                cookie.setMaxAge(COOKIELIFETIME);
                error_status = -2;
                // The connection is closed on both the success and the failure paths before
                // returning.
                DB.CloseConnect();
                return true;
            }
            else
            {
                error_status = 1;
            }
        }
        DB.CloseConnect();
        return false;
    }

    public Cookie getCookie()
    {
      // Returns null unless the last process call succeeded and no inherited error status is set.
      if (get_error_status() || (error_status != -2))
        return null;

      return cookie;
    }

    public boolean isError()
    {
        if (error_status >= 0)
            return true;
        else
            return false;
    }

    public boolean isSuccess()
    {
        // Only -2 lies below -1, so this is true only after a successful login.
        if (error_status < -1)
            return true;
        else
            return false;
    }

    public String getError()
    {
        if (justcamein)
        {
            return "please enter your login and password";
        }
        else if (error_status >= 0 && error_status < ERROR_MESSAGES.length)
        {
            return ERROR_MESSAGES[error_status];
        }
        else if (error_status == -2)
            return "You have logged in";
        else
        {
            return "";
        }
    }

    public void setlogin(String x)
    {
        // Stores the login in lowercase; a null argument throws NullPointerException.
        login = x.toLowerCase();
    }

    public String getlogin()
    {
        if (login != null)
        {
            return login;
        }
        else
        {
            return "";
        }
    }

    public void setsubmit(String x)
    {
        // Any non-null value, even an empty one, marks the form as submitted.
        if (x != null)
        {
            justcamein = false;
        }
    }

    public void setpass1(String x)
    {
        pass = x;

    }
}
