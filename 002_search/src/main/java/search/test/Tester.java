package search.test;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import search.Feedback;

/**
 * Splits the terms and feedbacks evenly across NT TestThreads, starts them all, and blocks until
 * each reports finished.
 */
public class Tester extends search.Error { 
  
  private testDB DB; // DB connection
  private Vector terms = new Vector(); // terms from term table
  private int NT = 1; // Number of Thread
  private TestThread[] TT; // threads
  private int SoulCounter = 0; // counts threads which are finished
  private long num_terms = 0; // number of terms in term table
  private Feedback[] feedbacks; // stored feedbacks
  
  
  public Tester() {    
    DB = new testDB("account.dat");
  }
  
  public void setNT(int _NT) {
    if (_NT<1) NT = 1;
    else NT = _NT;
  }
  
  public void StartTest() {
    set_error_message("Test started at " + new Date().toGMTString());
    DB.OpenConnect();
    terms = (Vector)DB.list_of_keys(0);
    feedbacks = DB.getAllFeedbacks();
    set_error_message("tester: " + terms.size() + " NT=" + NT);  
    TT = new TestThread[NT];
    
    int n = terms.size();
    int f = (feedbacks == null) ? 0 : feedbacks.length;
    // Integer division drops any remainder. Example: 10 terms and NT=3 give k=3, so terms 9 onward
    // are never used.
    int k = (int)Math.floor(n/NT);
    int k_f = (int)Math.floor(f/NT);
    Random R = new Random();
    
    for (int i=0; i<NT; i++) {
      int j = R.nextInt(NT);
      // The end index k*(i+1) is exclusive, so each slice holds k terms; with k=0 it is empty.
      Object[] C1 = terms.subList(k*i, k*(i+1)).toArray();
      Object[] C2 = terms.subList(k*j, k*(j+1)).toArray();
      Feedback[] F = new Feedback[k_f];
      for (int l=0; l<k_f; l++) {
        F[l] = feedbacks[l+k_f*i];
      }
      TT[i] = new TestThread(C1, C2, F);  
    }
    for (int i=0; i<NT; i++) {
      new Thread(TT[i]).start();
    }
    try {
      // Each pass recounts the threads that have finished. It waits on every thread not yet done,
      // so one notify per thread can release the loop; the check is made holding the thread's
      // lock, so its notify can't come between the check and the wait.
      while (SoulCounter < NT) {
        SoulCounter = 0;
        for (int i=0; i<NT; i++) 
          synchronized(TT[i]) {
          if (!TT[i].get_error_status())
           TT[i].wait();
          else SoulCounter ++;
          }
     }} catch(Exception e){
      set_error_message("Tester CAN'T WAIT "+SoulCounter+"\n"+e.toString());
     }
     DB.CloseConnect();
     set_error_message("Tester: FINISH");
  }
}
