/*
 * Keeps a numeric error status with a message table and forwards status messages and free text to
 * a debugger log.
 */
package search;

import java.util.Vector;

public class error
{
    private int                status;
    private Vector ErrorMessages;
    private debugger          Debug;
    public static constants C = new constants();

    public error(debugger debug)
    {
	if(debug!=null)
	    Debug = debug;

	status = 0;

	ErrorMessages = new Vector();

	// Ten placeholders, then two insertions that shift later entries: index 0 holds the no-error
	// text and index 2 the database text, twelve entries in all.
	for(int i=0;i<10;i++ )
	    ErrorMessages.add(i,"test");

	ErrorMessages.add(0,"Gutt NO ERROR");
	ErrorMessages.add(2,"Problems with data base, sorry");

    }

    public boolean isError()
    {
	if(status==0)
	    return false;
	else return true;
    }

    public String getErr(){return ErrorMessages.elementAt(status).toString();}

    public synchronized void setErr(int status)
    {
	this.status = status;
	Debug.put(ErrorMessages.elementAt(status).toString());

    }
    public synchronized void setMes(String mes)
    {
	Debug.put(mes);
    }

}
