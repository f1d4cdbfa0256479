/*
 * Stores the feedback display options as the single row of feedback_options. runDBQuery opens a
 * connection with auto-commit off, deletes all existing rows, inserts the four given values and
 * commits, so the table holds exactly one row afterwards. bingo_feed_summary reads URL_SELECT and
 * OTHERS_SELECT from that row. Errors are kept in a flag and a message that the getters report.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class bingo_feed_settings {
    
    
    /** Creates a new instance of bingo_feed_settings */
    public bingo_feed_settings() {
    }
    
    public void runDBQuery(String dbconn, String user, String passwort, String url, String others, String score, String top){
        
        
        hadSQLException = false;
        errorMessage = "";
        Connection conn = null;
        
        try{
            
            DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
            conn = DriverManager.getConnection (dbconn, user, passwort);
            // With auto-commit off, the delete and the insert become visible together only at the
            // commit, so a failed insert leaves the earlier row in place.
            conn.setAutoCommit(false);
            Statement stmt = conn.createStatement();
            
            String query;
            
            
            stmt.executeQuery("delete from feedback_options");
            
            query  = "insert into feedback_options (URL_SELECT, OTHERS_SELECT, SCORE_SELECT, TOP_SELECT) ";
            query += "values (?, ?, ?, ?)";
            PreparedStatement pstmt = conn.prepareStatement(query);
            // String.valueOf on a null argument returns the text "null", so a missing option is
            // stored as that four-letter string rather than as SQL NULL.
            pstmt.setString(1, String.valueOf(url));
            pstmt.setString(2, String.valueOf(others));
            pstmt.setString(3, String.valueOf(score));
            pstmt.setString(4, String.valueOf(top));
            pstmt.executeQuery();
            pstmt.close();
            stmt.executeQuery("commit");
            
            stmt.close();
            
            
        }catch (SQLException e){
            
            hadSQLException = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }finally{
            // a failed delete, insert or commit is rolled back, not left open with its locks
            try{
                if(conn != null){
                    try{ conn.rollback(); }
                    finally{ conn.close(); }
                }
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
