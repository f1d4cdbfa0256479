/*
 * Builds page-navigation links for a result list as parallel URL and Desc vectors, then lets the
 * caller walk them in step. create checks the paging numbers and fills the vectors. HasNext
 * advances both iterators into the current pair that getUrl and getDesc read. Running past the end
 * calls Reset, which empties the vectors, so refresh rebuilds them from the stored arguments.
 */
package search;

import java.util.Iterator;
import java.util.Vector;

public class Scroll
{
	private error Error;

	private Iterator It1 = null;
	private Iterator It2 = null;

	private Vector URL = new Vector();
	private Vector Desc = new Vector();

	private boolean status = false;

	private String CurrentUrl = "";
	private String CurrentDesc = "";

	private int counter = 0;
	private int Page = 0;
	private int RproP = 0;
	private int N = 0;
	private long ID = 0;

	private String Adress = null;

	public Scroll(error er)
	{
		if(er != null) Error = er;
	}

	private void Reset()
	{
		It1 = null;
		It2 = null;
		URL = new Vector();
		Desc = new Vector();
		counter = 0;
		status = false;
	}

	public void refresh()
	{
		create(Page, RproP, N, ID, Adress);
	}

	public void create(int page, int resproPage, int resNum, long _ID, String adress)
	{
		// Starts at -2 so that the header entry brings HasNext's counter to -1. On page 0 the
		// first range link then makes it 0. On later pages PREVIOUS takes 0, so range link i makes
		// it i+1, which is exactly what isCurrentState compares against Page.
		counter = -2;
		Page = page;
		RproP = resproPage;
		N = resNum;
		ID = _ID;
		Adress = adress;
		if( adress == null || adress.equals(""))
		{
			status = false;
			return;
		}
		if(page < 0) Page = 0;
		if(N <= 0 || RproP <= 0 || RproP > N || Page*RproP > N)
		{
			status = false;
			return;
		}
		String next_url;
		String desc;
		int next_num;
		int start, end = 0;

		String prev_url = adress + "&RPage=" + (Page-1);
		String prev_desc = " PREVIOUS ";
		int prev_num = 1 + (Page-1)*RproP;
		int end_page = Page*RproP;

		URL.add("");
		Desc.add("Results: " + N);

		if(Page > 0)
		{
			URL.add(prev_url);
			Desc.add(prev_desc);
		}

		int currentPage = -1;
		// Emits full pages only, because N/RproP is integer division, and stops before Page+10.
		// For example, N=25, RproP=10, Page=0 gives " 1 .. 10 " and " 11 .. 20 ". The block below
		// then adds " 21 .. 25 " with RPage=2, and NEXT points to RPage=1.
		for(int i = 0; i < ((N)/(RproP)) && i < Page + 10; i++)
		{
			currentPage = i;
			start = 1 + i*RproP;
			end = (i+1)*RproP ;
			desc = " " + start + " .. " + end + " ";
			next_url = adress + "&RPage=" + (i);
			URL.add(next_url);
			Desc.add(desc);
		}

		currentPage++;

		// remaining results that do not fill a whole page
		if(end < N)
		{
			start = end + 1;
			end+=RproP;
			if(end>N) end = N;
			desc = " " + start + " .. " + end + " ";
			next_url = adress + "&RPage=" + (currentPage);
			URL.add(next_url);
			Desc.add(desc);
		}

		if((Page+1)*RproP<N)
		{
			next_url = adress + "&RPage=" + (Page+1);
			desc = " NEXT ";
			URL.add(next_url);
			Desc.add(desc);
		}

		It1 = URL.iterator();
		It2 = Desc.iterator();

		status = true;
	}

	public boolean getStatus()
	{
		return status;
	}

	public boolean HasNext()
	{
		if(!status) return false;
		if(It1 == null || It2 == null) return false;
		if(It1.hasNext() && It2.hasNext())
		{
			CurrentUrl = It1.next().toString();
			CurrentDesc = It2.next().toString();
			counter++;
			return true;
		}
		else
		{
			Reset();
			return false;
		}
	}

	public boolean isCurrentState()
	{
		if((counter-1 == Page && Page > 0) ||
		   (counter == Page && Page == 0))
		return true;
		return false;
	}

	public String getUrl()
	{
		if(!status) return null;
		return CurrentUrl;
	}

	public String getDesc()
	{
		if(!status) return null;
		return CurrentDesc;
	}
}
