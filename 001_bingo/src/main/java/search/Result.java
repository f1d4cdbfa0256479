/*
 * Wraps a collection of result_body objects so they can be read one at a time. HasNext creates the
 * iterator lazily and reports whether more remain. getNextResult advances it into the public
 * NextResult and counts the items taken in num. A null collection sets Status false, and then both
 * reading methods return false.
 */
package search;

import java.util.Collection;
import java.util.Iterator;

public class Result
{
	//----------------------------
	//private data
	//----------------------------
	private Collection Results = null;
	private error Error;
	private boolean Status = true;

	private Iterator It = null;

	public result_body NextResult = null;
	private int num = 0;

	//----------------------------
	//constructor
	//----------------------------
	public Result(error er, Collection res)
	{
		Reset();
		if(er!=null) Error = er;
		if(res!=null) Results = res;
		else
		{
			Error.setMes("Result: no results");
			Results = null;
			Status = false;
		}
	}

	public boolean HasNext()
	{
		if(!Status) return false;
		if(It == null) It = Results.iterator();
		return It.hasNext();
	}

	public boolean getNextResult()
	{
		if(!Status) return false;
		if(It == null) HasNext();
		// Iterator.next throws NoSuchElementException past the end, so each call here should
		// follow a HasNext that returned true.
		Object obj = It.next();
		if(obj == null) return false;
		NextResult = (result_body) obj;
		num++;
		return true;
	}

	public boolean getStatus()
	{
		return Status;
	}

	public void setStartNum(int n)
	{
		if(n<=0)
			num = 0;
		else
			num = n;
	}

	public int getCurrentNum()
	{
		return num;
	}

	public void Reset()
	{
		It = null;
		NextResult = null;
		Status = true;
		num = 0;
	}
}
