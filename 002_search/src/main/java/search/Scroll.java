/*
 * Builds a paging bar as two parallel vectors, one of link URLs and one of labels, and then hands
 * them out pair by pair. The caller runs create, then loops on HasNext, reading getUrl and getDesc
 * after each successful step. Once the pairs run out, everything is reset and status goes false.
 */
package search;

import java.util.Iterator;
import java.util.Vector;

/**********************************************************
*
*
*     Scroll class is able to scroll the results of the search list page by page
*
*
************************************************************/

  public class Scroll extends Error
  {
   private Iterator   It1  = null;
   private Iterator   It2  = null;
   
   private Vector     URL  = new Vector();
   private Vector     Desc = new Vector();

   private boolean    status = false;
   private String     CurrentUrl  = "";
   private String     CurrentDesc = "";

//........................ constructor ..................;

   public Scroll()
	{reset();}
	   
   private void reset()
   {It1  = null;
    It2  = null;
    URL  = new Vector();
    Desc = new Vector();
    status = false;	 
	} 	  	
	
   /**
    * Nothing is built unless N and RproP are positive, RproP does not exceed N, and Page*RproP
    * does not exceed N. A missing address also leaves status false. The first pair is always the
    * total count with an empty URL.
    */
   public void create(int Page, int RproP, int N, long sessionID, String _Address)
   {
    if ((_Address == null)||(_Address == ""))
         {status = false; return;}
	if (Page < 0)  Page = 0;
 	if ((N > 0)&&(RproP > 0)&&(RproP <= N)&&(Page * RproP <= N))  
       
	   {String url = _Address + "&NEXTPAGE=" + (Page-1);
		String desc = " PREVIOUS ";
		
		int from = ((Page - 1) * RproP + 1);
		int to = Page * RproP;
		   
		URL.add("");Desc.add("Results: " + N);
		if (Page > 0)
		{URL.add(url);Desc.add(desc);}

		int p = 0;
        // Page links go up to N/RproP full pages, capped at Page+10, followed by one link for a
        // partial remainder and a NEXT link. Example with N = 25, RproP = 10, Page = 0: " 1 .. 10
        // " (page 0), " 11 .. 20 " (page 1), then " 21 .. 25 " (page 2), then NEXT to page 1.
        for (int i=0; (i < N/RproP)&&(i< Page+10 ); i++)
			{from = i * RproP + 1; to = (i+1) * RproP;
			 desc = " " + from + " .. " + to +" ";
			 url  = _Address + "&NEXTPAGE=" + i;
			 URL.add(url); Desc.add(desc);
			 p = i;
			}
		p++;
		if (to<N) 
		{from = to+1;to += RproP;
		 if (to > N) to = N;
		 desc = " " + from + " .. " + to +" ";
		 url  = _Address + "&NEXTPAGE=" + p;
		 URL.add(url); Desc.add(desc);
		}
	   if ((Page+1)*RproP<N) 
		{url = _Address + "&NEXTPAGE=" + (Page+1);desc = " NEXT ";URL.add(url);Desc.add(desc);}

	It1 = URL.iterator();
	It2 = Desc.iterator();
	status = true;
	}
	else status = false;
   }

   public boolean getStatus()
   {return status;}
	
   /**
    * Advances both iterators together, so it must be called before every getUrl and getDesc.
    * Returning false also calls reset, after which both getters return null.
    */
   public boolean HasNext()
	{if (status == false) return false;
	 if ((It1 == null)||(It2 == null)) return false;
	 if ((It1.hasNext() == true)&&(It2.hasNext() == true))
	   {CurrentUrl = ((It1.next()).toString());
		CurrentDesc = ((It2.next()).toString());
		return true;
	   }
	 else {reset(); return false;}
	}
	
   public String getUrl() 
	{if (status == false) return null;
     return CurrentUrl;
	}
	
   public String getDesc()
	{if (status == false) return null;
     return CurrentDesc;
	}	

 }
