/*
 * Holds one Oracle JDBC connection whose credentials come from a classpath resource, and reports
 * failures through inherited error-status methods instead of throwing. The constructor records a
 * time-based id, reads "account.dat" into the login fields, then opens the connection. createTable
 * runs one statement on that connection and commits, but does nothing once an error status is set.
 * CloseConnect commits pending work and then closes the connection.
 */
package search;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;

public class KernelDB extends Error
{
  private long id;  
  protected  OracleConnection oracle_conn =null; 
  protected PreparedStatement SqlForm;
  protected ResultSet rset =null;
  protected String sLogin="dbuser";
  protected String sHost ="203.0.113.39";
  protected String sPass ="PASSWORD_PLACEHOLDER";
  protected String sService="orcl.example";

  protected Math math ; 

  public KernelDB()
  {
    // Milliseconds since the epoch at construction time.
    id=(new Date()).getTime();
    readAccount("account.dat");
    OpenConnect();
  }


  /**
   * Reads account info (login;password;host;service) from the given resource
   */

  public void readAccount(String path)
  {
      // If the resource is absent, u is null and openStream throws NullPointerException, which the
      // catch below turns into an error status.
      URL u = getClass().getClassLoader().getResource(path);
      try{
          BufferedReader bf =new BufferedReader (new InputStreamReader(u.openStream()));
          String line=bf.readLine();
          
          // Every line overwrites all four fields, so the last line wins. Missing fields become ""
          // for login and password and "-" for host and service; for example "u;p" leaves the host
          // as "-".
          while(line!=null)
          {
            StringTokenizer st = new StringTokenizer(line,";");
            sLogin=(st.hasMoreTokens()?st.nextToken():"").trim();
            sPass=(st.hasMoreTokens()?st.nextToken():"").trim();
            sHost=(st.hasMoreTokens()?st.nextToken():"-").trim();
            sService=(st.hasMoreTokens()?st.nextToken():"-").trim();
            line=bf.readLine();
          }
               bf.close();
      }catch(Exception e)
      {
        set_error_message("Can't read account information \n"+e.toString());
        set_error_status();
      }
  }

 


  /**
   * Opens the connection to the kernel database
   */
  public boolean OpenConnect()
  {
        String path="";
        try
        {
          DriverManager.registerDriver(new OracleDriver());
          // Thin-driver descriptor with the port fixed at 1521 and a dedicated server process.
          path="jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ sHost
            +")(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME="+sService+")(SERVER=dedicated)))";
          oracle_conn = (OracleConnection)DriverManager.getConnection(path,sLogin,sPass);
           // Clears any error status left by readAccount, so a successful connect counts as
           // success even if the account file failed.
           unset_error_status();
         }catch(Exception e)
         {
            set_error_message("kernel constructor S: "+path+"\n"+e.toString());
            set_error_status();
         }
         return !get_error_status();
  }

  /**
   * Closes connection to database
   */
  public void CloseConnect()
  {
      try
      {
          if ( oracle_conn!=null && !oracle_conn.isClosed())        
          {
             // The commit sits in its own try so that the finally block closes the connection even
             // when the commit throws.
             try { oracle_conn.commit(); }
             finally { oracle_conn.close(); }
          }
          
      } catch ( Exception e) 
      {
          set_error_message("CLOSE kernelDB ERROR\n"+e.getMessage());
      }
      set_error_status();
      
  }
  
  
  public boolean createTable(String SQLquery)
  {
    // A null query or an earlier failure, such as a failed connect, returns false without touching
    // the connection.
    if(get_error_status()||(SQLquery==null)) return false;
    try
    {
        SqlForm = oracle_conn.prepareStatement(SQLquery);
        SqlForm.execute();
        SqlForm.close();
        oracle_conn.commit();
        return true;
    }
    catch(Exception e)
    {
        set_error_message("Error in CreateTable \n"+e.toString());
        return false;
    }
    finally
    {
        // Closes the statement when execute or commit threw; on success it is already closed, and
        // JDBC treats a second close as a no-op.
        try { SqlForm.close(); } catch (Exception e) {}
    }
  }
}
