/*
 * Turns a raw query string into a Vector of query_body tokens and rejects malformed queries. split
 * cuts the text at each delimiter character in Regex and keeps each delimiter as its own token.
 * parse wraps every token in a query_body, whose getTYPE decides whether it is a bracket, AND, OR
 * or a plain term, then checks where operators are placed and whether the bracket totals match. On
 * failure it records QUERY_BAD_FORMAT on the shared error object and returns null. The flag set by
 * setTmFt is passed to every token, so set it before calling parse.
 */
package search;

import java.util.Collection;
import java.util.Vector;

/**
 * Query Parser  
 *  
 */

public class query_parser{
	private error Error;
	/**
	 * Each character is a separate delimiter, not a regular expression: space, both square
	 * brackets, both parentheses and the pipe.
	 */
	private String Regex=" []()|";
	// true for term search, false for feature search
	private boolean TmFt;

	
	public query_parser(error error)
	{
		if (error!=null)
			Error=error;
	}
	
	public void setTmFt(boolean z){
		TmFt=z;
	}
	
	/**
	 * Finds whichever delimiter occurs first and emits the text before it, then the delimiter as a
	 * one-character token, then carries on after it. For example "a(b c" yields "a", "(", "b", "
	 * ", "c". A delimiter at the start emits only itself, and text with no delimiter left is
	 * emitted whole.
	 */
	private Collection split( String content, String regex )
	{
		 Vector list=new Vector();
		 char regexs[]=regex.toCharArray();
		 int len=0;
		 int index=0;
		 int start;
		String temp=new String();
		String substr=content;
		
		while (substr.length()>0)
		{
			start=substr.length();
			index=-1;
			for (int i=0; i<regexs.length;i++)
				if (substr.indexOf(regexs[i])>=0)
						if (substr.indexOf(regexs[i])<start)
					{
						start=substr.indexOf(regexs[i]);
						index=i;
					}
			if(index==-1)
			{list.add(substr);
			substr="";
			len++;
			}
			else
				{
				if(start==0)
					{list.add(substr.substring(start, start+1));
					len++;
					substr=substr.substring(start+1,substr.length());
					}
					else
						if(start==substr.length()-1){list.add(substr.substring(0, start));
						len++;
						list.add(substr.substring(start, start+1));
						len++;
							substr ="";
						}
							else
							{
								list.add(substr.substring(0,start));
								len++;
								list.add(substr.substring(start, start+1));
								len++;
								substr=substr.substring(start+1,substr.length());
								}
				
				}
					
		}	 
		return list;
	 }
		

	public Vector parse(String query)  {
		 
		Vector Result= new Vector();
		
		// An empty query is rejected before splitting: the error is set and null is returned.
		if (query.equals(""))
		{
			Error.setErr(constants.QUERY_BAD_FORMAT);
			return null;
		}
	
		if (Security_test(query))
		{
			Collection list= split(query, Regex);
			Object [] list_array= list.toArray();
			// true when the previous token was a plain term
			boolean space=false;
			// Net bracket count: each RBRACKET token adds one and each LBRACKET subtracts one.
			// Only the final total is checked, after the loop.
			int counter=0;
			int previousType=-1;
			int currentType=-1;
			for (int i=0 ;i<list_array.length;i++)
			{
				String term=(String)list_array[i];
				query_body QB= new query_body(term, TmFt);
				currentType=QB.getTYPE();
				// Space tokens are dropped here; separators between terms are inserted again
				// below.
				if (!term.equals(" "))
					{	
					switch (currentType)
					{	
						// A closing bracket, AND or OR may not directly follow OR, AND or an
						// opening bracket.
						case constants.RBRACKET: if ((previousType !=constants.OR)&& (previousType!=constants.AND)&&(previousType!=constants.LBRACKET))
									{
									space=false;	
									counter++;
									}
									else
									{
									Error.setErr(constants.QUERY_BAD_FORMAT);
									return null;	
									}	
								 break;
								 
						// An opening bracket right after a term or a closing bracket gets a space
						// token before it, so "a(b)" becomes a, " ", (, b, ).
						case constants.LBRACKET:   if (space||(previousType==constants.RBRACKET))
								 	Result.add(new query_body(" ", TmFt));
								space=false;
						 	      counter--;
								  break;
						case constants.AND: if ((previousType !=constants.OR)&& (previousType!=constants.AND)&&(previousType!=constants.LBRACKET))
                                 space=false;
                                else
                                   {
                                	Error.setErr(constants.QUERY_BAD_FORMAT);
                                	return null;
                                   }
								 break;
						case constants.OR: if ((previousType !=constants.OR)&& (previousType!=constants.AND)&&(previousType!=constants.LBRACKET))
                                 space=false;
                                else
                                   {
                                	Error.setErr(constants.QUERY_BAD_FORMAT);
                                	return null;
                                   }
							break;
						default:
								// Two adjacent terms, or a term after a closing bracket, are
								// joined by an inserted space token, so "a b" yields a, " ", b.
								if (space||(previousType==constants.RBRACKET))			 
									Result.add(new query_body(" ", TmFt));
								space=true;
					}
					Result.add(QB);
					// previousType tracks the last real token; inserted space tokens never change
					// it.
					previousType= QB.getTYPE();
				}
				
			}
			// A nonzero total means one bracket type outnumbers the other; for example "(a" ends
			// at -1.
			if (counter!=0)
			{
				Error.setErr(constants.QUERY_BAD_FORMAT);
				return null;
				
			}	
			
		}
		return Result;	
	}
	
		
	
	// security check hook; currently accepts every query
	private boolean Security_test(String query){
		return true;
	}
	
	

}
