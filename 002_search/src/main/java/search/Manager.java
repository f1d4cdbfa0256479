/*
 * Coordinates one search request from its request parameters to a page of results. The setter
 * methods take the raw request values: query text, session IDs, page numbers, the chosen class and
 * per-slot relevance feedback. execute then opens the database and takes the first matching path:
 * evaluation submission, feedback submission, a new query, or a reload by session ID. That path
 * yields a Session, and the session's result list gets a stored or newly computed profile weight
 * vector. prepareUserView then fills the public scroll and result fields for the current page.
 * Reset clears the request state so the same object can serve the next request, and the setters
 * must run before execute.
 */
package search;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.Cookie;

public class Manager extends Error{
	/******************************************
	 * private fields						  *
	 *****************************************/
	//databaseinterface
	private DBconnect DB;
	//query parser
	private Query_Parser parser;
	//query detail
	private Query 	query;
	private String TF=new String();
	/**
	 * Passed to the query and term parsers, and read by getTF to decide which of two options is
	 * marked checked.
	 */
	private boolean TmFt=false;
	private boolean prefix=false;
	private long searchIn=0;
	private String queryStr=new String();
	/**
	 * Makes getTF return "checked" at most once until Reset clears it.
	 */
	private boolean TFchecked=false;
	//session detail
	private long 	ID=0;
	/**
	 * ID is the session to reload and is zero for a new search; _ID is the session ID sent with a
	 * feedback or evaluation form and is copied into ID by those paths.
	 */
	private long  _ID=0;
	/**
	 * Zero-based page index; the first result on the page is at offset RPage*RproP.
	 */
	private int 	RPage=0;
	/**
	 * Page index sent with a feedback or evaluation form (setpageF); those paths copy it into
	 * RPage.
	 */
	private int 	_RPage=0;
	/**
	 * Results per page; execute also uses it as the number of feedback slots it scans, so it has
	 * to stay within MAXRproP.
	 */
	private int		RproP=RESULTS_PRO_PAGE;
	//similar doc detail
	private long IDD=0;
	private boolean SIM=false;
	private boolean Neighbor=false;
	//doclass detail
	private String	inClass=null;
	//feedback detail
	private boolean 	feedbackValid=false;
	/**
	 * Judgement per result slot: 1 for positive, -1 for negative, 0 for none; the index is the
	 * slot on the page.
	 */
	private int[]		feedback=new int[MAXRproP];
	/**
	 * Document ID for each slot, paired by index with feedback; it is read only where the matching
	 * feedback entry is 1 or -1.
	 */
	private long[]		feedback_doc=new long[MAXRproP];
	/**
	 * Set by setsubmit_Feedback; makes execute take the feedback path unless an evaluation was
	 * submitted.
	 */
	private boolean		feedback_session=false;
	//used profile detail
	private long		usedprofileID=0;
	//user detail
	private User		user=null;
	//evaluation detail
	private boolean		evaluation_session=false;
	//session object
	private Session session;
	//compositQuery
	private String compositQuery=new String();
	//user's hostname
	private String UserHost="";
	/******************************************
	 * public fields						  *
	 *****************************************/
	//only for userview prepare
		public Scroll		scroll	 	= null;
		public Result 		result 		= null;
		/**
		 * When set, execute zeroes RPage and ID before choosing a path, so a submitted query is
		 * parsed into a new session and starts on the first page.
		 */
		public boolean		submit		= false;
	//***************************************
	private Result_List 	result_list	= null;
	/**
	 * Built in execute from the slots marked 1 or -1, and stored in the database against the
	 * session.
	 */
	private Feedback		feedback_view=null;
	/**
	 * Either read back as the profile used by a session, or computed from feedback by
	 * profile_recognizer; its weight vector is attached to the result list.
	 */
	private Profile			profile		=null;
	//profile
	private Profile_Recognizer profile_recognizer;
	/****************************************/
	public Manager() //konstruktor
	{
		// One connection object serves the whole lifetime; execute opens it at the start and
		// closes it at the end of each call.
		DB	=new DBconnect();
		parser	=	new Query_Parser();
		profile_recognizer = new Profile_Recognizer();
	}
	public void Reset()
	{
		unset_error_status();
		// Starts from bare "index.jsp" so that createCompositQuery can insert the session ID right
		// after it.
		compositQuery	="index.jsp";
		queryStr 		="";
		RproP			=RESULTS_PRO_PAGE;
		TF=""; TmFt=false; prefix=false; TFchecked=false;
		feedbackValid	= false;
		RPage=0; 	ID=0;
		UserHost="";
		SIM=false; Neighbor=false;
		IDD=0;
		// Only the judgements are cleared; feedback_doc keeps its old values, which are ignored
		// because they are read only for slots marked 1 or -1.
		for (int i=0;i<MAXRproP;i++) feedback[i]=0;
		result=null;
		scroll=null;
		// Releases any connection still open from the last execute.
		DB.CloseConnect();
		inClass=null;
		feedback_session=false;
		feedback_view=null;
		get_killer();
		profile=null;
		usedprofileID=0;
		user=null;
		submit=false;
		evaluation_session=false;
		result_list=null; session=null;
		System.gc();
	}
	/**
	 * Priority of the paths: evaluation, then feedback, then a query string longer than one
	 * character, then a nonzero ID; if none of them applies, no session is set up.
	 */
	public void execute()
	{
		// The feedback and evaluation paths below overwrite RPage and ID again from _RPage and
		// _ID, so this zeroing affects only the query and reload paths.
		if (submit) { RPage=0; ID=0;}
		
		try {
		//dem  DB anfordern
		if (!(DB.OpenConnect())) 
		{
			// A failed open only records the error and the branches still run; in the query path
			// this recorded status stops a new session from being created.
			set_error_status();
			set_error_message("the database can not be opened");
		}
		
				
			
		// Evaluation path: reloads the session named in the form, stores the marked feedback and
		// an evaluation record, and reuses the profile already stored for the session instead of
		// computing a new one.
		if (evaluation_session)
		{
			 	RPage=_RPage;
		 		ID=_ID;
		 		session=new Session(DB,ID);
		 		if (session==null	|| session.get_error_status())
		 		{
		 			set_error_status();
		 			set_error_message("Feedback is broken");
		 		}
		 		
		 		else
		 		{
		 			result_list=session.get_unit_list();
		 			Query query = session.getQuery();
		 			// Restores the original search text from the stored query so the page can show
		 			// it again.
		 			if (query!=null && !query.get_error_status()) queryStr = query.getqueryStr();
		 			
		 			if (result_list==null || result_list.get_error_status())
		 			{
		 			} 
		 			else
		 			{
		 				// First pass counts the slots marked 1 or -1 so the array can be sized
		 				// exactly; no feedback is stored when none is marked.
		 				int n=0;
		 				for (int i=0; i<RproP; i++)
		 						{
		 							if (feedback[i]==1 || feedback[i]==-1) n++; 	
		 						}
		 				if (n>0)
		 				{
			 				// Second pass copies the marked slots in slot order; j ends equal to
			 				// n.
			 				Feedback_Document[] F_D_L = new Feedback_Document[n];
			 				int j=0;
			 				for (int i=0; i<RproP; i++)
			 				{
			 						if (feedback[i]==1 || feedback[i]==-1) 
			 						{
			 							Feedback_Document F_D=new Feedback_Document(feedback_doc[i],feedback[i]);
			 							F_D_L[j]=F_D;
			 							j++;
			 						}
							}
			 				//create feedbacka
			 				feedback_view=new Feedback(F_D_L);
			 				
			 				//store feedback
			 				DB.storeFeedback(session.getsessionID(),feedback_view);

			 				// Records an evaluation keyed by the ID of the feedback just stored.
			 				DB.storeEvaluation(feedback_view.getID());
			 				
			 				
			 				result_list=session.get_unit_list();
			 				profile=DB.get_used_profile(session.getsessionID());
			 				if (profile!=null)
				 				{
				 					result_list.set_profile(profile.getWeightVector());
				 				}
			 				
			 				
			 				// feedbackValid is set here only when at least one slot was marked.
			 				feedbackValid=true;
		 				}
		 			}
				}
		 	}
		else
		if (feedback_session)
		{
		 		// Feedback path: same loading and slot collection as the evaluation path, but a
		 		// new profile is computed from the result list and the feedback, then stored and
		 		// linked to the session.
		 		RPage=_RPage;
		 		ID=_ID;
		 		session=new Session(DB,ID);
		 		if (session==null	|| session.get_error_status())
		 		{
		 			set_error_status();
		 			set_error_message("Feedback is broken");
		 		}
		 		
		 		else
		 		{
		 			result_list=session.get_unit_list();
		 			Query query = session.getQuery();
		 			if (query!=null && !query.get_error_status()) queryStr = query.getqueryStr();
		 			
		 			
		 			if (result_list==null || result_list.get_error_status())
		 			{
		 			} 
		 			else
		 			{
		 				
		 				int n=0;
		 				for (int i=0; i<RproP; i++)
		 						{
		 							if (feedback[i]==1 || feedback[i]==-1) n++; 	
		 						}
		 				if (n>0)
		 				{
			 				Feedback_Document[] F_D_L = new Feedback_Document[n];
			 				int j=0;
			 				for (int i=0; i<RproP; i++)
			 				{
			 						if (feedback[i]==1 || feedback[i]==-1) 
			 						{
			 							Feedback_Document F_D=new Feedback_Document(feedback_doc[i],feedback[i]);
			 							F_D_L[j]=F_D;
			 							j++;
			 						}
							}
			 				//create feedbacka
			 				feedback_view=new Feedback(F_D_L);
			 				
			 				//store feedback
			 				DB.storeFeedback(session.getsessionID(),feedback_view);
			 				//compute profile from feedback
			 				profile=	profile_recognizer.getDistinctProfile(result_list,feedback_view);
			 				
			 				//we need resultlist for userview
			 				result_list=session.get_unit_list();
			 				
			 				
			 				// Storing the link from the profile ID to the session lets a later
			 				// reload find this profile through get_used_profile.
			 				if (profile!=null)
				 				{
					 				DB.storeDistinctProfile(feedback_view.getID(), profile);
					 				usedprofileID=profile.getID();
					 				DB.store_used_profile(usedprofileID,session.getsessionID());
					 				result_list.set_profile(profile.getWeightVector());
				 				}
				 				feedbackValid=true;
			 				}//if n>0
		 				}
		 			}//else
		 		}
		else if ((queryStr!=null) && (queryStr.length()>1)) //if queryStr->SEARCH
		{
				//set Query
				if (ID==0)
				{
					// A query is parsed only for a new search; with a nonzero ID the existing
					// session is reloaded instead.
					parser.setTmFt(TmFt);
					query=parser.parse(queryStr);
					
					// An inClass that is null, empty or "ALL" means no class restriction; any
					// other value becomes a term in the CLASS dimension with DEFAULT_VALUE, and
					// that dimension is made a key.
					if (!((inClass==null) || (inClass.equals("")) || (inClass.equals("ALL")))?true:false)
						{
							Term_Parser TP=new Term_Parser(inClass, TmFt);
							TP.setTYPE(CLASS);
							query.put(TP.getTYPE(), TP.getTERM(), DEFAULT_VALUE);
							if (!query.isKey(TP.getTYPE())) query.setKey(TP.getTYPE());
						}
					
					//fill_empty_dimesions
					query.fill_empty_dimesions();
					
					// Any of the six dimensions that is empty but flagged as a key in ISKEY sets
					// the error status, which then skips session creation.
					for (int i=0;i<6;i++)
					{
						if ((query.getDimSize(i)==0) && ISKEY[i]) 
							{ 
								set_error_status();
							}
					}
					// Error status recorded earlier in the request also lands here, for example
					// when the database failed to open.
					if (get_error_status())
					{
					}
					else
					{
						//Session
						if (!((user==null)||(user.get_error_status())))
							session=new Session(DB,user.getID_long_value(),UserHost,query);
						else
							session=new Session(DB,UserHost,query);
				
					}
				}//if ID
				else	//ID && !feedback_session
				{
					// A nonzero ID with a query string reuses that stored session, and the query
					// text is not parsed again.
					session=new Session(DB,ID);
				}

			// Set even when session creation was skipped because of an error.
			feedbackValid=true;
		}//if query
		else //no query: reload the session by its ID
		if (ID!=0)
		 {
			
		 		// No query text: the session is reloaded by ID and its stored query text is copied
		 		// back into queryStr.
		 		session=new Session(DB,ID);
		 		feedbackValid=true;
		 		Query query = session.getQuery();
		 		if (query!=null && !query.get_error_status()) queryStr = query.getqueryStr();
			 
		 }
		//session is ready
		if (!feedback_session)
			if (session!=null && !session.get_error_status())
			{	
				// The feedback path is left out because its result list already carries the new
				// profile; the evaluation path comes through here and takes the list and stored
				// profile again.
				result_list=session.get_unit_list();
				if (ID!=0)
					{
							// A stored profile is read only when a session was reloaded; a new
							// session keeps whatever profile is already held (null after Reset).
							profile=DB.get_used_profile(session.getsessionID());
					}
				if (profile!=null)
					{
						usedprofileID=profile.getID();
						result_list.set_profile(profile.getWeightVector());
					}
			}//if !error status
		// The page is prepared only from a valid result list, so scroll and result stay null
		// otherwise.
		if (result_list!=null && !result_list.get_error_status()) 
			prepareUserView(result_list);
		
	}//try 
	catch (Exception e)	{ set_error_message("fuck: \n"+e.toString());}
	
		
		
		// Reached whether or not the try block threw an Exception, because the catch only records
		// a message and does not rethrow.
		DB.CloseConnect(); 
		
	}//execute
	public String getWelcome()
	{
		String wel="";
		if (user!=null)
			{
				wel+="You are "+user.getName()+", aren't you!";
			}
		else wel+="You can login or register here >><br>";

		return wel;
	}
	public boolean isLogin()
	{
		return (user!=null) && !user.get_error_status();
	}
	/**
	 * A null cookie array leaves user as it is; otherwise user is replaced by what regDB returns
	 * for the ID read from the cookie.
	 */
	public void setCookies(Cookie[] S)
	{
		if (S!=null)
		{
		int k=0;
		String userid=new String();
		// Stops at the first cookie with that name; if none matches, k equals S.length and userid
		// stays an empty string.
		while((k<S.length) && (!(S[k].getName().equals("seev_cookie"))))	{k++; S[k-1].getName();}
		if (k<S.length) userid = S[k].getValue();
		//REGLBDB
		regDB reg = new regDB();
		user=reg.getUser(userid);
		reg.CloseConnect();
}//of if
	}//end sCO0KI
	/**
	 * Worked example with RproP=10 and N=25 positive results: for RPage=2, 30>25, so N=25-20=5
	 * bodies are fetched from offset 20; for RPage=0, 10 is not greater than 25 and N>10, so N=10.
	 */
	private boolean prepareUserView(Result_List r_l)
		{
			if (r_l!=null && !r_l.get_error_status())
			{
				scroll=new Scroll();
				int N=r_l.getPositiveLength();
								
				// The session ID is put into the link text so the scroll links reload this same
				// session.
				compositQuery=createCompositQuery(compositQuery, session.getsessionID());
				scroll.create(RPage,RproP,N,session.getsessionID(),compositQuery);
				
				if (((RPage+1)*RproP)>N) N=N-(RPage*RproP);
				else	
				if (N>RproP) N=RproP;
				
				
			//retrieve the document bodies of the current page
			result=new  Result(DB.ObtainDocBodies(r_l,session.getsessionID(),RPage*RproP,N));
				// Lets the view number the results by their position across all pages rather than
				// from one on each page.
				result.setStartNum(RPage*RproP);
			return true;
			}
			return false;
		}
	public String print_profile()
		{
			if (profile!=null && !profile.get_error_status())
			{
				return "<p>"+"Current profile: "+profile.toString()+"</p>";
			}
			return "";
		}
    public boolean FeedbackValid()
		{
			return feedbackValid;
		}
	//before parsing
	/*********************************************************************
	 * manager gets all the inputs and sets the important properties	 *
	 * - setqueryStr	--- sets queryStr								 *
	 * - setsubmit		--- indicates that the user submitted query		 *
	 ********************************************************************/
	public void  setqueryStr (String x)
	{if (x!=null && x!="")	  {queryStr=x; submit=true;}               //set query string
			else set_error(EMPTY_QUERY);
	}
	/**
	 * Any non-null value, even an empty one, counts as a submitted query.
	 */
	public void setsubmit_query(String x) { if (x!=null ) {submit=true;}	}//set submit flag
	public void setsubmit_Feedback(String x) { if (x!=null ) {feedback_session=true;}	}//set submit flag
	public void setsubmit_Evaluation(String x) 
		{ if (x!=null ) {evaluation_session=true;}
		  set_error_message("au");
		}//set submit flag


	/**
	 * An empty string leaves searchIn unchanged; a null or non-numeric value ends in
	 * NumberFormatException, which sets searchIn to 0 and records a message.
	 */
	public void setsearchIn (String x)
	{	if (!"".equals(x))
					{
						Long I;
						try { I = new Long(x); } catch (NumberFormatException e) { I = null; }
						if (I!=null)
						 searchIn=I.longValue();
						else
						{
							set_error_message("manager: BAD ID FORMAT");
							searchIn=0;
							}
					}
	}
	

	public void setinClass(String x) { inClass=x;}

	/**
	 * Same parsing rules as setsearchIn: empty leaves ID as it is, unparsable input sets it to 0.
	 */
	public void setID(String x)
	{
		if (!"".equals(x))
		{
			Long I;
			try { I = new Long(x); } catch (NumberFormatException e) { I = null; }
			if (I!=null)
			 ID=I.longValue();
			else
			{
				set_error_message("manager: BAD ID FORMAT");
				ID=0;
				}
		}
	}
	
	public void setNEXTPAGE(String x)
	{
		if (x!="")
		{
			Integer I = new Integer(x);
			if (I!=null)
				RPage=I.intValue();
		}
	}
	
	
	/**
	 * _ID is read only by the feedback and evaluation paths of execute.
	 */
	public void setIDF(String x)
	{
		if (!"".equals(x))
		{
			Long I;
			try { I = new Long(x); } catch (NumberFormatException e) { I = null; }
			if (I!=null)
				 _ID=I.longValue();
			else
			{
				set_error_message("manager: BAD ID FORMAT");
				_ID=0;
				}
		}
	}
	
	public void setIDD(String x)
	{
		if (x!="")
		{
			Long I = new Long(x);
			if (I!=null)
				 IDD=I.longValue();
			else
			{
				set_error_message("manager: BAD ID FORMAT");
				IDD=0;
				}
			set_error_message("Executor IDD: "+x+" "+IDD);
		}
	}
	

	/**
	 * Only the exact text "Submit" sets the flag; other values, including "submit", are ignored.
	 */
	public void setfeedback_submit(String x)
	{
		if (x!=null)
		{
			
			if ("Submit".equals(x))
			{
				submit=true;
			}
		}
	}
	
	/**
	 * Page index for the feedback and evaluation paths; the query and reload paths use RPage from
	 * setNEXTPAGE.
	 */
	public void setpageF(String x)
	{
		if (x!="")
		{
			Integer I = new Integer(x);
			if (I!=null)
			 _RPage=I.intValue();
		}
	}
	
 
	
	/**
	 * Example: Query "q=cat&id=5" becomes "index.jsp?q=cat&id=5", where "&id" is found at index
	 * 15, giving "index.jsp?q=cat". A null Query keeps the previous compositQuery. The match is
	 * case-sensitive, so "&ID" is not cut here.
	 */
	public void setrequest(String Query,String RemoteHost)
		{
			if (Query!=null)
				compositQuery="index.jsp?"+Query;
			int n=compositQuery.indexOf("&id");
			if (n>0) compositQuery=compositQuery.substring(0, n);
			UserHost=RemoteHost;
			set_error_message("Request :"+Query+" "+RemoteHost);
		}
	
	/**
	 * Only the exact text "SIM" turns the flag on; any other text turns it off.
	 */
	public void setSIM(String x)
	{
		if (x.equals("SIM")) SIM = true;
		else SIM=false;
	}
	
	public void setNEIGHBOR(String x)
	{
		if (x.equals("YES")) Neighbor = true;
		else Neighbor=false;
	}
	
	/** setdocFeedback
	 * stores the feedback of result slot i ("positiv"/"negativ" followed by the document ID)
	 * @param x feedback value
	 * @param i slot index
	 */
	public void setdocFeedback(String x,int i)
	{
		// A slot index outside 0..MAXRproP-1 is ignored. Example: "positiv123" stores 1 and
		// document 123 in slot i; text with neither prefix leaves the slot as it was.
		if ((i>=0)&& (i<MAXRproP))
		{
	
		// A null or empty value clears the slot, so that the slot counts as unmarked.
		if ((x==null) || 
			(x==""))  
			   		{feedback[i]=0; feedback_doc[i]=0; return;} 
		if (x.toString().startsWith("negativ"))
			{
				feedback[i]=-1;
				String S=x.toString().substring("negativ".length());
				feedback_doc[i]=new Long(S).longValue();
				
			}
				if (x.toString().startsWith("positiv"))
			{
				feedback[i]=1;
				String S=x.toString().substring("positiv".length());
				feedback_doc[i]=new Long(S).longValue();
			}
		
		}
	}
	
	/**
	 * Each slot has its own one-argument setter so that a form field can be tied to a fixed slot
	 * index; setters exist for slots 0 to 49.
	 */
	public void setdocFeedback0(String x)
			{
				setdocFeedback(x,0);
			}
	
	/**
	 * Example with TmFt false: getTF(0) returns "checked" and sets TFchecked, so later calls
	 * return "" until Reset.
	 */
	public String getTF(int type)
	{
		if (!TFchecked)
		{
			if (  (TmFt && (type==1)) || (!(TmFt) && (type==0))	)
			{
				TFchecked=true;
				return "checked";
			}
			else return "";
		}
		else return "";
	}
	/**
	 * Iterator shared by hasnextClass and nextClass across calls, so class names can be walked one
	 * by one from a page.
	 */
	private Iterator It=null;
	
	/**
	 * Loads the class collection through its own connection on first use, and sets It back to null
	 * when the names run out, so the next loop loads the list again.
	 */
	public boolean hasnextClass()
	{
		
		if (It==null)
		{
			DBconnect DBp = new DBconnect();
			Collection C = DBp.getClasses();
			if (C==null) 
				{
					set_error_status();
					set_error_message("There are no classes");
					return false;
				}
			 It=C.iterator();
			DBp.CloseConnect();
		}
		
		if (It.hasNext()) return true;
		else{It=null; return false;}
	}
	
	/** nextClass
	 * @return class name as a String
	 */
	public String nextClass()
	{
		// Calling nextClass without a prior hasnextClass still loads the list first; it returns
		// null when no names are left.
		boolean b=true;
		if (It==null) b=hasnextClass();
		if (b) return It.next().toString();
		else {It=null; return null;}
	}
	
	/** getSelectedClass
	 * @param ClassName(String)
	 * @return "selected" if this class was chosen by the user
	 */
	public String getSelectedClass(String ClassName)
	{
		if (inClass!=null)
		if (inClass.equals(ClassName)) return "selected";
		return "";
	}
	
	/** createCompositQuery
	 * creates composit query from request and updates it with ID
	 * @param Q
	 * @param _ID
	 * @return the composit query
	 */
	public String createCompositQuery(String Q, long _ID)
	{
		// Example with Q="index.jsp?ID=7&q=cat&NEXTPAGE=2" and _ID=9: removing "?ID=" gives
		// "index.jsp&q=cat&NEXTPAGE=2", removing "&NEXTPAGE" gives "index.jsp&q=cat", and the
		// result is "index.jsp?ID=9&q=cat". If "?" still follows index.jsp, the string comes back
		// without the ID.
		if (Q==null) return null;
		String temp=Q;
		//CROP ID
		{

			temp=extractSubString(temp,"?ID=","&");
			temp=extractSubString(temp,"&USEDPROF","&");
			temp=extractSubString(temp,"&NEXTPAGE","&");
			// the ID goes back in its place after index.jsp, before any other parameters left
			if (temp.endsWith("index.jsp") || temp.startsWith("index.jsp&")) 
				temp="index.jsp?ID="+_ID+temp.substring(9);
		}
		return temp;
	}//end createCompositQuery
	
	/**
	 * Removes the first Pre and everything up to, but not including, the next Suf after it; if no
	 * Suf follows, everything from Pre to the end is dropped. Searching from b+1 keeps a Pre that
	 * begins with Suf from matching itself.
	 */
	private String extractSubString(String main,String Pre, String Suf)
	{
		if (main!=null && Pre!=null && Suf!=null)
		{
			int e,b;
			b=main.indexOf(Pre);
			e=main.indexOf(Suf,b+1);
			String temp = main;
			if (b!=-1)
			{
				temp=main.substring(0, b);
			 	if (e>b) temp+=main.substring(e);
			
			}
		return temp;
		}
		return null;
	}
	
	/** getqueryStr
	 * @return  queryStr - user's query
	 */
	public String getqueryStr() 
	{  
		return queryStr;
	}
	
	/**
	 * Returns null when there is no session or the session carries an error, so callers can tell
	 * whether a session exists.
	 */
	public String getID()	
	{
		if (session!=null && !session.get_error_status())
		{return ""+session.getsessionID();
		} 
		else return null;
	}
	
	public boolean searchIn()
	{
		return true;
	}
	
	/** getRPage
	 * @return  RPage - page number the user is currently on
	 */
	public int getRPage()
	{
		return RPage;
	}
	
/**
 * The rest of the per-slot setters follow the same pattern, each fixing its own slot index.
 */
public void setdocFeedback1(String x)
	{
		setdocFeedback(x,1);
	}

public void setdocFeedback2(String x)
{
	setdocFeedback(x,2);
}

public void setdocFeedback3(String x)
{
	setdocFeedback(x,3);
}

public void setdocFeedback4(String x)
{
	setdocFeedback(x,4);
}

public void setdocFeedback5(String x)
{
	setdocFeedback(x,5);
}

public void setdocFeedback6(String x)
{
	setdocFeedback(x,6);
}

public void setdocFeedback7(String x)
{
	setdocFeedback(x,7);
}

public void setdocFeedback8(String x)
{
	setdocFeedback(x,8);
}
public void setdocFeedback9(String x)
{
	setdocFeedback(x,9);
}

public void setdocFeedback10(String x)
		{
			setdocFeedback(x,10);
		}
public void setdocFeedback11(String x)
{
	setdocFeedback(x,11);
}
public void setdocFeedback12(String x)
{
	setdocFeedback(x,12);
}
public void setdocFeedback13(String x)
{
	setdocFeedback(x,13);
}
public void setdocFeedback14(String x)
{
	setdocFeedback(x,14);
}
public void setdocFeedback15(String x)
{
	setdocFeedback(x,15);
}
public void setdocFeedback16(String x)
{
	setdocFeedback(x,16);
}
public void setdocFeedback17(String x)
{
	setdocFeedback(x,17);
}
public void setdocFeedback18(String x)
{
	setdocFeedback(x,18);
}
public void setdocFeedback19(String x)
{
	setdocFeedback(x,19);
}
public void setdocFeedback20(String x)
{
	setdocFeedback(x,20);
}
public void setdocFeedback21(String x)
{
	setdocFeedback(x,21);
}
public void setdocFeedback22(String x)
{
	setdocFeedback(x,22);
}
public void setdocFeedback23(String x)
{
	setdocFeedback(x,23);
}
public void setdocFeedback24(String x)
{
	setdocFeedback(x,24);
}
public void setdocFeedback25(String x)
{
	setdocFeedback(x,25);
}
public void setdocFeedback26(String x)
{
	setdocFeedback(x,26);
}
public void setdocFeedback27(String x)
{
	setdocFeedback(x,27);
}
public void setdocFeedback28(String x)
{
	setdocFeedback(x,28);
}
public void setdocFeedback29(String x)
{
	setdocFeedback(x,29);
}
public void setdocFeedback30(String x)
{
	setdocFeedback(x,30);
}
public void setdocFeedback31(String x)
{
	setdocFeedback(x,31);
}
public void setdocFeedback32(String x)
{
	setdocFeedback(x,32);
}
public void setdocFeedback33(String x)
{
	setdocFeedback(x,33);
}
public void setdocFeedback34(String x)
{
	setdocFeedback(x,34);
}
public void setdocFeedback35(String x)
{
	setdocFeedback(x,35);
}
public void setdocFeedback36(String x)
{
	setdocFeedback(x,36);
}
public void setdocFeedback37(String x)
{
	setdocFeedback(x,37);
}
public void setdocFeedback38(String x)
{
	setdocFeedback(x,38);
}
public void setdocFeedback39(String x)
{
	setdocFeedback(x,39);
}
public void setdocFeedback40(String x)
{
	setdocFeedback(x,40);
}
public void setdocFeedback41(String x)
{
	setdocFeedback(x,41);
}

public void setdocFeedback42(String x)
{
	setdocFeedback(x,42);
}

public void setdocFeedback43(String x)
{
	setdocFeedback(x,43);
}

public void setdocFeedback44(String x)
{
	setdocFeedback(x,44);
}

public void setdocFeedback45(String x)
{
	setdocFeedback(x,45);
}
public void setdocFeedback46(String x)
{
	setdocFeedback(x,46);
}
public void setdocFeedback47(String x)
{
	setdocFeedback(x,47);
}
public void setdocFeedback48(String x)
{
	setdocFeedback(x,48);
}
/**
 * Last of the slot setters; setdocFeedback ignores any slot at or above MAXRproP.
 */
public void setdocFeedback49(String x)
{
	setdocFeedback(x,49);
}
}
