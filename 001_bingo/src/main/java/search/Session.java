/*
 * Ties a search to a session ID kept through dbconnect. One constructor makes a fresh random ID
 * and records the keywords, ID and user agent under its "id"-prefixed string. The other reattaches
 * to an existing ID only if the database confirms it. generateTemp then runs a query under that ID
 * string, and when status is false the getters return null or 0.
 */
package search;

import java.security.SecureRandom;

public class Session
{
	//--------------------------
	//private data
	//--------------------------
	private dbconnect DB;
	private error Error;
	private long ID = 0;
	private boolean status = true;
	private String IDStr = null;
	private constants C = new constants();
	private static final SecureRandom RANDOM = new SecureRandom();
	//--------------------------
	//constructor: create a new session for the keywords
	//--------------------------
	public Session(dbconnect db, error er, String keywords, String user_agent)
	{
		if(er!=null) Error = er;
		if(db!=null)
		{
			DB = db;
			ID = getSessionID();
			IDStr = "id" + ID;
			Object []data = {keywords, new Long(ID), user_agent};
			DB.createSession(IDStr, data);
		}
		else
			status=false;
	}
	//--------------------------
	//constructor: create a session for the
	//		existing session ID
	//--------------------------
	public Session(dbconnect db, error er, long _ID, String user_agent)
	{
		if(er!=null) Error = er;
		if(db!=null)
		{
			DB = db;
			if(check(_ID))
			{
				ID = _ID;
				IDStr = C.getIDStr(ID);
			}
			else
				status = false;
			Error.setMes("Session: " + IDStr + ">>" + check(_ID));
		}
		else
			status=false;
	}

	public boolean generateTemp(String query)
	{
		if(!status) return false;
		return DB.searchQuery(IDStr, query);
	}

//-----------------------------------------
//Get methods
//-----------------------------------------
	private long getSessionID()//random, non-negative
	{
		// Masking with Long.MAX_VALUE clears the sign bit, so -1 becomes Long.MAX_VALUE and every
		// result lies in 0..Long.MAX_VALUE.
		return RANDOM.nextLong() & Long.MAX_VALUE;
	}

	public String getIDStr()
	{
		if(!status) return null;
		return IDStr;
	}

	public long getID()
	{
		if(!status) return 0;
		return ID;
	}

	public boolean getStatus()
	{
		return status;
	}

	private boolean check(long _ID)
	{
		return DB.checkSession(_ID);
	}
}
