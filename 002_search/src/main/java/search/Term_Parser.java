/*
 * Classifies one query token into a type code and a keyword. The four single characters space, |,
 * [ and ] and the words AND and OR become operators with an empty keyword. Any other token may be
 * negated by a leading ! or -, may become a domain via the domain: prefix, or may become a
 * similarity term via a trailing %. Plain and similarity keywords are stemmed only when TmFt is
 * false. compareTo ranks types so that sorted terms come in a fixed order.
 */
package search;

/***************************************************************************
*
*     Term_Parser: keeps the information about processed query term 
*
*
***************************************************************************/

public class Term_Parser extends Error implements Comparable
{	
  private String keyword = new String();
  private int    TYPE = 0;
 
  // type codes: 0 keyword, 101 negated keyword, 7 domain, -7 negated domain,
  // 102 similarity (ends with %), 103 negated similarity,
  // 115 AND, 151 OR, 199 exact start, 166 exact stop
  public Term_Parser(String term, boolean TmFt)   // TmFt boolean to indicate stemming or no stemming
    {String _term = term;
	
	 // A null term sets the error status.
	 if ((_term == null)||(_term == "")) { set_error_status();} 
	 else
	   if (_term.length() == 1)
	     {switch(_term.charAt(0))
	        {case ' ': keyword = ""; TYPE = AND; break;
		     case '|': keyword = ""; TYPE = OR; break;
		     case '[': keyword = ""; TYPE = LBRACKET; break;
		     case ']': keyword = ""; TYPE = RBRACKET; break;
			 default: ;
		    }
        }
	   else
	     {if (_term.equals("AND"))	   
		    {keyword = ""; TYPE = AND;}
	      else if (_term.equals("OR"))
		     {keyword = ""; TYPE = OR;}
			else
			  {keyword = _term;
			   TYPE = TERM;		  
		       // Only one leading character is stripped, so "-domain:x.org" becomes NOT_DOMAIN
		       // with keyword "x.org". The domain test needs more than seven characters, so a bare
		       // "domain:" stays a plain term.
		       if ((_term.startsWith("!"))||(_term.startsWith("-"))) 
 	              {_term = _term.substring(1); keyword = _term; TYPE = NOT_TERM;}
                   if ((_term.length() > 7)&&(_term.startsWith("domain:"))) 
		      	      {_term = _term.substring(7); keyword = _term; 
				      	if (TYPE == NOT_TERM) TYPE = NOT_DOMAIN;
					   	else             TYPE =  DOMAIN;
				      }	
		           // A trailing % is kept in the keyword and applies only to non-domain tokens
		           // longer than three characters; for example "!abc%" becomes NOT_WILDCARD
		           // "abc%".
		           if ((_term.length() > 3)&&(_term.endsWith("%"))&&
			           (TYPE != DOMAIN)&&(TYPE != NOT_DOMAIN))
		      	      {keyword = _term; 
				       if (TYPE == NOT_TERM) TYPE = NOT_WILDCARD;
					   else             TYPE = WILDCARD;
				      }	
			   if ((TmFt == false)&&((TYPE == TERM)||(TYPE == NOT_TERM)||
	             (TYPE == NOT_WILDCARD)||(TYPE == WILDCARD))) 
			      keyword = Stem (keyword);
			  }	  
			
          }
     }
	
  public String Stem(String origin)
    {
	  return stemmer.stem(origin);    
	}

  public int getTYPE() { return TYPE; }
  public String getTERM() { return keyword; }
  
  /**
   * Types 3 to 6 always apply and clear the keyword. Other types apply only while a keyword is
   * present. The method returns true only when the resulting type is CLASS, and then the keyword
   * is upper-cased.
   */
  public boolean setTYPE(int type)
    {if ((type>=3)&&(type<=6))
	   {keyword = ""; TYPE = type;}
	 else if (keyword != "") TYPE = type;
	 if (TYPE == CLASS) 
	   {keyword = keyword.toUpperCase();
		return true;
	   }
	 else return false;
	}
  
  /**
   * Ranks CLASS first, then DOMAIN, NOT_DOMAIN, NOT_TERM, NOT_WILDCARD, TERM and WILDCARD, with
   * all other types last, and returns the sign of the rank difference. For example, TERM against
   * DOMAIN gives 6 - 2 = 4, so the result is 1. A null argument compares equal.
   */
  public int compareTo(Object o)
    {int _TYPE = 0;
    
	 if (o != null) _TYPE = ((Term_Parser) o).getTYPE();
     else return 0;

	 int t = 0;
	 switch (TYPE)
	 	  {case NOT_WILDCARD: t = 5; break; 
	 	   case NOT_TERM: t = 4; break; 
	 	   case WILDCARD: t = 7; break; 
	 	   case TERM: t = 6; break; 
	 	   case DOMAIN: t = 2; break; 
	 	   case NOT_DOMAIN: t = 3; break; 
	 	   case CLASS: t = 1; break; 
	 	   default:	 t = 8; break; 
	       }
	 switch (_TYPE)
	 	  {case NOT_WILDCARD: t -= 5; break; 
	 	   case NOT_TERM: t -= 4; break; 
	 	   case WILDCARD: t -= 7; break; 
	 	   case TERM: t -= 6; break; 
	 	   case DOMAIN: t -= 2; break; 
	 	   case NOT_DOMAIN: t -= 3; break; 
	 	   case CLASS: t -= 1; break; 
	 	   default:  t -= 8; break; 
	      }

	 if (t < 0) return -1;		 
     if (t > 0)  return 1;		 
	 return 0;
	}
}
