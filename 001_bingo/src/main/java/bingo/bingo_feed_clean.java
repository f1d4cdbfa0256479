/*
 * Empties the feedback table on request. executeDBQuery acts only when the target name is exactly
 * "feedback"; any other name opens no connection and records no error. Any exception while
 * connecting or deleting sets the error flag and stores its toString text for the getters.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class bingo_feed_clean {
    
    
    /** Creates a new instance of bingo_feed_clean */
    public bingo_feed_clean() {
    }
    
    public void executeDBQuery(String dbconn, String user, String passwort, String ziel){
        

        String query = "";
        
        if(ziel.equals("feedback")){
            query = "delete from feedback";
        }
        
        Connection conn = null;
        Statement stmt = null;
        try{
            if(query.length() > 0){
                
                DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver()); 
                conn = DriverManager.getConnection (dbconn, user, passwort);
                conn.setAutoCommit(true);
                stmt = conn.createStatement();
                stmt.executeQuery(query);
            }
        }
        
        
        catch (Exception e){
            // Nothing in this class resets the flag, so after one failure it stays true for every
            // later call on the same instance.
            hadSQLError = true;
            errorMessage = e.toString();
            e.printStackTrace();
        }
        finally{
            try{
                if(stmt != null) stmt.close();
                if(conn != null) conn.close();
            }catch (Exception e){
            }
        }
    }
    
    public boolean getHadSQLError(){
        return hadSQLError;
    }
    
    
    public String getErrorMessage(){
        if(!(errorMessage.length() == 0)){
            return errorMessage;
        }
        else{
            return "No ErrorMessage available";
        }
        
    }
    
    
    private boolean hadSQLError = false;
    private String errorMessage = "";
    
}
