/*
 * Load-tests a search web application by sending relevance-feedback requests over HTTP and storing
 * each successful request's start and end times in the database. run passes each given Feedback to
 * feedback_test, which picks random documents, builds the URL with createFeedbackRequest and
 * records timings with storeFeedbackResults. The error status doubles as a finished flag: it is
 * set before notify on this object, releasing a caller waiting on the thread's lock.
 */
package search.test;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import search.Feedback;

public class TestThread extends search.Error implements Runnable {
  
  private Vector terms; // terms from term table     
  private boolean status = true; // is working
  /**
   * Set once at construction, so both start messages report the construction time.
   */
  private Date D = new Date(); // time info
  private testDB DB = new testDB("account.dat");  
  private Object[] keys1, keys2; // keys for query test
  private Feedback[] feedbacks;
  
  private static int MAX_QUERY_REQUESTS = 50;
  
  public TestThread (Object[] C1, Object[] C2, Feedback[] _feedbacks) {
    // A null argument sets the error status, so run only closes the connection and notifies.
    if ((C1 == null)||(C2 == null)||(_feedbacks == null)) set_error_status();
    else {
      keys1 = C1;
      keys2 = C2;
      feedbacks = _feedbacks;
    }
  }
  
  public void run() {    
    set_error_message("Thread started at " + D.getTime()); 
    if (!get_error_status()) {
      int n = keys1.length;
      if (n > MAX_QUERY_REQUESTS) n = MAX_QUERY_REQUESTS;
      // A failed feedback test sets the error status, which ends this loop early.
      for (int i=0; i<feedbacks.length && !get_error_status(); i++) { 
        feedback_test(feedbacks[i], 10);
      }
    }
    // Set before notifying, so a woken waiter that rechecks the status sees this thread as
    // finished.
    set_error_status();
    DB.CloseConnect();
    synchronized(this) {
      notify();    
    }
    set_error_message("Thread stop " + new Date().getTime());
  }
  
 

  private void feedback_test(Feedback feedback, int num_reuqests) {
    if ((feedback == null)||(feedback.get_error_status())||(num_reuqests <= 0)) return;
    set_error_message("Feedback test started at" + D.getTime());
    int pos = feedback.getNumPos();
    int neg = feedback.getNumNeg();
    Random PR = new Random();
    Random NR = new Random();
    for (int i=0; i<num_reuqests; i++) {      
      // nextInt(pos) yields 0..pos-1 and a zero becomes 1, so at least one positive is used
      // whenever any exist; pos=5 gives p in 1..4.
      int p = 0; if (pos > 0) p = PR.nextInt(pos);
      int n = 0; if (neg > 0) n = NR.nextInt(neg);
      if ((pos > 0)&&(p == 0)) p = 1;
      if ((neg > 0)&&(n == 0)) n = 1;
      int[] pos_seeds = new int[p];
      int[] neg_seeds = new int[n];
      
      // pick p distinct, increasing positive document indices
      int k = 0;
      for (int j=0; j<p; j++) {
        // Drawing from k..pos-p+j leaves room for the remaining picks, so indices are distinct and
        // increasing; with pos=5, p=2 the first pick is 0..3, say 1, then k=2 and the second is
        // 2..4.
        pos_seeds[j] =  k + PR.nextInt(pos-p+j-k+1);         
        k = pos_seeds[j] + 1;        
      }
      
      k = 0;
      for (int j=0; j<n; j++) {
        neg_seeds[j] =  k + PR.nextInt(neg-n+j-k+1);        
        k = neg_seeds[j] + 1;
      }
      
      try { 
        String url = createFeedbackRequest(pos_seeds, neg_seeds, feedback);  
        // Pauses up to one second before each request; a notify on this object ends the pause
        // early.
        synchronized(this) { wait (1000);}
        URL U = new URL(url);
        Date D1 = new Date();
        HttpURLConnection HUC = (HttpURLConnection) U.openConnection();
        // Only 200 responses are stored; the body is opened and closed unread, so the end time
        // marks when the stream opened.
        if (HUC.getResponseCode() == 200) {            
          InputStream IS = HUC.getInputStream();
          InputStreamReader BF = new InputStreamReader(IS);
          BF.close();         
          IS.close();          
          Date D2 = new Date();
          storeFeedbackResults(url, D1.getTime(), D2.getTime()); 
        }
        else HUC.disconnect();
      } catch (Exception e) {
        // A failure marks the thread finished and wakes the Tester, so the thread sends no
        // further requests.
        set_error_status();
        synchronized(this) { notify(); }
        set_error_message("testThread feedback\n"+e.toString());
        return;
      }
    }
    
  }
  
  private void query_test(Object[] keys, int keys_per_query, int num_requests) {
    // Sends queries of keys_per_query keys drawn at random with repeats allowed, timing and
    // storing them as feedback_test does but with a 200 ms pause.
    if ((keys == null)||(keys_per_query <= 0)||(num_requests <= 0)) return;
    set_error_message("Query test started at" + D.getTime());   
    for (int i=0; i<num_requests; i++) { 
      Random R = new Random();
      Object[] seeds = new Object[keys_per_query];
      int n = keys.length; 
      for (int j=0; j<keys_per_query; j++) {
        int l = R.nextInt(n);
        seeds[j] = keys[l];
      }
      try { 
        String url = createRequest(seeds);
         synchronized(this) { wait (200);}
        URL U = new URL(url);
        Date D1 = new Date();
        HttpURLConnection HUC = (HttpURLConnection) U.openConnection();
        if (HUC.getResponseCode() == 200) {            
          InputStream IS = HUC.getInputStream();
          InputStreamReader BF = new InputStreamReader(IS);
          BF.close();         
          IS.close(); 
          Date D2 = new Date();
          storeQueryResults(url, D1.getTime(), D2.getTime()); 
        }
        else HUC.disconnect();
          
      } catch (Exception e) {
        set_error_status();
        synchronized(this) { notify(); }
        set_error_message("testThread query\n"+e.toString());
        return;
      }
    }
  }  
  
  private String createRequest(Object[] keys) {    
    if (keys == null) return null;
    // Host and port come from the seev.address system property or a default; keys are joined with
    // '+', and keys[0] needs a non-empty array.
    String basePrefix = "http://" + System.getProperty("seev.address", "203.0.113.10:9090") + "/seev2/jsp/index.jsp?queryStr=";
    String basePostfix = "&submit_query=Submit";
    String temp = basePrefix + keys[0].toString();
    for (int i=1; i<keys.length; i++) {
      temp = temp + "+" + keys[i].toString();
    }
    temp = temp + basePostfix; 
    return temp;    
  }
  
  private String createFeedbackRequest(int[] pos_seeds, int[] neg_seeds, Feedback feedback) {
    if ((pos_seeds == null)||(neg_seeds == null)||(feedback == null)) return null;
    String basePrefix = "http://" + System.getProperty("seev.address", "203.0.113.10:9090") + "/seev2/jsp/index.jsp?IDF=" + feedback.get_sessionID();
    String basePostfix = "&submit_Feedback=Submit";
    String temp = "";
    String tempPrefix = "&docFeedback";
    int k = 0;
    for (int i=0; i<pos_seeds.length; i++) {
      // Parameters are numbered across both lists, positives first; two positives and one negative
      // give docFeedback0, docFeedback1 and docFeedback2.
      temp = temp + tempPrefix +k+ "=" + "positiv" + feedback.get_pos_doc(pos_seeds[i]);
      k++;
    }
    for (int i=0; i<neg_seeds.length; i++) {
      temp = temp + tempPrefix +k+ "=" + "negativ" + feedback.get_neg_doc(neg_seeds[i]);
      k++;
    }    
    temp = basePrefix + temp + basePostfix; 
    return temp;    
  }  
  
  private void storeQueryResults(String url, long d_1, long d_2) {
    // Doubling single quotes keeps the URL inside the SQL string literal; the row holds the URL
    // and the start and end times in milliseconds.
    String query = "insert into SEEV_QueryTestResults values(" + "'" + url.replace("'", "''") + "', " + d_1 + ", " + d_2 + ")";
    DB.insert_query(query);
  }
  
  private void storeFeedbackResults(String url, long d_1, long d_2) {
    String query = "insert into SEEV_FeedbackTestResults values(" + "'" + url.replace("'", "''") + "', " + d_1 + ", " + d_2 + ")";
    DB.insert_query(query);
  }

}
