/*
 * Runs one load test with a thread count from the first argument, otherwise one.
 */
package search.test;

public class test extends search.Error {
 
  public static void main(String[] args) {
    int N = 1;
    System.out.println("started");
    if (args.length > 0) N = new Integer(args[0]);
    Tester T = new Tester();
    T.setNT(N);
    T.StartTest();
    System.out.println("finished"); 
  }  
}
