/*
 * Stores search sessions in an Oracle database through the inherited oracle_conn connection. Each
 * session row in seev_temp_user holds a user, a host, a serialized Query in a BLOB and a
 * last-touched time in milliseconds. A search builds nested SQL joins over per-feature tables in
 * createJoinQuery, writes the resulting scores into a per-session table and reads them back as a
 * Result_List. ObtainDocBodies then loads the document rows for one page of that list. Feedback
 * and profiles go into their own tables, and Feedback objects are also serialized into BLOBs.
 * Errors are caught and recorded through set_error_message instead of being thrown, and
 * deleteSession archives and removes sessions idle for more than five hours.
 */
package search;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

/**
 * Every method works on the inherited oracle_conn. createSession and storeBlobFeedback switch it
 * out of auto-commit for a while, so other calls made on the same instance during those spans run
 * inside that transaction.
 */
public class DBconnect extends KernelDB{
    
    /**
     * Writes in two steps. It inserts the row with empty_blob(), then selects that row FOR UPDATE
     * to get a writable BLOB locator and streams the Java-serialized Query into it. Returns false
     * when the error status is already set or when any step throws.
     */
    public boolean createSession(long sessionID, long userID, String HostName, Query query_object) {
        if (get_error_status()) return false;
        
        try {
            //creating SQL query, insert query
            String SQLquery = "insert into seev_temp_user(sessionID, userID, HostName, Query, Time) "+
                              "values(?, ?, ?, empty_blob(), ?)";

            //preparing new statement
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values to sql query
            SqlForm.setLong(1, sessionID);
            SqlForm.setLong(2, userID);
            SqlForm.setString(3, HostName);
            // Stored as epoch milliseconds. checkSession overwrites it on every successful check,
            // and deleteSession subtracts it from the current time to find idle sessions.
            SqlForm.setLong(4, new Date().getTime());

            //insert query to group of session tables
            SqlForm.execute();

            SqlForm.close();

            // Commits the row insert before the BLOB-writing transaction below begins.
            oracle_conn.commit();


            SQLquery = "select query from seev_temp_user where sessionID = ? for UPDATE";
            // The BLOB locator from a FOR UPDATE select can only be written while the transaction
            // that holds the row lock is open, so auto-commit must be off until the commit below.
            oracle_conn.setAutoCommit(false);					
            SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, sessionID);

            ResultSet rset = SqlForm.executeQuery();
            // The result of next() is not checked, because the row inserted just above is expected
            // to be there.
            rset.next();

            BLOB blob = ((OracleResultSet)rset).getBLOB(1);
            OutputStream blobOut = blob.getBinaryOutputStream();
            ObjectOutputStream outstream = new ObjectOutputStream(blobOut);

            // writeObject needs a Serializable Query and throws otherwise, which lands in the
            // catch. getQuery reverses this with ObjectInputStream.
            outstream.writeObject(query_object);
            outstream.flush();
            blobOut.flush();
            // Closing the BLOB output stream pushes the buffered bytes to the database, and the
            // commit below then makes them durable.
            blobOut.close();
            rset.close();
            SqlForm.close();

            oracle_conn.commit();
            // Auto-commit is restored here, and in the finally below on an exception, which also
            // ends the transaction holding the row lock.
            oracle_conn.setAutoCommit(true);

            return true;

        } catch (Exception e) {
            set_error_message("dbconnect: SESSION ERROR \n"+e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success too, where auto-commit is already back on, so repeating the call
            // there has no effect.
            try { oracle_conn.setAutoCommit(true); } catch (Exception e) {}
        }
    }
    
    /**
     * Returns true only when a row for sessionID exists. As a side effect it sets that row's time
     * to now, so any method that calls checkSession also keeps the session from being purged by
     * deleteSession.
     */
    public boolean checkSession(long sessionID) {
        //helti vercnic texi verevum opened connection-y vchanga
        //u dimo sessionID ayn ereut vor true, eli karox enq ashxatel
        if (get_error_status()) return false;
        ResultSet rset;
        try{
            //SQL querry ejy gtnum
            String	SQLquery = "select sessionID from seev_temp_user where sessionID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);

            //querrying
            rset = SqlForm.executeQuery();		

            //ete tvyalna4ap er to y8 ete che true 
            // n4anqy uxxi sesseonID hilvel texi
            if (rset.next()) {
                rset.close();
                SqlForm.close();
                
                // The timestamp is concatenated in as a numeric literal, while sessionID stays a
                // bind parameter. No commit is issued here, so the update takes effect according
                // to the connection's auto-commit mode.
                SQLquery = "update seev_temp_user set time ="+new Date().getTime()+
                    " where sessionID = ?";
                
                SqlForm = oracle_conn.prepareStatement(SQLquery);
                
                SqlForm.setLong(1, sessionID);
                SqlForm.execute();
                SqlForm.close();                
                return true;
            } 
            else {
                rset.close();
                SqlForm.close();
                return false;
            }		
        }
        catch (Exception e) {
            set_error_message("checkSession error \n"+e.toString());
            return false;
        }
    } 
    
    /**
     * A pure existence test on seev_profile with no side effects. It returns false both for a
     * missing row and for an error.
     */
    public boolean checkProfile(long profileID) {
        if (get_error_status()) return false;
        ResultSet rset;
	try{
            //SQL querry ejy gtnum
            String	SQLquery = "select profileID from "+"seev_profile"+
                    " where profileID = ?";

           //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, profileID);

            //querrying
            rset = SqlForm.executeQuery();		

            if (rset.next()) {
                rset.close();
                SqlForm.close();
                return true;
            } 
            else {
                rset.close();
                SqlForm.close();
                return false;
            }		
        }
        catch (Exception e) {
            set_error_message("checkProfile error \n"+e.toString());
            return false;
        }
    } 
    
    //get userID from seev_temp_user table user, according to the sessionID
    public long getUserID(long sessionID) {
    //Helti vercnic texi verevum opened connection-y vchanga
    //u dimo sessionID ayn ereut vor true, eli karox enq ashxatel
    if (get_error_status()) return -2;
		
        // Uses three return codes: -2 when the error status was already set or the query threw, -1
        // when no session row matches, and otherwise the stored userID.
        ResultSet rset;
        try{
            //SQL querry ejy gtnum
            String	SQLquery = "select userID from seev_temp_user where sessionID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);

            //querrying
            rset = SqlForm.executeQuery();		

            //ete tvyalna4ap er to y8 ete che -1 
            // klini userID
            if (rset.next()) {
                long l = rset.getLong("userID");
                rset.close();
                SqlForm.close();
                return l;
            } 

            //vortex nshanakuma vor session@ geyutyun chuni
            rset.close();
            SqlForm.close();
            return -1;
		
        }
        catch (Exception e) {
			set_error_message("getUserID error \n"+e.toString());
			return -2;
		}
    }       

    //get HostName from seev_temp_user table user, according to the sessionID
    public String getHostName(long sessionID) {
        //helti vercnic texi verevum opened connection-y vchanga
        //u dimo sessionID ayn ereut vor true, eli karox enq ashxatel
        if (get_error_status()) return null;
		
        // Returns null both for a missing session and for an error. Only the error status tells
        // the two cases apart.
        ResultSet rset;
        try{
            //SQL querry ejy gtnum
            String SQLquery = "select HostName from seev_temp_user where sessionID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);

            //querrying
            rset = SqlForm.executeQuery();		

            if (rset.next()) {
                String s = rset.getString("HostName");
                rset.close();
                SqlForm.close();
                return s;				
            }

            //vortex nshanakuma vor session@ geyutyun chuni
            rset.close();
            SqlForm.close();
            return null;
        }
        catch (Exception e) {
            set_error_message("getHostName error \n"+e.toString());
            return null;
        }
    }        

    /**
     * Reads back the Query that createSession serialized into the BLOB. Returns null for a missing
     * session, a failed read, or a stored object that is not a Query (a ClassCastException is
     * caught).
     */
    public Query getQuery(long sessionID) {        
        if (get_error_status()) return null;
        
        ResultSet rset;
        try{
            //SQL querry ejy gtnum
            String SQLquery = "select query from seev_temp_user where sessionID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);

            //querrying
            rset = SqlForm.executeQuery();		
            
            if (rset.next()) {
                // The result of this generic getBlob call is discarded. The Oracle-specific BLOB
                // is fetched again on the next line so that its binary stream can be used.
                rset.getBlob("query");
                
                BLOB blob =  ((OracleResultSet)rset).getBLOB("query");
                                
                ObjectInputStream ois = new ObjectInputStream(blob.getBinaryStream());	
                
                Query _query = (Query)(ois.readObject());
                
                ois.close();
                rset.close();
                SqlForm.close();
                return _query;				
            }

            //vortex nshanakuma vor session@ geyutyun chuni
            rset.close();
            SqlForm.close();
            return null;
        }
        catch (Exception e) {
                set_error_message("getQuery form blob error \n"+e.toString());
                return null;
        }
    }
    
    /**
     * Counts the rows of the session table named by getIDStr first so the array can be sized, then
     * reads every row. Column 1 is DOCID and columns 2 to 7 are the six scores laid out by
     * createSessionTable. Returns null, not an empty list, when the session is missing, the table
     * is empty, or a query fails. Its checkSession call also refreshes the session time.
     */
    public Result_List getSessionList(long sessionID) {
        if (!checkSession(sessionID)) return null;
	ResultSet rset;
        String SQLquery = "";
        try {
            String countQuery = "select count(*) from "+getIDStr(sessionID);
            int count = 0;

            PreparedStatement SqlForm2 = oracle_conn.prepareStatement(countQuery);

            rset = SqlForm2.executeQuery();
            if (rset.next()) {
                count = rset.getInt(1);
            }

            rset.close();
            SqlForm2.close();
            
            if (count == 0) return null;
            
            SQLquery = "select * from "+getIDStr(sessionID);

            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
			
            rset = SqlForm.executeQuery();
            
                // The array is sized by the earlier count, so the loop assumes the second select
                // returns the same number of rows.
                Result_Document[] rd_list = new Result_Document[count];
                int j = 0;
                // Loop through the rows of results
                while (rset.next()) {
                    long doc_id=-2;
                    double[] features = new double[6];

                    //doc_id 
                    doc_id = rset.getLong(1);

                    // Always reads six score columns to match the fixed six-score layout of the
                    // session table.
                    for (int i = 0; i < 6; i++) {
                        features[i]=rset.getDouble(i+2);
                    }

                    Result_Document rd = new Result_Document(doc_id,features);
                    rd_list[j] = rd;
                    j++;
                }
                rset.close();
                SqlForm.close();
                return new Result_List(rd_list);
        }
        catch (Exception e) {
            set_error_message("getSessionList Error general\n"+SQLquery+"\n"+e.toString());
            return null;
        }
    }  

    
    /**
     * Builds one subquery per feature i, named scoreI, as the sum of value over one self-joined
     * copy of seev_feature_class_I per key. It then recursively joins the next feature on DOCID.
     * With NF=2, keys a,b for feature 0 and x for feature 1, the output is (select t0.score0, t.*
     * from (…score0 where t_0.key = 'a' and t_1.key = 'b' and t_0.docid = t_1.docid) t0 join
     * (…score1 where t_0.key = 'x') t on t0.docid = t.docid) t.
     */
    public String createJoinQuery(Query query, int i) {
        // Returns null for an index outside 0..NF-1. The recursion below only descends while i <
        // NF-1, so it never reaches this guard on its own.
        if (query == null || i < 0 || i >= query.get_NF()) return null;
        
        String SQLqueryJoin;
        String ValuePart = " T_0.value ";
        String FromPart = "seev_feature_class_"+i+" T_0 ";
        String WherePart = "";
        
        SQLqueryJoin = "(select T_0.DOCID, ";
        
        String equal = " = ";
        // The CLASS feature matches by prefix. A key such as sci becomes like 'sci%', while every
        // other feature compares keys with = and no wildcard.
        if (i==CLASS) equal = " like";
        
        String addition = "%";
        if (i != CLASS) addition = "";
        
        // When feature i has no keys, no WHERE clause is added, so every row of that feature table
        // contributes its value.
        if (query.isKey(i)) {    //input in [i] keyword exists
            int n = query.getDimSize(i);
            // The first key sets the WHERE clause. If it is absent or a default key, the next key
            // starts it instead.
            if (n > 0 && !query.isDefaultKey(i, 0)) {
                    // keys are embedded as SQL literals, so quotes are doubled
                    WherePart+=" where T_0.key "+equal+" '"+String.valueOf(query.getKey(i, 0)).replace("'", "''")+addition+"' ";
            }
            // Each extra key adds another alias T_j of the same table, filtered on its key and
            // tied to T_0 by DOCID. Its value is added to the score, so only documents that have
            // every key of the feature survive.
            for (int j=1; j<n; j++) {
                    WherePart+=(WherePart.equals("") ? " where" : " and")+" T_"+j+".key "+equal+" '"+String.valueOf(query.getKey(i, j)).replace("'", "''")+addition+"' and T_0.DOCID = T_"+j+".DOCID";
                    
                ValuePart+="+ T_"+j+".value ";
                    
                FromPart+=", seev_feature_class_"+i+" T_"+j+" ";                
            }
        }
        SQLqueryJoin+=ValuePart+" as score"+i+" from "+FromPart+" "+ WherePart+" )";
        
        if (i<query.get_NF()-1) {
            // Each level exposes its own score next to T.*, the columns of all later features. The
            // full row therefore carries score0 … scoreN-1 together with the docid of the
            // innermost level.
            SQLqueryJoin = "(select T"+i+".score"+i+", T.*  from "+SQLqueryJoin+" T"+i+" join "+
                            createJoinQuery(query, i+1)+" on T"+i+".DOCID = T.DOCID) T";
        }
        else SQLqueryJoin+=" T ";
        
        // Lowercases the whole statement, including the quoted key literals, so a key Foo is
        // compared as 'foo'.
        return SQLqueryJoin.toLowerCase(); 
    }
    
    /**
     * Returns the feedback status recorded for this document in this session, or 0 when the error
     * status is set, the document id is the -2 placeholder, the session is missing, there is no
     * record, or an error occurs.
     */
    public int get_doc_feedback_status(long doc_id, long sessionID) {
        if (get_error_status() || doc_id == -2 || !checkSession(sessionID)) return 0;
        
        ResultSet rset;
        try{
            //SQL querry ejy gtnum
            String SQLquery = "select distinct(status) from "+"SEEV_FEEDBACK_SESSION"+" T1, "+
                "seev_feedback_docs"+" T2 where sessionid = ? and T1.feedbackID = T2.feedbackID and DOCID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);
            SqlForm.setLong(2, doc_id);
            
            //querrying
            rset = SqlForm.executeQuery();		

            int _status = 0;                        
            if (rset.next()) {
                _status = rset.getInt(1);
            }
            // If more than one distinct status is recorded for the same document and session, the
            // result is 0 instead of picking one of them.
            if (rset.next()) {
                _status = 0; //if we have two or more rows ignore it
            }
            rset.close();
            SqlForm.close();
            return _status;
        }

        catch (Exception e) {
            set_error_message("get_doc_feedback_status error\n"+e.toString());
            return 0;
        }
    }
    
    //get documents
    public Collection ObtainDocBodies(Result_List r_l,long sessionID, int start, int howmany) {
        // The requested window must fit inside the list. With length 25, start 20 and howmany 5
        // the call proceeds, but howmany 6 gives 20+6 > 25 and returns null.
        if (r_l==null || r_l.get_error_status() || start < 0 || howmany <= 0 || start+howmany > r_l.getLength()) return null;
            
        try {
            Collection content = new Vector();
            
            String SQLquery = "select * from "+"seev_documents"+" where DOCID = ?";
            PreparedStatement SqlForm;

            Result_Body RB;
            ResultSet rset;
	
            // Fetches one document per result entry, keeping the list's order. DOCIDs with no row
            // in seev_documents are skipped, so the collection can hold fewer than howmany bodies.
            for (int i = 0; i < howmany; i++) {
                SqlForm = oracle_conn.prepareStatement(SQLquery);
                long doc_id = r_l.get_doc(start+i).get_doc_id_longValue();
                SqlForm.setLong(1, doc_id);
                rset = SqlForm.executeQuery();	
                String _url, _title, _text, _classname;
                double _size;
                java.sql.Date _LastDate;
                long _ID;
                if (rset.next())
                    { 
                        _url = rset.getString("url");
                        _title = rset.getString("title");
                        _text = rset.getString("text");
                        _size = rset.getDouble("docsize");
                        _classname = rset.getString("classname");
                        // A null lastdate makes getTime() throw on the next line, and the catch
                        // then discards the whole page and returns null.
                        _LastDate = rset.getDate("lastdate");
                        _ID = rset.getLong("DOCID");
                        if (_title == null || _title.equals("")) _title="NO TITLE";                         
                        // docsize is divided by 1000 before it is passed on, so a stored 2500
                        // becomes 2.5.
                        RB = new Result_Body(_url, _title, _text, _size/1000.0, _classname, _ID, _LastDate.getTime(), sessionID);
                        RB.setScores(r_l.get_doc(start+i).unit_scores);
                        // get_doc_feedback_status calls checkSession again for every document,
                        // which also refreshes the session time on each iteration.
                        RB.set_feedback_status(get_doc_feedback_status(doc_id, sessionID));
                        // Only bodies whose getStatus() is true are added to the collection.
                        if (RB.getStatus()) content.add(RB); 
                    }
                    
                    rset.close();
                    SqlForm.close();
            }
            return content;
        }
	catch (Exception e) {
            e.printStackTrace();
            set_error_message("getDocument Bodies Error \n"+e.toString());
            return null;
        } 
    }

    /**
     * Creates the session table, fills it with one insert-select over the join from
     * createJoinQuery, commits, and then reads it back through getSessionList. Returns null when
     * the query is null, the table cannot be created, or any statement fails.
     */
    public Result_List getNewList(Query query, long sessionID) {
        //check the query object
        if (query == null) return null;
        
        String SQLquery="";
        try {
            //create session table
            if (!createSessionTable(sessionID)) return null;
            
            //get join query from query object
            SQLquery = createJoinQuery(query, 0);
            
            //construct join query for insert
            String temp = "DOCID";
            // Divides each feature score by that feature's key count, which turns the sum into a
            // per-key average. For example, two keys whose values are 0.4 and 0.6 give score0 =
            // 1.0/2 = 0.5.
            for (int i=0; i<query.get_NF(); i++) {
                temp+=", score"+i+"/"+query.getDimSize(i);                
            }
            // The insert names no columns, so the select list has to match the table's seven
            // columns, DOCID plus six scores. That requires get_NF() to be 6.
            SQLquery = "insert into "+getIDStr(sessionID)+" select "+temp+" from "+SQLquery;
            
            set_error_message("num keywords "+query.getDimSize(0));
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
          
            SqlForm.execute();
            SqlForm.close();

            oracle_conn.commit();
            
            return getSessionList(sessionID);
        }
        catch (Exception e) {
            set_error_message("getSessionNewList Error \n"+SQLquery+"\n"+e.toString());
            return null;
        }
    }  
    
    /**
     * Runs the same join without any session table and without dividing by key counts, then builds
     * the list directly from the result. It reads columns 2 to 7 as six scores, which requires
     * get_NF() of at least 6.
     */
    public Result_List getNewList(Query query) {
        //check the query object
        if (query == null) return null;
        
	ResultSet rset;
        String SQLquery="";
        try {
            SQLquery = createJoinQuery(query,0);
            
            String temp = "DOCID";
            for (int i=0; i<query.get_NF(); i++) temp+=", score"+i;
            SQLquery = "select "+temp+" from "+SQLquery;
            
            set_error_message(SQLquery);
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            rset = SqlForm.executeQuery();
            
            // Wraps the full select as a subquery to count its rows, because that count is needed
            // to size the result array before the rows are read.
            String countQuery = "select count(*) from ("+SQLquery+")";
            int count = 0;

            PreparedStatement SqlForm2 = oracle_conn.prepareStatement(countQuery);

            ResultSet rset2 = SqlForm2.executeQuery();
            if (rset2.next()) {
                count = rset2.getInt(1);
            }

            rset2.close();
            SqlForm2.close();
            
            // An empty result gives null, as in getSessionList, and the open result set and
            // statement are left as they are.
            if (count == 0) return null;
            
                Result_Document[] rd_list = new Result_Document[count];
                int j = 0;
                // Loop through the rows of results
                while (rset.next()) {
                    long doc_id=-2;
                    double[] features = new double[6];

                    //doc_id 
                    doc_id = rset.getLong(1);

                    for (int i = 0; i < 6; i++) {
                        features[i]=rset.getDouble(i+2);
                    }

                    Result_Document rd = new Result_Document(doc_id,features);
                    rd_list[j] = rd;
                    j++;
                }
                rset.close();
                SqlForm.close();
                return new Result_List(rd_list);
        }
        catch (Exception e) {
            set_error_message("getSessionList Error new \n"+SQLquery+"\n"+e.toString());
            return null;
        }
    }  
    
    /**
     * Builds DDL for a table named by getIDStr: DOCID, a not-null Number defaulting to -1, plus
     * score0 to score5 as FLOAT defaulting to 0.0. DOCID references SEEV_Documents with cascade
     * delete, so deleting a document also removes its rows from every session table. The statement
     * is executed through the inherited createTable.
     */
    public boolean createSessionTable(long sessionID) {
        //checking sessionID
        if (!checkSession(sessionID)) return false;
        
        try {
            //creat sql query
            String SQLquery = "create TABLE "+getIDStr(sessionID)+"(DOCID Number default -1 not null";

            for (int i=0; i<6; i++) {
                SQLquery+=", score"+i+" FLOAT default 0.0 ";
            }
            SQLquery +=" , FOREIGN KEY (DOCID) REFERENCES SEEV_Documents ON DELETE CASCADE)";
            //create table
            return createTable(SQLquery);      
        }
        catch (Exception e) {
            set_error_message("createSession Error \n"+e.toString());
            return false;
        }
    }
    
    
    /**
     * Inserts one row per Result_Document and commits after each row. If a later row fails, false
     * is returned while the earlier rows stay committed.
     */
    public boolean storeSessionList(long sessionID, Result_List RL) {
        //check input
        if (RL == null || RL.get_error_status()) return false;
        
        //check sessionID
        if(!checkSession(sessionID)) return false;
        
        String SQLquery="";
        try {
            int n = RL.getLength();
            for (int i=0; i<n; i++) {
                Result_Document rd = RL.get_doc(i);
     
                
                // The column list and placeholders follow rd.getNF(). A document with fewer than
                // six scores leaves the remaining score columns at their 0.0 default.
                SQLquery = "insert into "+getIDStr(sessionID)+"(DOCID ";
                for (int j=0; j < rd.getNF(); j++) SQLquery+=", score"+j;
                SQLquery+=") Values(? ";
                for (int j=0; j < rd.getNF(); j++) SQLquery+=", ?";
                
                SQLquery +=")";
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
                SqlForm.setLong(1, rd.get_doc_id_longValue());
                
                // Score j goes to parameter j+2, because parameter 1 holds DOCID.
                for (int j=0; j < rd.getNF(); j++) SqlForm.setDouble(j+2, rd.unit_scores[j]);
                
                if (SqlForm.executeUpdate() != 1) return false; 
            
                SqlForm.close();

                oracle_conn.commit();
            }
            return true;
        }
        catch (Exception e) {
            set_error_message("Error in SessionStrore \n"+SQLquery+"\n"+e.toString());
           return false; 
        }
    }
    
    /**
     * Returns a vector that starts with ALL, followed by every distinct non-null class name. On a
     * query error it still returns the partial vector. Only an error status set beforehand gives
     * null.
     */
    public Collection getClasses() {
        if (get_error_status()) return null;
        
        String SQLquery = "select distinct(name) as name from seev_classes";
        ResultSet rset;
        Vector classes = new Vector();
        
        try {
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            rset = SqlForm.executeQuery();				
            classes.add("ALL");
            while (rset.next())
            { 
                String temp = rset.getString(1);
                if (temp!=null) classes.add(temp);
            }
            rset.close();
            SqlForm.close();
        }
        catch (Exception e) {
            set_error_message("getClasses "+e.toString());
        }
        return classes;
    }
    
    /**
     * Uses the same two-step empty_blob() pattern as createSession, this time against
     * seev_feedback_blob. Failures are only recorded through set_error_message, because the method
     * returns nothing.
     */
    public void storeBlobFeedback(long sessionID,  Feedback feedback) {
        if (feedback == null || feedback.get_error_status() || !checkSession(sessionID)) return;
        //insert empty blob sessionID value pair
        try {        
            String SQLquery = "insert into "+"seev_feedback_blob"+"(sessionID, feedback) values(?, empty_blob())";

            //constructing statement
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, sessionID);
            //execute statement
            SqlForm.executeUpdate();
            SqlForm.close();            
            
            //commit
            oracle_conn.commit();
            
            //add sessionID to feedback
            feedback.set_sessionID(sessionID);
            
            //store feedback object in blob
            SQLquery = "select feedback from "+"seev_feedback_blob"+" where sessionID = ? for UPDATE";
            // Auto-commit stays off while the FOR UPDATE lock is held, so the BLOB locator can be
            // written. The finally block turns it back on if anything throws.
            oracle_conn.setAutoCommit(false);
            SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, sessionID);
            //querrying
            ResultSet rset = SqlForm.executeQuery();
            rset.next();

            BLOB blob = ((OracleResultSet)rset).getBLOB(1);
            OutputStream blobOut = blob.getBinaryOutputStream();
            ObjectOutputStream outstream = new ObjectOutputStream(blobOut);

            outstream.writeObject(feedback);
            outstream.flush();
            blobOut.flush();
            blobOut.close();
            rset.close();
            SqlForm.close();

            oracle_conn.commit();
            oracle_conn.setAutoCommit(true);
        }
        catch (Exception e) {
            set_error_message("Error in storeBlobFeedback \n"+e.toString());
        }
        finally {
            try { oracle_conn.setAutoCommit(true); } catch (Exception e) {}
        }
    }

    /**
     * Deserializes the Feedback stored for the session from the first matching row. Returns null
     * when there is none, when the read fails, or when the object is not a Feedback.
     */
    public Feedback getBlobFeedback(long sessionID) {
        if (get_error_status()) return null;
	
        try{
            //SQL querry ejy gtnum
            String SQLquery = "select feedback from "+"seev_feedback_blob"+" where sessionID = ?";

            //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, sessionID);

            //querrying
            ResultSet rset = SqlForm.executeQuery();	
            if (rset.next()) {                
                BLOB blob =  ((OracleResultSet)rset).getBLOB(1);
                                
                ObjectInputStream ois = new ObjectInputStream(blob.getBinaryStream());	
                
                Feedback _feedback = (Feedback)(ois.readObject());
                
                ois.close();
                rset.close();
                SqlForm.close();
                
                return _feedback;                
            }
            else {
            //vortex nshanakuma vor session@ geyutyun chuni
            rset.close();
            SqlForm.close();
             return null;
            }            
        }
        catch (Exception e) {
                set_error_message("getFeedback form blob error \n"+e.toString());
                return null;
        }        
    }
    
    /**
     * Runs in a fixed order. It creates the seev_feedback row once per feedbackID, stores the
     * serialized object, confirms the feedback row exists, adds one seev_feedback_docs row per
     * entry, and finally links the feedback to the session. No transaction wraps these steps, so a
     * failure part-way leaves the earlier inserts in place.
     */
    public boolean storeFeedback(long sessionID, Feedback feedback) {        
        if (feedback == null || feedback.get_error_status() || !checkSession(sessionID)) return false;
        
        try {
            //store feedback in seev_feedback table            
            long feedbackID = feedback.getID();
            
            //check whether we have data in seev_feedback
            if (!checkFeedback(feedbackID)) {
                //take userID from seev_temp_user
                String SQLquery = "select userid, query from seev_temp_user where sessionid = ?";
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            
                //adding values in SqlForm
                SqlForm.setLong(1, sessionID);
            
                //querrying
                ResultSet rset = SqlForm.executeQuery();
                                
                if (!rset.next()) {
                    rset.close();
                    SqlForm.close();
                    return false;
                }
                
                long userid = rset.getLong(1);                
                // Takes the session's Query BLOB and copies it into the new seev_feedback row as
                // its third column.
                BLOB blob = (BLOB)rset.getBlob(2);                
                
                java.sql.Date date = new java.sql.Date(new Date().getTime());
                
                rset.close();
                SqlForm.close();

                //stroing that data in table
                SQLquery = "insert into seev_feedback values(?, ?, ?, ?)";
                SqlForm = oracle_conn.prepareStatement(SQLquery);
                SqlForm.setLong(1, feedbackID);
                SqlForm.setLong(2, userid);
                SqlForm.setBlob(3, blob);
                SqlForm.setDate(4, date);
            
                SqlForm.execute();
                SqlForm.close();
                
                //commit
                oracle_conn.commit();
            }
            //store feedback in dbms blob
            storeBlobFeedback(sessionID, feedback); 
            
            if (!checkFeedback(feedbackID)) return false;
            
            //store feedback documents info in dbms table
            String SQLquery = "insert into seev_feedback_docs values(?, ?, ?)";
            // Each entry is written as (feedbackID, DOCID, status). get_doc_feedback_status later
            // reads these rows through the SEEV_FEEDBACK_SESSION link inserted below.
            for (int i=0; i<feedback.getLength(); i++) {
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
                
                SqlForm.setLong(1, feedbackID);
                SqlForm.setLong(2, feedback.getDOCID(i));
                SqlForm.setInt(3, feedback.getStatus(i));
                
                SqlForm.execute();
                SqlForm.close(); 
            }

            //adding to SEEV_FEEDBACK_SESSION tables
            SQLquery = "insert into "+"SEEV_FEEDBACK_SESSION"+" (feedbackID, sessionID) values(?, ?)";
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            
                SqlForm.setLong(1, feedback.getID());
                SqlForm.setLong(2, sessionID);

            //execution sql query
            SqlForm.execute();
            SqlForm.close();

            return true;            
        } 
        catch (Exception e) {
            set_error_message("Error in storeFeedback \n"+e.toString());
            return false;
        }
    }
    
    /**
     * An existence test on seev_feedback. It returns false for a missing row and for an error
     * alike.
     */
    public boolean checkFeedback(long feedbackID) {
        if (get_error_status()) return false;
        ResultSet rset;
	try{
            //SQL querry ejy gtnum
            String	SQLquery = "select feedbackID from seev_feedback where feedbackID = ?";

           //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, feedbackID);

            //querrying
            rset = SqlForm.executeQuery();

            if (rset.next()) {
                rset.close();
                SqlForm.close();
                return true;
            } 
            else {
                rset.close();
                SqlForm.close();
                return false;
            }		
        }
        catch (Exception e) {
            set_error_message("checkFeedback error \n"+e.toString());
            return false;
        }
    } 
    
    /**
     * Purges sessions whose stored time is more than 18,000,000 ms (five hours) in the past and
     * which have no feedback BLOB. For example, with now at 1,000,000,000,000 and time at
     * 999,981,000,000, the gap is 19,000,000, so the session is purged. For each such session it
     * drops the session table, copies the row to seev_history_temp_user and deletes it.
     */
    public boolean deleteSession() {
        if (get_error_status()) return false;
        
        try {
            //getting current time
            Date D = new Date();
            long current_time = D.getTime();                        

            String query = "select sessionid from seev_temp_user where sessionid not in (select sessionid from seev_feedback_blob)"+
                        " and ?-time>18000000";
            set_error_message(query);
            PreparedStatement SqlForm = oracle_conn.prepareStatement(query);
            SqlForm.setLong(1, current_time);
            ResultSet rset = SqlForm.executeQuery();   
            long _ID=0;
            
            // Gives temp an initial statement so that the inner catch always has one to close.
            PreparedStatement temp = oracle_conn.prepareStatement(query);
            while (rset.next()) {
                // Each session is handled in its own try block, so one failed drop, archive or
                // delete is logged and the loop moves on to the next session.
                try {
                    _ID = rset.getLong("sessionid");
                    
                    // If the drop fails, the archive and delete for that session are skipped here,
                    // but the bulk statements after the loop still archive and delete its row.
                    String subQuery = "drop table "+getIDStr(_ID);
                    temp = oracle_conn.prepareStatement(subQuery);
                    boolean t = temp.execute();
                    
                    temp.close();
                    
                    subQuery = "insert into seev_history_temp_user select userID, hostname, query, time from seev_temp_user where sessionid=?";
                    temp = oracle_conn.prepareStatement(subQuery);
                    temp.setLong(1, _ID);
                    
                    t=temp.execute();
                    temp.close();
                    
                    subQuery = "delete from seev_temp_user where sessionid=?";
                    temp = oracle_conn.prepareStatement(subQuery);
                    temp.setLong(1, _ID);
                    
                    t=temp.execute();
                    temp.close();                    
                }
                catch (Exception e1) {
                    temp.close();
                    set_error_message("local delete error\n"+e1.toString());
                }
            }
            
            rset.close();
            SqlForm.close();
            
            // Archives every expired row still present, including sessions kept because they have
            // a feedback BLOB. The delete below leaves those rows in place.
            String query1 = "insert into seev_history_temp_user select userID, hostname, query, time from seev_temp_user where ?-time>18000000";
            SqlForm = oracle_conn.prepareStatement(query1);
            SqlForm.setLong(1, current_time);
            
            SqlForm.execute();
            SqlForm.close();
            
            oracle_conn.commit();
            
            query = "delete from seev_temp_user where sessionid not in (select sessionid from seev_feedback_blob)"+
                        " and ?-time>18000000";
            
            SqlForm = oracle_conn.prepareStatement(query);
            SqlForm.setLong(1, current_time);
            
            SqlForm.execute();
            SqlForm.close();
            
            oracle_conn.commit();
            
            return true;
        }
        catch (Exception e) {
            set_error_message("dbconnect Error dQuery \n"+e.toString());
            return false;
        }
    }  
    
    /**
     * Stores the profile through storeProfile, then records the pair (profile id, feedbackID) in
     * seev_distinct_profile. Returns true only when that link insert affects exactly one row.
     */
    public boolean storeDistinctProfile(long feedbackID, Profile profile) {
        if (get_error_status() && profile == null && profile.get_error_status() && !checkFeedback(feedbackID)) return false;
        
        try {
            if (!storeProfile(profile)) return false;
            
            //add to distinct_profile table
            String SQLquery = "insert into "+"seev_distinct_profile"+" values(?, ?)";
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            
                SqlForm.setLong(1, profile.getID());
                SqlForm.setLong(2, feedbackID);

            //execution sql query
                        
            if (SqlForm.executeUpdate() == 1) {
                SqlForm.close();
                return true;
            }

            SqlForm.close();            
        }
        catch (Exception e) {
            set_error_message("storeDistinctProfile error \n"+e.toString());
        }        
        return false;
    }
    
    /**
     * Inserts the feedbackID into SEEV_EVALUATION and returns true only when exactly one row is
     * inserted.
     */
    public boolean storeEvaluation(long feedbackID) {
        if (get_error_status() && !checkFeedback(feedbackID)) return false;
        ResultSet rset;
	try{
            String	SQLquery = "insert into "+"SEEV_EVALUATION"+" values(?)";

           //constructing new SqlForm
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            //adding values in SqlForm
            SqlForm.setLong(1, feedbackID);

            //querrying
            if (SqlForm.executeUpdate() == 1) {
                SqlForm.close();
                return true;
            } 
            else {
                SqlForm.close();
                return false;
            }		
        }
        catch (Exception e) {
            set_error_message("storeEvaluation error \n"+e.toString());
        }                
        return false;            
    }
    
    /**
     * Runs one delete per given DOCID against the session table. Ids that are not present delete
     * nothing, and the result is still true.
     */
    public boolean deleteNegativ(long[] docs, long sessionID) {
        //check sessionID
        if (docs==null || !checkSession(sessionID)) return false;
        
        try {
            String SQLquery = "delete from "+getIDStr(sessionID)+" where docid = ?";
            for (int i=0; i<docs.length; i++) {
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
                //adding values in SqlForm
                SqlForm.setLong(1, docs[i]);
                //execute
                SqlForm.execute();                
            }
            return true;            
        }
        catch (Exception e) {
            set_error_message("delete negativs error \n"+e.toString());
            return false;
        }
    }
    
    /**
     * A positional insert into seev_profile: the id, six weights, and the current date. Weight i
     * goes to parameter i+2, so w5 lands at 7 and the date at 8. Returns true only when one row is
     * inserted.
     */
    public boolean storeProfile(Profile profile) {        
        if (get_error_status() && profile == null && profile.get_error_status()) return false;
        try {
            //constructing query
            String SQLquery = "insert into seev_profile values(?";
            for (int i=0; i<6; i++) SQLquery += ", ?";
            SQLquery += ", ?)";
            //constructing PrepairedStatement
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

            SqlForm.setLong(1, profile.getID());
            for (int i=0; i<6; i++) SqlForm.setDouble(i+2, profile.getWeight(i));

            java.sql.Date date = new java.sql.Date(new Date().getTime());
            SqlForm.setDate(8, date);            
            
            if (SqlForm.executeUpdate() == 1) {
                SqlForm.close();
                return true;
            }

            SqlForm.close();            
        }
        catch (Exception e) {
            set_error_message("storeProfile error \n"+e.toString());
        }
        return false;
    }
    
    /**
     * Looks up the profile id mapped to the session in seev_used_profile and loads it through
     * getProfile. Returns null when there is no mapping, when the profile row is missing, or on an
     * error.
     */
    public Profile get_used_profile(long sessionID) {
        if (get_error_status() && !checkSession(sessionID)) return null;
        
        try {
           String SQLquery = "SELECT profileID FROM "+"seev_used_profile"+" WHERE sessionID = ?";
            //constructing PrepairedStatement
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, sessionID);            
            
            ResultSet rset = SqlForm.executeQuery();
            if (!rset.next()) return null;
            
            long profileID = rset.getLong(1);
            
            rset.close();
            SqlForm.close();  
            
            return getProfile(profileID);
        }
        catch (Exception e) {
            set_error_message("get_used_profile error\n"+e.toString());
        }
        return null;
    }
    
    /**
     * Works as an upsert. It updates the session's mapping first and inserts a new one only when
     * no row was updated. If the update throws, the catch tries the insert directly, and if that
     * also fails both errors are recorded together.
     */
    public boolean store_used_profile(long profileID, long sessionID) {
        if (get_error_status() && profileID == 0 && sessionID == 0 && !checkSession(sessionID) && !checkProfile(profileID)) return false;
        
        try {
            String SQLquery = "UPDATE "+"seev_used_profile"+" SET profileID = ? WHERE sessionID = ?";
            //constructing PrepairedStatement
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
           
            SqlForm.setLong(1, profileID);
            SqlForm.setLong(2, sessionID);
            
            if (SqlForm.executeUpdate() == 0) {
                SqlForm.close();
                SQLquery = "INSERT INTO "+"seev_used_profile"+" (profileID, sessionID) values(?, ?)";
                SqlForm = oracle_conn.prepareStatement(SQLquery);

                SqlForm.setLong(1, profileID);
                SqlForm.setLong(2, sessionID);
                SqlForm.execute();
                SqlForm.close();
            }            
            
            return true;            
        }
        catch (Exception e1) {
            try {
                String SQLquery = "INSERT INTO "+"seev_used_profile"+" (profileID, sessionID) values(?, ?)";
                PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);

                SqlForm.setLong(1, profileID);
                SqlForm.setLong(2, sessionID);
                SqlForm.execute();
                SqlForm.close();
                return true;
            }
            catch (Exception e2) {
                set_error_message("storeProfile error \n"+e1.toString()+"\n"+e2.toString());
                return false;
            }
        }        
    }
    
    /**
     * Requires the feedback to exist, then loads the profile linked to it in seev_distinct_profile
     * through getProfile. When several links exist, only the first row returned is used.
     */
    public Profile getDistinctProfile(long feedbackID) {
        if (get_error_status() || !checkFeedback(feedbackID)) return null;
        
        try {
            String SQLquery = "select profileID from seev_distinct_profile where feedbackID = ?";
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
            SqlForm.setLong(1, feedbackID);
            ResultSet rset = SqlForm.executeQuery();
            
            if (rset.next()) {
                long profileID = rset.getLong(1);
                Profile profile = getProfile(profileID);
                rset.close();
                SqlForm.close();
                oracle_conn.commit();
                
                return profile;
            }        
            rset.close();
            SqlForm.close();
        }
        catch (Exception e) {
            set_error_message("getDistinctProfile error \n"+e.toString());        
        }
        
        return null;        
    }
     
     /**
      * Builds SELECT w0, w1, w2, w3, w4, w5 FROM seev_profile WHERE profileID = ? and turns the
      * six columns into the weight vector of a new Profile. Returns null when there is no row or
      * when an error occurs.
      */
     public Profile getProfile(long profileID) {
        if (get_error_status()) return null;
        
        try {
            String SQLquery = "SELECT w0";
            
            for (int i=1; i<6; i++) SQLquery +=", w"+i;            
            
            SQLquery += " FROM seev_profile WHERE profileID = ?";
            
            PreparedStatement SqlForm = oracle_conn.prepareStatement(SQLquery);
           
            SqlForm.setLong(1, profileID);
            
            ResultSet rset = SqlForm.executeQuery();
            
            if (rset.next()) {
                double[] p_vector = new double[6];
                
                for (int i=0; i<6; i++) p_vector[i] = rset.getDouble(i+1);
                
                Profile profile = new Profile(profileID, p_vector);
                
                rset.close();                
                SqlForm.close();  
                
                return profile;
            }
            
            rset.close();                
            SqlForm.close();              
        }
        catch (Exception e) {
            set_error_message("get_profile_1 error \n"+e.toString());
        }
        
        return null;
     }
     
}
