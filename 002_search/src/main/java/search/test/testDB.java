/*
 * Gives the load test its database access through the oracle_conn connection inherited from
 * KernelDB. It runs insert statements with a commit, reads feature keys from numbered feature
 * tables, and loads stored feedback sessions whose BLOB column holds a serialized Feedback.
 * getAllFeedbacks lists session IDs and calls getBlobFeedback for each one. Both feedback readers
 * return null once the error status is set.
 */
package search.test;

import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Vector;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

import search.Feedback;
import search.KernelDB;

public class testDB extends KernelDB {
  public testDB() {		
  }

  /**
   * Reads the account file, using account.dat when the path is null, then opens the connection at
   * once, so a new instance is ready to query.
   */
  public testDB(String path) {
    if (path == null) readAccount("account.dat");
    else readAccount(path);
    OpenConnect();
  }
 
  /**
   * Executes the given statement text unchanged and commits; it returns false on null input or on
   * any exception, after printing the stack trace.
   */
  public boolean insert_query(String query) {
    if (query == null) return false;
    try {
      PreparedStatement SqlForm = oracle_conn.prepareStatement(query);
      SqlForm.executeUpdate();
      oracle_conn.commit();
      SqlForm.close();
      return true;
    } catch (Exception e) {e.printStackTrace(); return false;} 
  }
  
  
  public long num_of_keys (int i) {
    // The index picks one of seev_feature_class_0 to seev_feature_class_5; any other value gives 0
    // without a query.
    if ((i < 0)||(i > 5)) return 0;
    String SQLquery = new String();
    SQLquery = "select count(distinct(key)) from " + "seev_feature_class_" + i + 
       " group by "+
       "key "+
       "having "+
       "count(docid) > " + 25;
    try {
      PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
      ResultSet rset = SqlForm.executeQuery();
      long num = 0;
      // Only the first row's first column is returned; no rows or an SQL error give 0.
      if (rset.next()) num = rset.getLong(1);
      rset.close();
      SqlForm.close();
      return num;      
    } catch (Exception e) {e.printStackTrace(); return 0; }    
  }

  public  Collection list_of_keys (int i) { 
    // Keys held by more than 25 documents are listed. Null is returned on an invalid index, an
    // empty list on an SQL error.
    if ((i < 0)||(i > 5)) return null;
    String SQLquery = new String();
    SQLquery = "select distinct(key) from " + "seev_feature_class_" + i + 
              " group by "+
              "key "+
              "having "+
              "count(docid) > " + 25;
    try {
      PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
      ResultSet rset = SqlForm.executeQuery();
      Vector V = new Vector();
      while (rset.next()) {
        String s = rset.getString(1);
        V.add(s);
      }
      rset.close();
      SqlForm.close();
      return V;      
    } catch (Exception e) {e.printStackTrace(); set_error_message("list_of_keys error \n"+SQLquery); return new Vector(); }    
  }  
  
   public  Feedback[] getAllFeedbacks() {
    // Once an error is recorded, no query is attempted.
    if (get_error_status()) return null;
    try {
      int n = 0;
      String SQLquery = "Select count(*) from " + "seev_feedback_blob";
      PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
      ResultSet rset = SqlForm.executeQuery();      
      if (rset.next()) n = rset.getInt(1);
      rset.close();
      SqlForm.close();
      // An empty table gives null rather than an empty array.
      if (n <= 0) return null;
      SQLquery = "Select sessionID from " + "seev_feedback_blob";
      SqlForm = oracle_conn.prepareStatement(SQLquery);
      rset = SqlForm.executeQuery();
      Feedback[] feedbacks = new Feedback[n];
      int k = 0;
      // The array is sized by the earlier count, so k<n prevents overflow if rows were added
      // between the two queries; slots stay null if fewer rows come back or a BLOB fails to load.
      while (rset.next() && (k < n)) {
        long sessionID = rset.getLong(1);
        feedbacks[k] =  getBlobFeedback(sessionID);    
        k++;
      }
      rset.close();
      SqlForm.close();
      return feedbacks;
    } catch (Exception e) {
      set_error_message("getAllFeedback form blob error \n"+e.toString());
      return null;
    }  
  } 
  
  
  public  Feedback getBlobFeedback(long sessionID) {
    if (get_error_status()) return null;    
    try {
      String SQLquery = "select feedback " +
                        "from " +  "seev_feedback_blob" +  
                        " where sessionID = ?";
      PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
      SqlForm.setLong(1, sessionID);
      ResultSet rset2 = SqlForm.executeQuery();      
      if (rset2.next()) {
        // The BLOB is fetched through the Oracle driver's result set and turned back into a
        // Feedback by Java deserialization.
        BLOB blob = ((OracleResultSet)rset2).getBLOB(1);
        ObjectInputStream ois = new ObjectInputStream(blob.getBinaryStream());
        Feedback _feedback = (Feedback)ois.readObject();
        ois.close();
        rset2.close();
        SqlForm.close();
        return _feedback;
      } else {
         rset2.close();
         SqlForm.close();
         // An unknown session ID gives null, as does any exception.
         return null;
      }
    } catch (Exception e) {
      set_error_message("getFeedback form blob error \n"+e.toString());
      return null;
    
    }
  }




}
