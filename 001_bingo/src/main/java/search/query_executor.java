package search;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * suits between the user and query system
 */


public class query_executor{
	
	public error Error;
	private dbconnect DB;
	private query_parser Parser;
	private Vector query_vector;
	private query_builder Q_Builder;
	private debugger Debugger;
	
	private String TF = new String() ;
	private boolean TmFt = false;
	private String inClass = "ALL";
	private int RproP = constants.RESULTS_PRO_PAGE;
	private String inOrder = "by AUTO rank";
	private boolean prefix = false; 
	private long searchIn = 0;
	private String queryStr = new String(); 
	private boolean TFchecked = false;
	
	// shows session ID
	private long ID = 0;
	// current page
	private int RPage =0;
	
	// the session itself
	private Session session;
	
	// page's request
	private String compositQuery = new String();
	
	private String UserHost ="";
	
	private constants C;
	private Vector ORDERS;
	
	boolean mistake=true;
	
	boolean SIM = false;
        boolean Neighbor = false;
	
        private Spider spider;
        
	long IDD = 0;
	public static String myQuery;
	
	/**
	 * All collaborators share one error object, so messages from the parser, builder, spider and
	 * database go to the same debugger log.
	 */
	public query_executor(){
		C=new constants();
		Debugger= new debugger ("..\\..\\log.txt");
		Error=new error(Debugger);
		DB=new dbconnect (Error);
		Parser =new query_parser(Error);
		Q_Builder=new query_builder(Error);
                spider = new Spider(Error);
		ORDERS = C.getOrders();
		}
	
	
	/**
	 * Branch order decides the mode. A query string of two or more characters wins, then a
	 * similarity search (SIM with IDD set), then a neighbour search, then paging a stored session
	 * (ID and RPage both nonzero). When none applies, nothing runs, and result, scroll and
	 * StaticSorter keep their earlier values.
	 */
	public void execute()
	{
		DB.OpenConnect();
		
		Error.setMes("querystr "+queryStr);
		if (queryStr!=null&&queryStr.length()>1)
		{
			// ID 0 means a fresh query that builds a new temp table; any other ID reopens the
			// stored session.
			if (ID==0)
			{ 
				// first page of the query
			Parser.setTmFt(TmFt);
                        
			// parse returns null on a bad format, and a null vector also skips the class condition
			// below. "ALL" means no class restriction.
			query_vector = Parser.parse(spider.checkData(queryStr));
			// add class name condition to query
			if (query_vector!=null&&inClass!=null&&inClass!=""&&(!inClass.equals("ALL")))
			{
				// add class condition te query_vector 
				query_body QB_temp = new query_body(inClass, TmFt);
				QB_temp.setTYPE(constants.CLASS);
				query_vector.add(QB_temp);
			}
			
			// set table to be searched
			if (TmFt)
				Q_Builder.setTerm();
			else
				Q_Builder.setFeatures();
			// set the searchIn IDSearch if any
			searchIn();
			// build the query
			Q_Builder.build(query_vector);
			// searchIn() has already run, so the builder holds the searchIn session's ID string
			// when one was found.
			String temp_query= Q_Builder.getResult();
			// generate temp table
			Error.setMes("Query to be evaluted "+"\n"+temp_query);
			session = new Session(DB, Error, UserHost, compositQuery);
			session.generateTemp(temp_query);
			}
			else 
			{
				// reuse the session of an earlier query
				session = new Session(DB, Error, ID, UserHost);
			}
			// Status is false when the temp table could not be created or the stored session was
			// not found.
			if (session.getStatus())
			{
				String IDStr =session.getIDStr();
				// Query final construction
				String temp_query = Q_Builder.orderedQuery(inOrder, IDStr);
				// myQuery is static, so it holds the last ordered query built by any executor.
				myQuery=temp_query;
				
				// execute the queries 
				this.FinalExecution("Main",temp_query);
                                
                                
				// create sorted array 
				// only for success. 
				if (result.getStatus())
				{
					StaticSorter=new Sorter(Error);
					StaticSorter.create(createComQ(compositQuery, session.getID()));
					StaticSorter.setStatus(false);
					StaticSorter.setStatus(true);
				}
			}
			else if (mistake)
			{// temporary table can not be created 
			 // retry once as a new query
				mistake = false;
				// The mistake flag allows one retry only. Clearing it and setting ID to 0 sends
				// the recursive call down the new-query path, and a second failure ends in the log
				// message below.
				ID = 0;
				Debugger.put("executor start again");
				execute();
			}
			else
			{
				Error.setMes("executor BAD VERY BAD MESSAGE");
			}
		}
		
		else if (SIM&&IDD!=0)
		{
			// With a valid stored session the similarity search is limited to that session's temp
			// table; otherwise it runs over SEEV_DOCUMENTS. Either way a new session replaces the
			// stored one.
			String temp_query="";
			if (ID!=0)
			{// built on an old temp table
				session = new Session ( DB, Error, ID, UserHost);
				if (session.getStatus())
				{
					temp_query = Q_Builder.simQuery(session.getIDStr(), IDD);
					session = new Session(DB, Error, UserHost, compositQuery);
				}
				else
				{ 
					temp_query = Q_Builder.simQuery("SEEV_DOCUMENTS", IDD);
					session = new Session(DB, Error, UserHost, compositQuery);
				}
				session.generateTemp(temp_query);
			}
			else
			{// build on a new temp table
				temp_query = Q_Builder.simQuery("SEEV_DOCUMENTS", IDD);
				session= new Session(DB, Error, UserHost, compositQuery);
				session.generateTemp(temp_query);
			}
			
			 // execute the queries 
    			this.FinalExecution("Sim","");
                        
		}
		else if (Neighbor&&IDD!=0)
		{
			// A neighbour search always starts a new session, whatever ID holds.
			String temp = Q_Builder.neighborQuery(IDD);
			session = new Session(DB, Error, UserHost, compositQuery);
			session.generateTemp(temp);
			this.FinalExecution("Neighbor", "");
		}
		else if (ID!=0& RPage!=0 )
		{
			// Page 0 of a stored session matches none of the branches.
			session = new Session(DB, Error, ID, UserHost);
			this.FinalExecution("IDEx", "");
		}
	}
	
	/**
	 * Q only labels the debug line. Without a valid session nothing is assigned, so result and
	 * scroll keep their previous values. A nonempty OrderQ replaces the paged AdvancedQuery.
	 */
	public void FinalExecution(String Q, String OrderQ)
	{
		if (session.getStatus())
		{
			String IDStr = session.getIDStr();
			String finalQuery = Q_Builder.AdvancedQuery(IDStr, RPage, RproP);
			if (OrderQ != null && OrderQ != "")
			 finalQuery = OrderQ;
            Debugger.put("FINAL QUERY "+Q+" : " +finalQuery);
            long LID = session.getID();
            String RComQ = createComQ(compositQuery, LID);
            String OrderBy = Q_Builder.OrderBy(inOrder);
            result= new Result (Error,DB.orderedQuery(finalQuery, IDStr, RPage, RproP, LID, OrderBy));
            if (result.getStatus())
            {
                scroll = new Scroll(Error);
                // The scroll is sized from the row count of the session's temp table.
                int N = DB.Count(IDStr);
                scroll.create(RPage, RproP, N, LID, RComQ);
                // Pages count from 0, so page 2 with 10 results per page starts at 20.
                result.setStartNum(RPage*RproP);
            }
		}
	}
	
	/**
	 * Closes the connection that execute() opens; the next execute() opens it again.
	 */
	public void Reset(){
		compositQuery = "index.jsp";
		queryStr ="";
		TF ="";
		TmFt = false;
		prefix = false;
		inClass ="ALL";
		TFchecked = false;
		inOrder = "by AUTO rank";
		RPage =0;
		ID = 0;
		inOrder = "";
		UserHost ="";
		mistake=true;
		SIM = false;
                Neighbor=false;
		IDD=0;
		searchIn=0;
		Q_Builder.setIDSearch(null);
		DB.CloseConnect();
		C.get_killer();
		Debugger.put("END executor: Reset()\n");
	}
	 

	/**
	 * Rejected input keeps the previous queryStr.
	 */
	public void setqueryStr(String x)  {
		if(x!=null&&x!="")
			{
			queryStr= x;
			Debugger.put("executor "+queryStr);
}
		else 
			Error.setErr(constants.EMPTY_QUERY);
	}
	 
	 // set the search type is set to term 
	public void setTF(String x)  {
		// Only the exact text "term" selects term search; anything else selects features. x must
		// not be null.
		TF=x;
		if (TF.equals("term"))
		{
			TmFt = true;
		}
		else 
			TmFt = false;
	}
	
	public void setsearchIn(String x)  {
	if(x!="")
	{
	// Non-numeric text logs an error and resets searchIn to 0, which turns the restriction off.
	Long I=null;
	try { I=new Long(x); } catch (NumberFormatException e) {}
	if (I!=null)
		searchIn= I.longValue();
	else 
	{
		Error.setMes("executor: BAD ID FORMAT");
		searchIn=0;
	}
}
	}
	public void setinClass(String x)  {
        	inClass=x;
	}
	
	public void setID(String x)  {
	if(x!="")
	{
	// Non-numeric text logs an error and resets ID to 0, so the next execute() treats the query as
	// new.
	Long I=null;
	try { I=new Long(x); } catch (NumberFormatException e) {}
	if (I!=null)
		ID=I.longValue();
	else 
	{
		Error.setMes("executor: BAD ID FORMAT");
		ID = 0;
	}
}
	}
	
	public void setIDD(String x)  {
	if(!x.equals(""))
	{
	// Non-numeric text throws NumberFormatException to the caller, and x must not be null.
	Long I=new Long(x);
	if (I!=null)
		IDD=I.longValue();
	else 
	{
		Error.setMes("executor: BAD ID FORMAT");
		IDD = 0;
	}
	Debugger.put("Executor IDD: "+x+" "+IDD); 
	}
	}
	 
	public void setRPage(String x)  {
	if(!x.equals("")){
	 // Non-numeric text throws NumberFormatException to the caller, and x must not be null.
	 Integer I=new Integer(x);
	if (I!=null)
			RPage=I.intValue();
}
	}
	public void setrequest(String Query, String RemoteHost){
		// For example, "queryStr=x&id=3&RPage=1" gives "index.jsp?queryStr=x". The match is
		// case-sensitive, so "&ID=" is kept here; createComQ strips it later.
		compositQuery = "index.jsp"+"?"+Query;
		int n= compositQuery.indexOf("&id");
		if (n >0)
		 compositQuery=compositQuery.substring(0, n);
		UserHost =RemoteHost;
		Debugger.put("Request :"+Query+" "+RemoteHost);
	}
	
	public void setSIM(String x){
		
		if (x.equals("SIM"))
			SIM = true;
		else
			SIM = false;
		Debugger.put("exex: Sim"+x);
	}
	
	
	 public void setinOrder(String x)	 {
	 if(x!="")
	  {
	    // x is an index into ORDERS. Non-numeric text or an index outside ORDERS throws.
	    Integer I=new Integer(x);
	  	inOrder=ORDERS.elementAt(I.intValue()).toString();
	   }
	 }
	public void setNEIGHBOR(String x){
		
		if (x.equals("YES"))
			Neighbor = true;
		else
			Neighbor = false;
		Debugger.put("executor Neighbor"+Neighbor);
	}
	
	// return the current TF parameter of this executor
	public String getTF(int type)
	{
		// Only the first matching call since the last Reset returns "checked", so at most one
		// radio button is checked. Type 1 is term and 0 is feature.
		if (!TFchecked)
		{
			if ((TmFt==true&&type==1)||(TmFt==false&&type==0))
			{ 
				TFchecked = true;
				return "checked";
			}
			else return "";
		}
		else return "";
	}
	
	private Iterator It=null;
	private Iterator OrIt;
	
	/**
	 * Iterator delegation for class names 
	 * Returns true if the list still has elements
	 * @return boolean
	 */
	public boolean hasnextClass()
	{
		// Class names are loaded on first use with "ALL" appended. Clearing It at the end makes
		// the next loop load the list again. A null list from the database yields no entries.
		if (It ==null)
		{
			Collection C = DB.getClasses();
			if (C==null) return false;
			C.add("ALL");
			It = C.iterator();
		}	
		if (It.hasNext())
			return true;
		
		It = null;
		return false;
	}
	
	/**
	 * Iterator delegation for class names 
	 * Returns the next element in the list.
	 * @return String
	 */
	public String nextClass()
	{
		// hasnextClass runs only when no iteration is in progress.
		boolean b=true;
		if (It ==null)
			b=hasnextClass();
		
		if (b)
			return It.next().toString();
		
		It=null;
		return null;
	}
	
	/**
	 * Used by JSP code: It returns a String “selected” if the ClassName 
	 * parameter matches the selected class in this executor. 
	 * Otherwise, it returns an empty String. 
	 * This method will be called in generating the function in selecting 
	 * the different classes. The output of its class method is a selected pull-down menu
	 * @param ClassName String
	 * @return String Selected String or empty String
	 */
	public String getSelectedClass(String ClassName)
	{
		if (inClass!=null&&inClass.equals(ClassName))
			return "selected";
		return "";	
	}
	
	/**
	 * Iterator delegation for orders
	 * Returns true if the list still has elements
	 * @return boolean
	 */
	public boolean hasnextOrder()
	{
		if (OrIt ==null)
			OrIt = ORDERS.iterator();
		
		if (OrIt.hasNext())
			return true;
		
		OrIt = null;
		return false;
	}
	
	
	public String createComQ(String Q, long _ID)
	{
		if (Q==null) return null;
		// Removes the ID, searchIn, IDD, SIM and RPage parameters, then appends the given ID. For
		// example, "index.jsp?SIM=SIM&IDD=5&ID=3" with ID 7 becomes "index.jsp?ID=7". "?SIM="
		// matches SIM only as the first parameter.
		String temp = Q;
		temp=extractSubString(temp, "&ID=", "&");
		temp=extractSubString(temp, "&searchIn=", "&");
		temp=extractSubString(temp, "&IDD=", "&");
		temp=extractSubString(temp, "?SIM=", "&");
		temp=extractSubString(temp, "&RPage", "&");
		
		if (temp.endsWith("index.jsp"))
			temp+="?ID="+_ID;
		else
			temp+="&ID="+_ID;
		
                Debugger.put("createCQ: "+Q);
		return temp;
	}
	
	private String extractSubString(String main, String Pre, String Suf)
	{
		// Removes only the first occurrence of Pre and its value. When no Suf follows, everything
		// from Pre to the end is dropped. Returns null when any argument is null.
		if (main!=null&&Pre!=null&&Suf!=null)
		{
			int b=main.indexOf(Pre);
			int e =main.indexOf(Suf, b+Pre.length());
			String temp=main;
			if (b!=-1)
			{
				temp=main.substring(0, b);
				if (e>b)
					temp+=main.substring(e);
			}
			return temp;
		}
		return null;
	}
	
	public String OrderValue(String Order)
	{
		if (Order!=null&&Order!="")
		{
			// Returns the position in ORDERS as text, the form setinOrder reads back. Returns "-1"
			// when the order is absent or empty.
			int t= ORDERS.indexOf(Order);
			return ""+t;
		}
		return "-1";
	}
	
	 /** 
	 * The output of this method is the internal data, the query variable
	 * @return String 
	 */
	public String getqueryStr() {
		return queryStr;
	}
	
	/**
	 * returns account file path
	 * @return String
	 */
	public String getFilePath(){
		// account.dat must be on the class path; otherwise getResource returns null and toString
		// throws.
		URL u = this.getClass().getClassLoader().getResource("account.dat");
		return u.toString();
	}
	
	/**
	 * Iterator delegation for orders
	 * Returns the next element in the list
	 * @return String
	 */
	public String nextOrder()
	{
		boolean b=true; 
		if (OrIt ==null)
			b = hasnextOrder();
		
		if (b)
			return OrIt.next().toString();
		
		OrIt=null;
		return null;
	}
	
	
	/**
	 * Used by JSP code: It returns a String “selected” if the Ordering 
	 * parameter matches the selected order in this executor. 
	 * Otherwise, it returns an empty String. 
	 * @param Ordering String
	 * @return String Selected String or empty String
	 */
	public String getSelectedOrder(String Ordering)
	{
		if (inOrder!=null&&inOrder.equals(Ordering))
			return "selected";
		return "";	
	}
	
	/**
	 * get the ID of this session 
	 * @return
	 */
	public String getID(){
		// Returns null when no session exists or its status is false.
		if (session!=null&&session.getStatus())
			return ""+session.getID();
		return null;
	}
	public boolean searchIn(){
		if (searchIn!=0)
		{
			
			// Returns true only when the stored session exists; otherwise the builder keeps its
			// earlier ID search.
			Session S= new Session( DB,  Error,  searchIn, UserHost);
			if (!S.getStatus())
				return false;
			Q_Builder.setIDSearch(S.getIDStr());
			Debugger.put("searchIn: "+searchIn);
			return true;
			
		}
		return false;
	}

 /**
  * Pages read these after execute(). Only a successful run replaces them.
  */
 public Sorter StaticSorter=null;
 public Scroll       scroll = null;
 public Result      result = null; 
}
