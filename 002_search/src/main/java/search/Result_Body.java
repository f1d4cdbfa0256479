/*
 * Holds one search result for display: URL, title, description, class name, size, date, IDs, score
 * vector and the user's feedback mark. The constructor clears status for an empty URL or a zero ID
 * or GID. A missing title, description or class only records a message. The getters format these
 * values for output and build feedback entry keys.
 */
package search;

import java.util.Date;

public class Result_Body extends Error {
    private String title=null;
    private String URL=null;
    private String Description=null;
    private String ClassName=null;
    private long LastDate=0;
    private double size;
    private long ID=0;
    private long GID=0;
    private boolean status=true;
    private double[] scores;
    private int feedback_status=0; //-1 - negative, 1 - positive, 0 - undefined yet;
    
    
    public Result_Body(String _url, String _title, String _Desc, double _size, String _Class, long _ID, long _LastDate, long _GID){
        status=true;
        // Only the empty string is rejected here; a null argument passes the check and is stored
        // as null.
        if(!"".equals(_url)) URL=_url; else {set_error_message("result: no URL"); status=false;}
        if(!"".equals(_title)) title=_title; else set_error_message("result: no Title");
        if(_ID!=0) ID=_ID; else {set_error_message("result: no ID"); status=false;}
        if(_GID!=0) GID=_GID; else {set_error_message("result: no GID"); status=false;}
        if(!"".equals(_Desc)) Description=_Desc; else set_error_message("result: no Desription");
        // A non-positive size becomes 0.1, and a non-positive date becomes the current time.
        if(_size>0) size=_size; else size=0.1;
        if(!"".equals(_Class)) ClassName=_Class; else set_error_message("result: no Class");
        if(_LastDate>0) LastDate=_LastDate;
        else LastDate=(new Date()).getTime();
    }
    public void setScores(double[] w){
        if(w!=null) scores=w;
    }
    public boolean getStatus(){
        return status;
    }
    /**
     * Only 1 or -1 are accepted, so once set, the status cannot go back to 0.
     */
    public void set_feedback_status(int _status){
        if(_status==1||_status==-1) feedback_status=_status;
    }
    public int get_feedback_status(){
        return feedback_status;
    }
    public String getTitle(){
        // Concatenation turns a null title into the text "null" rather than returning null.
        String s="";
        s+=title;
        return(s);
    }
    public String getTextURL(){
        String temp=URL;
        int k=1;
        // Inserts "<br>" every 100 characters. Each insertion shifts later text by 4, hence
        // 100*k+4*(k-1); for example the second break falls at 204.
        while(temp.length()>URL_RES_LEN*k+4*(k-1)){
            temp=temp.substring(0, URL_RES_LEN*k+4*(k-1))+"<br>"+temp.substring(URL_RES_LEN*k+4*(k-1), temp.length());
            k++;
        }
        return temp;
    }
    public String getURL(){
        return(URL);
    }
    public String getDesc(){
	    return(Description);
    }
    public String getClassName(){
        return(ClassName);
    }
    public double getSize(){
        return(size);
    }
    public String getDate(){
        Date D=new Date(LastDate);
        // Date.toString splits at spaces into weekday, month, day, time, zone and year, so tokens
        // 2, 1 and 5 give day, month and year.
        String[] T=(D.toString()).split(" ");
        return(T[2]+" "+T[1]+" "+T[5]);
    }
    public String getDOCID(){
        return(""+ID);
    }
    public String getFeedbackEntry(int f_status){
        // For ID 42, status -1 yields "negativ42" and status 1 yields "positiv42"; any other
        // status gives an empty string.
        if(f_status==-1) return new StringBuffer().append("negativ").append(getDOCID()).toString();
        if(f_status==1) return new StringBuffer().append("positiv").append(getDOCID()).toString();
        return("");
    }
}
