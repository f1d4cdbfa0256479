/*
 * A Runnable with its own DBconnect; the constructor sets the error flag that run checks first.
 */
package search;

public class Worm extends Error implements Runnable
{
    private DBconnect DB = new DBconnect();
    public Worm() {
    	set_error_status();
    }

    public void run() {
	if(get_error_status()){
	    return;
	}

    }
}
