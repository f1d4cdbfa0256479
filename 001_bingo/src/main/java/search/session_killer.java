/*
 * Background task that periodically removes old temporary tables through its own database
 * connection. run opens the connection, then calls deleteSession every 60 seconds until that call
 * fails or an exception occurs, and finally closes the connection.
 */
package search;

import java.util.Date;

/**
 * object for removing the old temporary table 
 */


public class session_killer implements Runnable {

		
	private error Error;
	private dbconnect DB;
	private constants C;
	private long ID=0;
	private boolean status =false;
	private debugger Debugger;
	

public  session_killer() {
	C=new constants();
	// Creation time in milliseconds, used only to tag log messages.
	ID = new Date().getTime();
	Debugger=new debugger("..\\..\\log.txt");
	Error=new error(Debugger);
	DB=new dbconnect(Error);
	Error.setMes("Killer: I am live "+ID);
}

public boolean getStatus(){
	return status;
}

public void run(){
	status=DB.OpenConnect();
	while (status)
	{
		try {
			synchronized(this){this.wait(60000L);	}
			Error.setMes("I am still live Killer"+ID);
			if (!DB.deleteSession())
			{
				Error.setErr(constants.KILLER_DOWN);
				break;
			}
		}
		catch (Exception e){
			Error.setMes("Killer: "+e.toString());
			Error.setErr(constants.KILLER_DOWN);
			break;
		}
	}
	DB.CloseConnect();
	Error.setMes("Killer: I am dead "+ID);
}

}
