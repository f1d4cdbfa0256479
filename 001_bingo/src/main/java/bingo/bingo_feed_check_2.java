/*
 * Writes user feedback on document classifications into the feedback table, one row per document.
 * executeDBQuery takes a Vector of Hashtables, each holding a document ID and its old and new
 * class as Long values. For each one it replaces any existing row for that ID with a row whose
 * result is 1 when the two classes match and 0 otherwise. Statements go out in batches over one
 * connection, and an SQLException is recorded in the flag and message that the getters report
 * after the call.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class bingo_feed_check_2 {
    
    
    /** Creates a new instance of bingo_feed_check_2 */
    public bingo_feed_check_2() {
    }
    
    /**
     * Each element adds a delete and then an insert, so a document already in the table ends up
     * with only the new row. Exceptions other than SQLException, such as one from a missing key or
     * a value that is not a Long, are not caught; they leave the method after the finally block
     * closes the connection.
     */
    public void executeDBQuery(String dbconn, String user, String passwort,  Vector parameter){
        
        hadSQLException = false;
        errorMessage = "";
        Connection conn = null;
        
        try{
            DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver()); 
            
            conn = DriverManager.getConnection (dbconn, user, passwort);
            Statement stmt = conn.createStatement();
            String query;
            
            Hashtable details = new Hashtable();
            
            for(int i = 0; i < parameter.size(); i++){
                
                details.clear();
                // details is a copy of the element, so the clear above empties only the scratch
                // copy, not the caller's entries.
                details = new Hashtable((Hashtable)parameter.elementAt(i));
                
                long documentId = ((Long)details.get("ID")).longValue();
                long classOld = ((Long)details.get("Wert_old_class")).longValue();
                long classNew = ((Long)details.get("Wert_new_class")).longValue();
                int result = 0;
                
                if(classOld == classNew){
                    result = 1;
                }
                
                //gibt es bereits einen Eintrag mit dieser ID?
                stmt.addBatch("delete from feedback where id='"+documentId+"'");
                
                
                query = "insert into feedback (result, class_old, class_new, ID) Values ";
                query += "('"+ result +"', '"+ classOld +"', '"+ classNew +"' , '"+ documentId +"')";
                
                stmt.addBatch(query);
                
                // The batch is sent at index 0, at every 20th index and at the last index; for 45
                // elements that is after elements 0, 20, 40 and 44. An empty Vector sends nothing.
                if(i%20 == 0 || i == parameter.size()-1){
                    stmt.executeBatch();
                    stmt.clearBatch();
                }
            }
            stmt.close();
            
            
        }catch (SQLException e){
            
            hadSQLException = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }finally{
            try{
                if(conn != null)
                    conn.close();
            }catch (SQLException e){
            }
        }
        
        
    }
    
    public boolean getHadSQLException(){
        return hadSQLException;
    }
    
    public String getErrorMessage(){
        if(!(errorMessage.length() == 0)){
            return errorMessage;
        }
        else{
            return "No ErrorMessage available";
        }
        
    }
    
    
    
    private boolean hadSQLException = false;
    private String errorMessage = "";
}
