/*
 * Load-test worker that replays search queries against the web front end and stores their timings.
 * run opens its own database connection, then for each term builds a search request and sends it
 * over HTTP. For a 200 reply it inserts the URL, with start and end times, into TestResults.
 * status turns false when the terms run out, a request throws or an insert fails, and notify is
 * then called so that the tester waiting on this object can recount.
 */
package search;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class testThread implements Runnable {
    private dbconnect DB;
    private error Error;
    private Vector terms;
    private boolean status = true;
    private Date D = new Date();
    
    public testThread (error error, Vector terms) {
        Error = error;
        DB = new dbconnect(Error);
        if (terms == null) {
            status = false;
            Error.setMes("testThread ERROR empty terms vector");
        }
        else 
            this.terms = terms;
    }
    
    public void run() {
        status = DB.OpenConnect();
        if (!status) {
            // Failed connection: wake the waiting tester before returning, since status is already
            // false.
            synchronized (this){notify();}
            DB.CloseConnect();
            Error.setMes("Thread stop "+D.getTime());
            return;
        }

        Error.setMes("Thread start "+D.getTime());
        Iterator it = terms.iterator();
        try{
            // Short pause before the first request; there is a further 200 ms pause before each
            // request.
            synchronized (this){wait(500);}
        }
        catch(Exception e){
            Error.setMes("CANT'T WAIT"+e.toString());
        }
        
        while (it.hasNext()&&status){
           try {
            String request = createRequest(it.next()); 
            synchronized (this){
                wait(200);
            }
            URL url = new URL(request);
            Date D1 = new Date();
            HttpURLConnection httpConn = (HttpURLConnection)
            url.openConnection();
            // Only a 200 reply is recorded; other codes are skipped without ending the loop.
            int response= httpConn.getResponseCode();
            if (response==200){
                InputStream stream = httpConn.getInputStream();
                InputStreamReader reader = new InputStreamReader(stream);
                // The body is not read; D2 is taken after the stream has been opened and closed.
                reader.close();
                stream.close();
                Date D2 = new Date();
                ADDtoDB(request, D1.getTime(), D2.getTime());
            }
            
          }

        catch (Exception e){
            status = false;
            synchronized(this){this.notify();}
             Error.setMes("testThread connection\n"+e.toString());
          }
        }
            status = false;
            synchronized(this){this.notify();}
            DB.CloseConnect();
            Error.setMes("Thread stop "+D.getTime());
        }

    public boolean getStatus(){
        return status;
    }

    private String createRequest(Object term){
    String Term=term.toString();
    // The base address comes from the search.base system property, with a built-in default. The
    // term is URL-encoded as UTF-8, and the form fields are fixed to feature search, all classes
    // and order index 0.
    String mainPage=System.getProperty("search.base", "http://search-host.example:8090")+"/app/jsp/search/index.jsp?queryStr=";
    return mainPage+URLEncoder.encode(Term, StandardCharsets.UTF_8)+"&TF=feature&inClass=ALL&inOrder=0";
    }
    
    private void ADDtoDB(String url, long D1, long D2){
        // quotes are doubled so the URL stays inside the SQL literal
        String query = "insert into TestResults values('"
                    +url.replace("'", "''")+"', "+D1+", "+D2+")";
        if (!DB.InsertQuery(query))
            status = false;
    }
}
