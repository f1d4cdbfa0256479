/*
 * Reads and writes feedback profiles through the connection, prepared statement and result set
 * held in inherited KernelDB fields. Most methods replace and close those shared objects, so calls
 * on one instance must not overlap. A profile row in seev_profile holds an ID, six weights and a
 * date. seev_global_profile links a global profile's ID to member profile IDs with a score, and
 * seev_distinct_profile ties profiles to feedback. Global profiles can also be stored whole as
 * serialized Java objects in SEEV_GLOBAL_PROFILE_BLOB. Every method checks the inherited error
 * flag first and records a message on an exception instead of throwing.
 */
package search;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

public class profileDB extends KernelDB {

    /**
     * True only when a seev_feedback row with this ID exists; a query failure also gives false.
     */
    public boolean checkFeedback(long feedbackID) {
        if(get_error_status()) {return false;}
    try{
    
        String SQLquery = "select feedbackID from seev_feedback where feedbackID = ?";
	SqlForm = oracle_conn.prepareStatement(SQLquery);
	SqlForm.setLong(1, feedbackID );
	rset = SqlForm.executeQuery();
	if(rset.next()) {
            rset.close(); 
	    SqlForm.close();
	    return true;
	}
        rset.close(); SqlForm.close();
    }
    catch (Exception e){
        set_error_message("checkFeedback error \n"+ e.toString());
    }
    return false;
    } 

    public boolean storeGlobalProfile(GlobalProfile profile) {
    if (get_error_status() || profile == null || profile.get_error_status()) {return false;}
    try{	
        // The global profile's own weight row is written first. Each cluster member then gets one
        // link row holding the global ID, the member ID and that member's score.
        if(!storeProfile(profile)){return false;}
        long profileID = profile.getID();
        for(int i = 0; i < profile.cluster.getSize(); ++i) {
            Profile _profile = profile.cluster.getProfile(i);
            // Null or errored members are skipped without failing the whole store.
            if(_profile == null || _profile.get_error_status()) {continue;}
	    String SQLquery = "insert into " 
                    + "seev_global_profile"+" values(?, ?, ?)";
            SqlForm = oracle_conn.prepareStatement(SQLquery);
            
            SqlForm.setLong(1, profileID);
            SqlForm.setLong(2, _profile.getID());
	    SqlForm.setDouble(3, profile.cluster.getScore(i));
            rset = SqlForm.executeQuery();
            rset.close();
            SqlForm.close();
        }	
	return true;
    }
    catch (Exception e){
        set_error_message("storeGlobalProfile error \n"+ e.toString());
    }    
    return false;
    }
    
    public void store_all_global_profiles_as_blob()
{
  
    if (get_error_status() || "seev_global_profile" == null) {return;}
    try{
        // Each profile takes two steps. An insert with empty_blob() creates the row and its BLOB
        // locator, then a SELECT ... FOR UPDATE fetches that locator so the serialized object can
        // be streamed into it.
        for (int i=0; i<GLOBALPROFILES.length; ++i) {
            String SQLquery = "insert into "
                 +"SEEV_GLOBAL_PROFILE_BLOB"+"(profileID, feedback)"
                    +" values(?, empty_blob())";
            
            SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, GLOBALPROFILES[i].getID());
  	    SqlForm.executeUpdate();
            SqlForm.close();
	    oracle_conn.commit();

            SQLquery = "select feedback from " +"SEEV_GLOBAL_PROFILE_BLOB"
                 + " where profileID = ? for UPDATE";
            // Autocommit is turned off so the row lock taken by FOR UPDATE lasts until the BLOB is
            // written and committed.
            oracle_conn.setAutoCommit(false);
 	    SqlForm =oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setLong(1, GLOBALPROFILES[i].getID());
      	    ResultSet rset = SqlForm.executeQuery();
            rset.next();
           
	    BLOB blob = ((( OracleResultSet)rset).getBLOB(1));
            OutputStream blobOut = blob.getBinaryOutputStream();

      	    ObjectOutputStream outstream = new ObjectOutputStream(blobOut);
            outstream.writeObject(GLOBALPROFILES[i]);
      
      	    // The object stream is flushed into the BLOB stream before that stream is closed, and
      	    // only then does the commit follow.
      	    outstream.flush(); blobOut.flush(); blobOut.close();
          
            rset.close(); SqlForm.close(); oracle_conn.commit();
            oracle_conn.setAutoCommit(true); 
        }
     }
    catch (Exception e){
        set_error_message("store_all_global_profiles_as_blob error \n"+ e.toString());
    }    
    finally {
        // Closing the statement closes its result set too.
        try { oracle_conn.setAutoCommit(true); SqlForm.close(); } catch (Exception e) {}
    }
}  

    

    public GlobalProfile[] get_all_global_profiles()
{
    if (get_error_status()) {return null;}
     try {
       // The row count sizes the array, and with no count row the method returns null. If the
       // second query yields fewer rows, the remaining slots stay null; extra rows are cut off by
       // the i < n test.
       String SQLquery = "select count(*) from " + "SEEV_GLOBAL_PROFILE_BLOB";
       PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
       ResultSet rset = SqlForm.executeQuery();
       int n=0; 
       if(rset.next()){n = rset.getInt(1);} else{return null;}
       GlobalProfile[] temp=new GlobalProfile[n];
       rset.close();SqlForm.close();
       SQLquery = "Select * from " + "SEEV_GLOBAL_PROFILE_BLOB";
       SqlForm = oracle_conn.prepareStatement(SQLquery);
       rset = SqlForm.executeQuery();
       for(int i=0; rset.next() && i < n ; ++i){
          // Each row's first column is read as a BLOB and deserialized; an object that is not a
          // GlobalProfile fails the cast, so the whole call returns null.
          BLOB blob = ((( OracleResultSet)rset).getBLOB(1));
          ObjectInputStream ois = new ObjectInputStream(blob.getBinaryStream());
          temp[i]=(GlobalProfile)ois.readObject();
          ois.close();
       } 
       rset.close(); SqlForm.close();
       return temp;
     } catch (Exception e) {
          set_error_message("get_all_global_profiles error \n" + e.toString());
          return null;
     }
}
    
    public boolean storeProfile(GlobalProfile profile) {

    if (get_error_status() || profile == null || profile.get_error_status()) {return false;}
	try{
	    // The statement gets eight placeholders, one for the ID, six for the weights and one for
	    // the date: values(?, ?, ?, ?, ?, ?, ?, ?).
	    String SQLquery = "insert into "
		+"seev_profile"+" values(?";
	    for(int i=0; i<6; ++i){
		SQLquery += ", ?";
	    }
	    SQLquery += ", ?)";
        set_error_message(SQLquery);
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setLong(1, profile.getID());
	    for(int i=0; i<6; ++i){
		SqlForm.setDouble(i+2, profile.getWeight(i));
	    }

	    // The stored date is built from the current time in milliseconds.
	    Date date = new Date( new java.util.Date().getTime());
	    SqlForm.setDate(8, date);
	    SqlForm.executeUpdate();
	    SqlForm.close();
	    return true;
	}
	catch (Exception e){
	    set_error_message("storeProfile error \n"+ e.toString());
	}
	return false;
    }

    public Profile[] getAllDistinctProfiles() {
	if(get_error_status()) {return null;}
	try{
	    // The count query sizes the array, then the same join runs again to fill it, reading
	    // column 1 as the ID and columns 2 to 7 as the six weights.
	    String SQLquery = "select count(*) from "+"seev_profile"
		+" t1, "+"seev_distinct_profile"+" t2 where t1.profileid = t2.profileid";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    rset = SqlForm.executeQuery();
	    int n=0;
	    if(rset.next()){ n = rset.getInt(1); }
	    Profile[] profiles = new Profile[n];
	    rset.close(); 
	    SqlForm.close();
	    SQLquery = "select t1.* from "+"seev_profile"
		+" t1, "+"seev_distinct_profile"+" t2 where t1.profileid = t2.profileid";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    rset = SqlForm.executeQuery();
	    // If the second query returns more rows than were counted, the array write throws and the
	    // method returns null.
	    for(int k=0; rset.next();){
		long profileID = rset.getLong(1);
		double[] w = new double[6];
		for(int i=0; i<6; ++i){
		    w[i] = rset.getDouble(i+2);
		}
		Profile profile = new Profile(profileID, w);
		profiles[k] = profile;
		k++;
	    }	    
	    rset.close();
	    SqlForm.close();
	    return profiles;
	}
	catch (Exception e){
	    set_error_message("getDistinctProfile error \n"+ e.toString());
	}

	return null;
    }

    public boolean removeAllGlobalProfiles() {	
        if (get_error_status()) {return false;}
	try {
	    // Deletes every seev_profile row whose ID appears in seev_global_profile; the link rows
	    // themselves stay in place.
	    String SQLquery = "delete from "+"seev_profile" 
		+" where profileid in (select distinct(profileid) from "
                + "seev_global_profile"+")";
	    SqlForm = oracle_conn.prepareStatement(SQLquery); 
            rset = SqlForm.executeQuery();
	    rset.close(); SqlForm.close();
	    return true;	    
	}catch(Exception e){
	    set_error_message("delete all global profiles error\n"+ e.toString());
	}
	return false;
    }

    public Profile[] getAllGlobalProfiles() {
	if(get_error_status()) {return null;}
	try{
	    // Same two-query pattern joined with the global link table, so a global profile with three
	    // member links appears three times.
	    String SQLquery = "select count(*) from "+"seev_profile"
		+" t1, "+"seev_global_profile"+" t2 where t1.profileid = t2.profileid";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    rset = SqlForm.executeQuery();
	    int n=0;
	    if(rset.next()){ n = rset.getInt(1); }
	    Profile[] profiles = new Profile[n];
	    rset.close(); 
	    SqlForm.close();

	    SQLquery = "select t1.* from "+"seev_profile"
		+" t1, "+"seev_global_profile"+" t2 where t1.profileid = t2.profileid";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    rset = SqlForm.executeQuery();
	    for(int k=0; rset.next();){
		long profileID = rset.getLong(1);
		double[] w = new double[6];
		for(int i=0; i<6; ++i){
		    w[i] = rset.getDouble(i+2);
		}
		Profile profile = new Profile(profileID, w);
		profiles[k] = profile;
		k++;
	    }	    
	    rset.close();
	    SqlForm.close();
	    return profiles;
	}
	catch (Exception e){
	    set_error_message("getDistinctProfile error \n" + e.toString());
	}

	return null;	
    }

    public boolean isGlobalProfile(long profileID) {
	if(get_error_status()) {return false;}
	try{
	    // Matches only when the ID has a weight row and at least one link row as a global profile.
	    String SQLquery = "select * from "+"seev_profile"
		+" t1, "+"seev_global_profile"+" t2 where t1.profileID = ? "
		+"and t1.profileId = t2.profileID";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setLong(1, profileID);
	    rset = SqlForm.executeQuery();
	    if(rset.next()) { 
            rset.close();
            SqlForm.close();
            return true;
	    }
	    
            rset.close(); SqlForm.close();
	}
	catch (Exception e){
	    set_error_message("isGlobalProfile error \n" + e.toString());
	}
	
	return false;
    }
    
    public Profile getProfile(long profileID) {
	if (get_error_status()) {return null;}
	try {
	    // Builds SELECT w0, w1, w2, w3, w4, w5 FROM seev_profile WHERE profileID = ?, so result
	    // columns 1 to 6 map to weights 0 to 5.
	    String SQLquery = "SELECT w0";
	    for(int i=1; i<6; ++i){
		SQLquery += ", w" + i;
	    }
	    SQLquery += " FROM " + "seev_profile" + " "+
		"WHERE profileID = ?";
	    
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setLong(1, profileID);
	    rset = SqlForm.executeQuery();
	    
	    if(rset.next()) {
		double[] p_vector = new double[6];
		for(int i=0; i<6; ++i) {
		    p_vector[i] = rset.getDouble(i+1);
		}
		Profile profile = new Profile(profileID, p_vector);
                rset.close(); SqlForm.close();
		return profile;
	    }
            rset.close(); SqlForm.close();
	}        
	catch(Exception e) {
	    set_error_message("get_profile_2 error \n" + e.toString());
	}
	return null;
    }
 

    public boolean createFeedbackCluster(FeedbackCluster cluster) {
	if(get_error_status()) {return false;}
	if(cluster == null || cluster.get_error_status()){return false;}
        try {
	    Long profileID = cluster.getProfileID();
	    // Only IDs that isGlobalProfile accepts are expanded. A null profileID fails the unboxing,
	    // and that exception is caught as an error.
	    if(!isGlobalProfile(profileID)) {return false;}
	    
	    // Follows the global profile's DISPROFILEID to a distinct profile, then to that profile's
	    // feedback and its documents. Each document ID and status is added to the cluster.
	    String SQLquery = "select docid, status from "
		+"seev_feedback_docs"+" fd, "
		+"seev_distinct_profile"+" dp, "
		+"seev_global_profile"+" gp"
		+" where gp.profileID = ?"
		+" and gp.DISPROFILEID = dp.profileID"
		+" and dp.feedbackID = fd.feedbackID";
	    SqlForm = oracle_conn.prepareStatement(SQLquery);
	    SqlForm.setLong(1, profileID);
	    rset = SqlForm.executeQuery();
	    while(rset.next()){
		Long docid = new Long(rset.getLong(1));
		int status = rset.getInt(2);
		cluster.add(docid, status);
	    }
	    rset.close(); SqlForm.close();
	    return true;
	}
	catch(Exception e) {
	    set_error_message("feedbcakCluster "+e.toString());
	}
	
	return false;
    }
    
}
