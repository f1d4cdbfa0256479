/*
 * Ties a search session to a database connection, a user, a host and a query. A new session gets
 * its id from the current time and registers itself through createSession. An existing session is
 * reloaded by id, with its user, host and query read back from the database. Accessors return -2
 * or null once the error status is set.
 */
package search;

import java.util.Date;

public class Session extends Error {
	private DBconnect DB; // data base connection
	private long sessionID = 0; // system time when session ha s been created
	private long userID = DEFAULT_USER_ID; // user id -1 is an unknown user
	private String sessionIDStr = null; // string form
	private String HostName; // host name
	private Query query; // pointer to the Query API
	private boolean is_results = false; // results have been calculated

	/**
	 * Registers the session under the caller's user id; the next constructor uses DEFAULT_USER_ID
	 * instead.
	 */
	public Session(DBconnect _DB, long userID, String _HostName, Query _query) {
		if (_DB == null || _query == null || _DB.get_error_status())
			set_error_status();
		else {
			DB = _DB;
			sessionID = getNewSessionID();
			this.userID = userID;
			query = _query;
			HostName = _HostName;
			DB.createSession(sessionID, userID, HostName, query);
			is_results = false;
		}
	}

	public Session(DBconnect _DB, String _HostName, Query _query) {
		if (_DB == null || _query == null || _DB.get_error_status())
			set_error_status();
		else {
			DB = _DB;
			sessionID = getNewSessionID();
			query = _query;
			HostName = _HostName;
			DB.createSession(sessionID, DEFAULT_USER_ID, HostName, query);
			is_results = false;
		}
	}

	/**
	 * The session is rejected when the stored user id is -2 or the host or query cannot be read.
	 * An unknown id only records a message and does not set the error status here.
	 */
	public Session(DBconnect _DB, long _sessionID) {
		if (_DB == null)
			set_error_status();
		else {
			DB = _DB;
			if (DB.checkSession(_sessionID)) {
				sessionID = _sessionID;
				userID = DB.getUserID(sessionID);
				HostName = DB.getHostName(sessionID);
				query = DB.getQuery(sessionID);
				if (userID == -2 || HostName == null || query == null)
					set_error_status();

			} else {
				set_error_message("Session: " + sessionID + " User: " + userID);
			}
		}
	}

	/**
	 * The stored list for this session is preferred, and a fresh one is requested from the
	 * database only when none exists.
	 */
	public Result_List get_unit_list() {
		Result_List Temp = null;

		if (get_error_status())
			return null;
		Temp = DB.getSessionList(sessionID);
		if (Temp == null)
			Temp = DB.getNewList(query, sessionID);

		return Temp;
	}

	/**
	 * The session table must be created before the list is stored; a failure at either step gives
	 * the same message and returns false.
	 */
	private boolean storeSessionList(Result_List RL) {
		if (RL == null) {
			set_error_message("Can not store an empty result list");
			return false;
		}
		if (DB.createSessionTable(sessionID)) {
			if (DB.storeSessionList(sessionID, RL))
				return true;
		}
		set_error_message("Data Base problems: can not store session's data");
		return false;
	}

	/**
	 * Collects the ids of every entry with status -1 into an array sized by getNumNeg. It returns
	 * false without touching the database when there are no negatives.
	 */
	public boolean deleteNegative(Feedback feedback) {
		if (feedback == null || feedback.get_error_status() || feedback.getNumNeg() < 1)
			return false;
		long[] docs = new long[feedback.getNumNeg()];
		int n = feedback.getLength();
		int k = 0;

		for (int i = 0; i < n; i++)
			if (feedback.getStatus(i) == -1) {
				docs[k] = feedback.getDOCID(i);
				k++;
			}

		return DB.deleteNegativ(docs, sessionID);
	}

	private long getNewSessionID() {
		// Milliseconds since the epoch, so the id also records when the session was created.
		return new Date().getTime();
	}

	public long getsessionID() {
		if (get_error_status())
			return -2;
		return sessionID;
	}

	public long getuserID() {
		if (get_error_status())
			return -2;
		return userID;
	}

	public Query getQuery() {
		if (get_error_status())
			return null;
		return query;
	}
}
