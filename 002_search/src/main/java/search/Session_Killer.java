/*
 * Background task that opens its own database connection and then repeatedly sleeps and deletes
 * old sessions. The loop stops, with KILLER_DOWN set, when a deletion fails or any exception is
 * thrown, and the connection is closed before run returns.
 */
package search;

import java.util.Date;

public class Session_Killer extends Error implements Runnable
{
//........attributes.................
 
private DBconnect DB;
private long ID = 0;
private boolean status = false;


//........ constructor ..........

public Session_Killer()
{Date D = new Date(); 
 ID = D.getTime();
 DB = new DBconnect();
 set_error_message("Killer: I am live " + ID);
}

/**
 * False before run starts and whenever the connection could not be opened.
 */
public boolean getStatus() {return status;}

public void run()
 {status = DB.OpenConnect();
  while(status == true)
	{try
	  {// wake up every 2.5 hours to delete old sessions
	   // The wait is on this object's monitor, so a notify on it ends the wait early, and a
	   // deletion pass follows at once.
	   synchronized(this) {wait(9000000);}
	   set_error_message("I am still live Killer" + ID);
	   if(DB.deleteSession()==false) 
		 {set_error(KILLER_DOWN); break; }
	  }
	catch(Exception e)
	  {set_error_message("Killer: " + e.toString());
	   set_error(KILLER_DOWN);
	   break;}
	}
 DB.CloseConnect();
 set_error_message("Killer: I am dead " + ID);
 }
}
