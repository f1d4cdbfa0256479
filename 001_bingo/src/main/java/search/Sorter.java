/*
 * Produces one copy of a page address per sort order in constants, differing only in the inOrder
 * value, and hands the copies out through HasNext and getNextScheme. setStatus(false) blocks that
 * iteration. getDesc maps an address back to its order label by its position in the list, which
 * matches the order index.
 */
package search;

import java.util.Iterator;
import java.util.Vector;

public class Sorter
{
	private error Error;

	private boolean status = false;
	private boolean statusBlock = true;

	private Iterator It = null;

	private Vector StatSort = new Vector();

	private constants C = new constants();

	public Sorter(error er)
	{
		Reset();
		if(er != null) Error = er;
		else status = false;
	}

	public boolean HasNext()
	{
		if(status && statusBlock)
		{
			return It.hasNext();
		}
		else
			return false;
	}

	public void setStatus(boolean stat)
	{
		statusBlock = stat;
	}

	public void create(String orig_adress)
	{
		Reset();
		if(orig_adress==null || orig_adress == "")
		{
			status = false;
			return;
		}
		String new_adress;
		String inOrder = "inOrder=";
		int inOrder_start = orig_adress.indexOf(inOrder);
		int inOrder_end = orig_adress.indexOf("&", inOrder_start);
		String src = "";
		String add = "";

		// For example, "index.jsp?q=x&inOrder=2&RPage=1" splits into src "index.jsp?q=x&" and add
		// "&RPage=1", giving "index.jsp?q=x&inOrder=0&RPage=1" for order 0. When inOrder is
		// absent, the parameter is appended after an added "&". When inOrder is the last
		// parameter, inOrder_end is -1 and add stays empty.
		if(inOrder_start==-1)
		{
			src = orig_adress + "&";
		}
		else
		{
			src = orig_adress.substring(0,inOrder_start);
			if(inOrder_end > inOrder_start)
				add = orig_adress.substring(inOrder_end);
		}

		int order_num = C.getOrders().size();

		// one address per sort order
		for(int i=0;i<order_num;i++)
		{
			new_adress = src + inOrder + i + add;
			StatSort.add(new_adress);
		}

		It = StatSort.iterator();

		status = true;
	}

	public String getDesc(String adress)
	{
		if(!status) return null;
		if(adress==null && adress=="") return null;
		int curr_query = StatSort.indexOf(adress);
		if(curr_query == -1) return null;
		return C.getOrders().elementAt(curr_query).toString();
	}

	public String getNextScheme()
	{
		if(!status) return null;
		if(It==null) return null;
		if(!It.hasNext()) return null;
		if(statusBlock)
			return It.next().toString();
		else
			return null;
	}

	public boolean getStatus()
	{
		return status;
	}

	public void Reset()
	{
		It = null;
		status = false;
		statusBlock = true;
		StatSort = new Vector();
	}
}
