/*
 * Walks a collection of Result_Body entries with an iterator created on first use. It counts how
 * many entries have been fetched, starting from the number set by setStartNum. A null collection
 * leaves Status false, so HasNext and getNextResult then return false.
 */
package search;

import java.util.Collection;
import java.util.Iterator;

public class Result extends Error {
    private Collection Results=null;
    private boolean Status=true;
    private Iterator It=null;
    public Result_Body NextResult=null;
    private int num=0;
    public Result(Collection _Results){
        Reset();
        if(_Results!=null)
            Results=_Results;
        else {
            set_error_message("Result: no results");
            Results=null;
            Status=false;
        }
    }
    public boolean HasNext(){
        if(!Status) return false;
        if(It==null)
            It=Results.iterator();
        return It.hasNext();
    }
    /**
     * Does not check hasNext itself, and calling it past the end lets the iterator throw
     * NoSuchElementException, so callers test HasNext first.
     */
    public boolean getNextResult(){
        if(!Status) return false;
        if(It==null) HasNext();
        Object O=It.next();
        if(O==null) return false;
        NextResult=(Result_Body)O;
        num++;
        return true;
    }
    public boolean getStatus(){
        return Status;
    }
    public void setStartNum(int N){
        if(N<=0) num=0; else num=N;
    }
    public int getCurrentNum(){
        return(num);
    }
    public void Reset(){
        It=null;
        NextResult=null;
        Status=true;
        num=0;
    }
}
