/*
 * Holds one row of a search result and builds the links for follow-up searches from it. The
 * constructor copies each field and logs a message for any field that is empty. status turns false
 * when the error object is null or when the URL, ID or GID is missing, so callers should check
 * getStatus before using the row.
 */
package search;

import java.util.Date;

/**
 *  data structure of each row in the search result 
 */


public class result_body{
	
	private String title=null;
	private String URL=null;
	private String Description=null;
	private String ClassName=null;
	private error Error;
	private Date LastDate=new Date();
	private double size; 
	private long ID=0;
	private long GID=0;
	
	private boolean status=true;
	public boolean  getStatus()
	{
		return status;
	}


public result_body(String url, String title, String description,
double size, String className, long ID, Date last_date,error er,long GID)	{
	status = true;
	if(er!=null)
		Error =er;
	else 	
		status=false;	
	if(url!="")	
		URL=url;
	else
		{
		Error.setMes("result: no URL");
		status = false;	
		}	
		
	if(title !="")
		this.title =title;
	else
		Error.setMes("result: no Title");
	
	if (ID !=0)
		this.ID =ID;
	else
	{
		Error.setMes("result: no ID");
		status = false;
	}
	if (GID !=0)
		this.GID =GID;
	else
	{
		Error.setMes("result: no GID");
		status = false;
	}
	if(description !="")
		Description =description;
	else
		Error.setMes("result: no Desription");
	
	// Sizes of zero or less are stored as 0.1.
	if(size >0)
		this.size =size;
	else 
		this.size =0.1;		
	
	if (className !="")
		ClassName =className;	
	else
		Error.setMes("result: no Class");
	
	if (last_date!=null)
		LastDate = last_date;
	else LastDate = new Date();
	
}

public String getTitle(){
	return title;
}


public String getURL(){
	return URL;
}

public String getDesc(){
	return Description;
}

public String getClassName(){
	return ClassName;
}

public double getSize(){
	return size;
}

public String getDate(){
    return LastDate.toGMTString();
}

public String getSimLink(){
    
	// The parameters match what query_executor reads through setSIM, setIDD and setID, so the
	// similarity search can build on the session identified by GID.
	return "index.jsp?"+"SIM=SIM&IDD="+ID+"&ID="+GID;
   
}
public String getNeighborLink(){
    
	return "index.jsp?NEIGHBOR=YES&IDD="+ID;
   
}



}
