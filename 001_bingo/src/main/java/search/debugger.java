/*
 * Appends timestamped messages to a file: the constructor only opens the file once for append, and
 * each put reopens it and writes one String through a new ObjectOutputStream.
 */
package search;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Date;

public class debugger {
    private FileOutputStream File;
    private ObjectOutputStream Ob;
    private String  filename = new String();

    public debugger(String _filename)
    {

	if(_filename!=null)
	    try	{
		File = new FileOutputStream(_filename,true);
		File.close();
		filename = _filename;
	    }
	    catch(IOException e) {System.out.println("ERROR"); e.printStackTrace();}

    }

    public synchronized boolean put(String message)
    {
	try{
	    // filename stays empty if the constructor got null or failed, so this open fails and put
	    // returns false.
	    File = new FileOutputStream(filename,true);

	    Ob = new ObjectOutputStream(File);
	    Date d = new Date();

	    Ob.writeObject(d.toString()+">>"+message+"\n");

	    Ob.close();
	    File.close();
	    return true;
	}
	catch(Exception e){e.printStackTrace();}
	return false;
    }


}
