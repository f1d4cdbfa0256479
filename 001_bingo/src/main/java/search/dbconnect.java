/*
 * Wraps one Oracle JDBC connection for the search code. The constructor loads credentials from the
 * classpath resource account.dat into static fields, and OpenConnect opens the connection and sets
 * status. Every query method returns null, false or -1 without touching the database once status
 * is false. A search session passes through createSession (stores the user row and creates a
 * per-session id table), searchQuery (fills that table), orderedQuery (pages through it),
 * checkSession (refreshes the row's time) and deleteSession (drops expired sessions). All methods
 * reuse the SqlForm and Rset fields, and failures are logged through error.setMes rather than
 * thrown.
 */
package search;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;

public class dbconnect {

    /**
     * Receives all log output; it stays null when the constructor is given null.
     */
    private error        Error;
    private OracleConnection Ora = null;
    private constants           C = new constants();
    private PreparedStatement SqlForm;
    private ResultSet           Rset = null;
    /**
     * Starts true, is set by OpenConnect and cleared by CloseConnect; every query method checks it
     * first.
     */
    private boolean          status = true;

    /**
     * Static, so every instance shares the credentials from the most recent readAccounts call.
     */
    private static String       host = "";
    private static String    service = "";
    private static String      login = "";
    private static String       pass = "";

    public dbconnect(error _Error )
    {
	if(_Error!=null)
	    Error = _Error;

	readAccounts();
    }

    public void readAccounts()
    {
	ClassLoader classloader = this.getClass().getClassLoader();
	// getResource returns null when account.dat is absent; the exception that follows is caught
	// below and logged.
	URL         url         = classloader.getResource("account.dat");
	try {
	    BufferedReader bf = new BufferedReader(new InputStreamReader(url.openStream()));

	    String str = bf.readLine();
	    StringTokenizer st;

	    // Each line overwrites all four fields, so only the last line of the file takes effect.
	    // Fields are split on ';' as login;pass;host;service. A missing login or pass becomes
	    // empty and a missing host or service becomes "-", so the line "u;p;h" gives service "-".
	    while(str!=null)
		{
		    st      = new StringTokenizer(str,";");
		    login   = (st.hasMoreTokens()?(st.nextToken()):"").trim();
		    pass    = (st.hasMoreTokens()?(st.nextToken()):"").trim();
		    host    = (st.hasMoreTokens()?(st.nextToken()):"-").trim();
		    service = (st.hasMoreTokens()?(st.nextToken()):"-").trim();
		    str     = bf.readLine();
		}
	    bf.close();
	    // Logs login, host and service joined without separators; the password is not included.
	    Error.setMes(login+host+service);
	}
	catch(Exception e){ Error.setMes("Can't read account information \n"+e.toString());}

    }

    public boolean OpenConnect(){
	String path="";
	try{
	    // Registers a new driver instance on every call.
	    DriverManager.registerDriver(new OracleDriver());
	    // Thin-driver descriptor with fixed port 1521 and a dedicated server process; host and
	    // service come from readAccounts.
	    path = "jdbc:oracle:thin:" +
		"@(DESCRIPTION=" +
		"(ADDRESS_LIST=" +
		"(ADDRESS=(PROTOCOL=TCP)(HOST="+host+")(PORT=1521))" +
		")" +
		"(CONNECT_DATA=(SERVICE_NAME="+service+")(SERVER=dedicated)))";
	    Ora = (OracleConnection)DriverManager.getConnection(path, login, pass);
	    status = true;
	}
	catch(Exception e)
	    {
		Error.setMes("dbconnect constructor S: "+path+"\n"+e.toString());
		e.printStackTrace();
		status = false;
	    }
	return status;
    }

    public void CloseConnect()
    {
	try{
	    Ora.close();
	}
	catch(Exception e)
	    { Error.setMes("CLOSE DBCONNECT ERROR\n"+e.toString());}
	// status is cleared even when close fails, so later queries are refused.
	status = false;

    }

    public Collection simpleQuery(String query, String columnname)
    {
	if(!status) return null;

	if((query==null)||(query=="")||(columnname==null)||(columnname==""))
	    { Error.setMes("dbconnect empty query");
		return null;
	    }
	try{
	    SqlForm = Ora.prepareStatement(query);
	    Rset    = SqlForm.executeQuery();
	    // No rows yields null, the same value an error yields, so callers cannot tell the two
	    // apart.
	    if(!Rset.next())
		{
		    SqlForm.close();
		    return null;
		}
	    // Collects the named column as a string from every row, in result order.
	    Vector V = new Vector();

	    V.add(Rset.getString(columnname));

	    while(Rset.next())
		{
		    V.add(Rset.getString(columnname));
		}
	    //very important
	    Rset.close();
	    SqlForm.close();

	    return V;

	}
	catch(Exception e)
	    {
		Error.setMes("dbconnect sQuery error\n"+query+"\n"+columnname+"\n"+e.toString());
		e.printStackTrace();
	    }
	finally
	    {
		// Runs on every path, including after the explicit close above; closing an already closed
		// JDBC statement has no effect.
		try { SqlForm.close(); } catch(Exception e) {}
	    }

	return null;
    }


    public Collection getClasses()
    {
	if(!status) return null;

	String query = "select distinct(name) as name from classes";
	Collection Classes = simpleQuery(query,"name");

	// Null here covers both an empty classes table and a failed query.
	if(Classes==null)
	{
	    Error.setMes("dbconnect NO CLASSES in DB");
	    return null;
	}

	return Classes;

    }

    public boolean createSession(String IDStr, Object[] userdata)
    {
	if(!status) return false;

	try{

	    // One placeholder per userdata element plus one for the timestamp, so three elements give
	    // values(?, ?, ?, ?).
	    String query = "insert into SEEV_temp_user values(";
	    Object O;
	    for(int i=0;i<userdata.length;i++)
		{
		    query = query +"?, ";
		}
	    query = query +"?)";

	    Date D = new Date();

	    SqlForm = Ora.prepareStatement(query);
	    // user values are bound as parameters, the last one is the creation time
	    for(int i=0;i<userdata.length;i++)
		{
		    O = userdata[i];
		    // Each element is bound through toString; a null element throws, and the method then
		    // returns false.
		    SqlForm.setString(i+1,O.toString());
		}
	    // Creation time in milliseconds; deleteSession measures expiry from this column.
	    SqlForm.setLong(userdata.length+1,D.getTime());
	    Rset    = SqlForm.executeQuery();
	    Rset.close ();
	    SqlForm.close();
	    // The user row is committed before the table is created, so a failed CREATE leaves the row
	    // in place.
	    Ora.commit();



	    // Per-session table of document ids and IDF values; its rows go away when the referenced
	    // SEEV_DOCUMENTS row is deleted.
	    query = "create table "+IDStr+
		"(ID integer NOT NULL, IDF FLOAT, FOREIGN KEY (ID) REFERENCES "+
		"SEEV_DOCUMENTS"+" ON DELETE CASCADE)";

	    SqlForm = Ora.prepareStatement(query);
	    Rset    = SqlForm.executeQuery();			Rset.close ();
	    SqlForm.close();
	    return true;
	}
	catch(Exception e)
	    {
		Error.setMes("dbconnect: ID ERROR \n"+e.toString());
		e.printStackTrace();
		try{ if(SqlForm!=null) SqlForm.close(); }catch(Exception ex){}
		return false;
	    }
    }

    public boolean searchQuery(String ID, String BaseQuery)
	{
	    if(!status) return false;

	    try{
		// BaseQuery follows the table name directly, so it must be a SELECT whose columns fit the
		// session table's ID and IDF.
		String query = "insert into "+ID+" "+BaseQuery;


		SqlForm = Ora.prepareStatement(query);
		Rset    = SqlForm.executeQuery();
		Rset.close ();
		SqlForm.close();
		Ora.commit();
		return true;
	    }
	    catch(Exception e)
		{
		    Error.setMes("dbconnect: ID ERROR:"+BaseQuery+" \n"+e.toString());
		    e.printStackTrace();
		    return false;
		}
	}


    public Collection orderedQuery (String _query,
				    String   IDStr,
				    int         Page,
				    int         RproP,
				    long        GID,
				    String  OrderBy)
    {
	if(!status) return null;

	if((_query==null)||(_query==""))
	    { Error.setMes("dbconnect empty Oquery");
		return null;
	    }


	try{

	    // Pages are zero-based: Page 2 with RproP 10 gives from 20 and to 30.
	    int from = Page*RproP;
	    int to   = (Page+1)*RproP;

	    SqlForm = Ora.prepareStatement(_query,
					   ResultSet.TYPE_SCROLL_INSENSITIVE,
					   ResultSet.CONCUR_READ_ONLY);
	    Rset    = SqlForm.executeQuery();


	    if(Rset.next())
		{

		    // After the first next the cursor is on row 1, so relative(from-1) lands on row from
		    // and the loop's next calls read rows from+1 through to. With from 20 that is rows 21
		    // to 30. With from 0, relative(-1) moves before the first row, so page 0 starts at row
		    // 1.
		    Rset.relative (from-1);
		    // _query must return an id column; the page's ids become an OR list that restricts the
		    // join with SEEV_DOCUMENTS.
		    String query = "select D.* from SEEV_DOCUMENTS D, "+IDStr+" T where T.id = D.id and (";

		    for(int i=from;((i<to)&&(Rset.next()));i++)
			query = query +"T.id="+Rset.getString("id")+" or ";

		    // Drops the trailing "or " left after the last id. OrderBy is appended right after the
		    // closing parenthesis, so it should begin with a space.
		    query = query.substring(0,query.length()-3);
		    query = query+")"+OrderBy;
		    Rset.close ();
		    SqlForm.close();


		    //second query
		    SqlForm = Ora.prepareStatement(query);
		    Rset    = SqlForm.executeQuery();

		    if(!Rset.next()) {SqlForm.close();return null;}

		    Vector V = new Vector();


		    String _url       = Rset.getString("URL");
		    String _title     = Rset.getString("title");
		    String _text      = Rset.getString("text");
		    double _size      = Rset.getDouble("docsize");
		    String _classname = Rset.getString("classname");
		    java.sql.Date _LastDate = Rset.getDate("LASTDATE");
		    long   _ID        = Rset.getLong("id");

		    if((_title==null)||(_title=="")) _title = "NO TITLE";

		    // docsize is passed divided by 1000, and the same GID goes to every result_body.
		    result_body RB = new result_body(_url,_title,_text,_size/1000.,_classname,_ID,_LastDate,Error,GID);

		    // Only rows whose result_body reports status true are kept, so the returned Vector can
		    // be empty.
		    if(RB.getStatus()) V.add(RB);

		    while(Rset.next())
			{

			    _url       = Rset.getString("URL");
			    _title     = Rset.getString("title");
			    _text      = Rset.getString("text");
			    _size      = Rset.getDouble("docsize");
			    _classname = Rset.getString("classname");
			    _LastDate  = Rset.getDate("LASTDATE");
			    _ID        = Rset.getLong("id");

			    if((_title==null)||(_title=="")) _title = "NO TITLE";

			    RB = new result_body(_url,_title,_text,_size/1000.,_classname,_ID,_LastDate,Error,GID);

			    if(RB.getStatus())
				V.add(RB);
			}

		    //very important
		    Rset.close ();
		    SqlForm.close();

		    return V;

		}
	    else
		{
		    SqlForm.close();
		    return null;
		}


	}
	catch(Exception e)
	    {
		Error.setMes("dbconnect oQuery error\n"+e.toString());
		e.printStackTrace();
		try{ if(SqlForm!=null) SqlForm.close(); }catch(Exception ex){}
	    }
	return null;

    }



    public int Count(String TABLE)
    {
	// Returns -1 when closed or on error, and 0 when the count query returns no row.
	if(!status) return -1;

	String q = "select count(*) as num from "+TABLE;
	try{

	    SqlForm = Ora.prepareStatement(q);
	    Rset    = SqlForm.executeQuery();
	    int N = 0;
	    if(Rset.next())
		{
		    N = Rset.getInt("num");
		}
	    Rset.close ();
	    SqlForm.close();
	    return N;
	}
	catch(Exception e)
	    {
		Error.setMes("dbconnect COUNT error\n"+e.toString());
		return -1;
	    }

    }

    public boolean checkSession(long ID)
    {
	if(!status) return false;

	String query = "select sessionid from SEEV_temp_user where sessionid='"+ID+"'";
	Collection C = simpleQuery(query,"sessionid");

	// A session is valid only if exactly one row matches; its time is then reset to now, which
	// restarts its timeout.
	if((C!=null)&&(C.size()==1))
	    {
		query = "update SEEV_temp_user set time=? where sessionid=?";
		try{
		    PreparedStatement temp = Ora.prepareStatement(query);

		    temp.setLong(1,new Date().getTime());
		    temp.setLong(2,ID);

		    temp.execute();
		    temp.close();
		    return true;

		}catch(Exception e){Error.setMes("Seesion problems:"+e.toString());}

	    }
	return false;
    }

    public boolean deleteSession()
    {
	if(!status) return false;

	//check old tables
	try{
	    // A session has expired when now minus its stored time exceeds SESSION_TIMEOUT. A row
	    // stored at 100000 ms and checked at 250000 ms has an age of 150000 to compare.
	    long current_time = new Date().getTime();

	    String query = "select sessionid from SEEV_temp_user where "+current_time+"-time>"+constants.SESSION_TIMEOUT;
	    SqlForm = Ora.prepareStatement(query);
	    Rset    = SqlForm.executeQuery();

	    String   subQuery; long _ID = 0L; PreparedStatement temp;

	    while(Rset.next())
		{
		    // For each expired session: drop its table named by getIDStr, copy its row to history,
		    // then delete the row. A failure skips the remaining steps for that session only and
		    // is logged.
		    try{

			_ID=Rset.getLong("sessionid");
			subQuery = "drop table "+C.getIDStr(_ID);
			temp = Ora.prepareStatement(subQuery);
			temp.execute();
			temp.close();

			subQuery = "insert into SEEV_history_temp_user select host, query, time from SEEV_temp_user where sessionid='"+_ID+"'";
			temp = Ora.prepareStatement(subQuery);
			temp.execute();
			temp.close();

			subQuery = "delete from SEEV_temp_user where sessionid=?";
			temp = Ora.prepareStatement(subQuery);
			temp.setLong(1,_ID);
			temp.execute();
			temp.close();

		    }catch(Exception e1) {Error.setMes("local delete error\n"+e1.toString());}
		}
	    Rset.close ();
	    SqlForm.close();

	    //to history make record
	    String query1 = "insert into SEEV_history_temp_user select host, query, time from SEEV_temp_user where "+current_time+"-time>"+constants.SESSION_TIMEOUT;
	    // Catches expired rows still present after the loop, such as those whose table drop
	    // failed; those rows are copied and deleted here while their tables remain.
	    SqlForm = Ora.prepareStatement(query1);
	    SqlForm.execute();
	    SqlForm.close();
	    Ora.commit();



	    //delete record from base
	    query = "delete from SEEV_temp_user where "+current_time+"-time>"+constants.SESSION_TIMEOUT;
	    SqlForm = Ora.prepareStatement(query);
	    SqlForm.execute();
	    SqlForm.close();
	    Ora.commit();


	    return true;


	}catch(Exception e) {Error.setMes("dbconnect Error dQuery \n"+e.toString()); return false;}
    }

    public boolean InsertQuery(String query)
    {
	if(!status) return false;
	if((query==null)||(query==""))   return false;

	try
	    {

		SqlForm = Ora.prepareStatement(query);
		Rset    = SqlForm.executeQuery();

		Rset.close();
		SqlForm.close();
		Ora.commit();
		return true;

	    }
	catch(Exception e){
	    // setErr stores INSERTION_ERROR as the status, so isError turns true, and logs its message
	    // before the query text is logged.
	    Error.setErr(constants.INSERTION_ERROR);
	    Error.setMes("dbconnect iQuery Error "+query+"\n"+e.toString()); return false;
	}

    }

}
