/*
 * Runs a load test: reads every distinct term from SEEV_FEATURE and divides the terms among NT
 * testThread workers. It starts each worker on its own thread and blocks until all of them report
 * status false. main takes an optional worker count as its first argument.
 */
package search;

import java.util.Date;
import java.util.Vector;

/**
 * Tester 
 * read distinct terms from SEEV_FEATURE table 
 * dispatch threads for test
 * 
 */


public class tester {
    private debugger D;
    private error Error;
    private dbconnect DB;
    private Vector terms = new Vector();
    private int NT = 1;
    private testThread [] TT;
    private int SoulCounter = 0;
    
    public tester(){
        D = new debugger("..\\..\\log.txt");
        Error = new error(D);
        DB = new dbconnect(Error);
        
    }
    
    public static void main(String[] args){
        tester T = new tester();
        if (args.length > 0) T.setNT(new Integer(args[0]));
        T.StartTest();
    }
    
    public void setNT(int NT1){
        if (NT1<1) 
            NT = 1;
        else
            NT =NT1;
    }
    
    public void StartTest(){
        Error.setMes("Test started at "+(new Date()).toGMTString());
        
        DB.OpenConnect();
        terms = (Vector)DB.simpleQuery("select distinct(term) as term from SEEV_FEATURE", "term");
        Vector NV = (Vector) DB.simpleQuery("select count(distinct(term)) as num from SEEV_FEATURE", "num");
        int N = (new Integer(NV.elementAt(0).toString())).intValue();
        
        Error.setMes("tester: "+terms.size()+" N="+N+" NT="+NT);
        // NT is capped at the number of terms and never drops below 1; with no terms, the single
        // worker gets an empty list.
        if (N<NT)
            NT = N;
        if (NT<1)
            NT =1;
        // Each worker gets n consecutive terms, and the last worker also takes the remainder. For
        // N=10 and NT=3, n=3, so the workers receive indexes 0-2, 3-5 and 6-9.
        int n = N/NT;
        TT = new testThread[NT];
        
        for (int i=0; i<NT; i++)
        {
            Vector T = new Vector();
            int k=0, j=i*n;
            // the last thread also takes the terms left over by N/NT
            while ((k<n||i==NT-1)&& (i*n+k)<N)
            {
                T.add(terms.elementAt(j));
                ++k;
                j=i*n+k;
            }
            TT[i] = new testThread(Error, T);
        }
        
        for (int i=0; i<NT; i++)
            new Thread(TT[i]).start();
        Error.setMes("Tester I am going to sleep");
        
        try {
        while (SoulCounter < NT)
        {

            // Each pass waits once on the monitor of every worker still running until that worker
            // calls notify, and counts the finished ones. The loop ends only when a single pass
            // finds all workers finished.
            SoulCounter = 0;
            for (int i=0; i<NT; i++)
            {
                if (TT[i].getStatus()){
                synchronized (TT[i]){
                    TT[i].wait();
                }
                }
                else SoulCounter++;
            }
        }
        }
        catch (Exception e){
            Error.setMes("Tester CAN'T WAIT "+SoulCounter+"\n"+e.toString());
        }
        DB.CloseConnect();
        Error.setMes("Tester: FINISH");
        
    }
    
}
