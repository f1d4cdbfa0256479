/*
 * Classifies one query token into a type and a term. The single characters [, ], space and |
 * become brackets, AND and OR, as do the words AND and OR. Other text becomes a term: a leading !
 * or - negates it, a domain: prefix makes it a domain filter, and a trailing % makes it a
 * wildcard. Unless TmFt is true, plain and wildcard terms are stemmed and lower-cased. compareTo
 * ranks tokens so that class, domain and negated tokens come before plain terms.
 */
package search;

import bingo.util.Stemmer;

public class query_body implements Comparable
{
    private String TERM = new String();
    private int    TYPE = constants.TERM;
    //OR    == 6
    //AND   == 5
    //LPAR  == 4
    //RPAR  == 3
    //NOT        == 1
    //WLCRD      == 2
    //WRONGTYPE  == 8;
    //STOPWORD   == 0;
    //SITE       == 7
    //NOTSITE    == 9
    //NOTWLCRD   == 10
    private Stemmer S=new Stemmer();



    public query_body(String value, boolean TmFt)
    {

	if(value!="")
	    {
		String _term = value;


		// A single character other than the four symbols leaves TERM empty and TYPE at TERM.
		if(_term.length()==1)
		    {
			switch (_term.charAt(0)){
			    case '[':
				TERM="";
				TYPE = constants.LBRACKET;
				break;
			    case ']':
				TERM="";
				TYPE = constants.RBRACKET;
				break;
			    case ' ':
				TERM= "";
				TYPE = constants.AND;
				break;
			    case '|':
				TERM= "";
				TYPE = constants.OR;
				break;
			    default:
				break;
			}
		    }
		else
		    {
			if(_term.equals("AND"))
			{
			  TERM= "";
			  TYPE = constants.AND;
			}
			else if (_term.equals("OR"))
			{
			   TERM= "";
			   TYPE = constants.OR;
			}
			else
			    {
				TERM = value;
				TYPE = constants.TERM;
				// Only one leading ! or - is stripped; "-domain:abc" becomes NOT_TERM, then
				// NOT_DOMAIN with term abc.
				if((_term.startsWith("!"))||
				   (_term.startsWith("-"))) {_term = _term.substring(1); TERM=_term; TYPE = constants.NOT_TERM;}
				// The length check keeps a bare "domain:" as an ordinary term.
				if((_term.length()>7)&&(_term.startsWith("domain:"))) {
				    _term = _term.substring(7); TERM = _term;
				    if(TYPE==constants.NOT_TERM)
					TYPE = constants.NOT_DOMAIN;
				    else TYPE = constants.DOMAIN;
				}

				// Needs at least four characters, so "ab%" stays a term; the % is kept in TERM.
				if((_term.length()>3)&&(_term.endsWith("%"))&&(TYPE!=constants.DOMAIN)&&(TYPE!=constants.NOT_DOMAIN))
				    {
					TERM = _term;
					if(TYPE==constants.NOT_TERM)
					    TYPE = constants.NOT_WILDCARD;
					else TYPE = constants.WILDCARD;
				    }
			    }

			if(!TmFt)
			    {
			if((TYPE == constants.TERM)||
			   (TYPE == constants.NOT_TERM)||
			   (TYPE == constants.WILDCARD)||(TYPE==constants.NOT_WILDCARD))
			    {
				TERM = Stem(TERM);
			    }
			    }
		    }
	    }
    }

    /**
     * Feeds the term through this instance's Stemmer and returns its result lower-cased.
     */
    public String Stem(String _term)
    {
	S.add(_term.toCharArray(),_term.length());
        S.stem();
	return S.getResultWord().toLowerCase();

    }

    public int getTYPE(){ return TYPE;}
    public String getTERM(){ return TERM;}
    public boolean setTYPE(int type)
    {
	// Types from RBRACKET through OR clear the term. The method returns true only when the
	// resulting type is CLASS, and that case upper-cases the term.
	if(((type>=constants.RBRACKET)&&(type<=constants.OR)))
	    {
		TERM ="";
		TYPE = type;
	    }
	else
	    {
		if(TERM!="")
		    {
			TYPE = type;
		    }
	    }
	if(TYPE == constants.CLASS)
	    {
		TERM = TERM.toUpperCase();
		return true;
	    }
	else return false;
    }

    public int compareTo(Object O)
    {
	if(O!=null)
	    {
		int t   = ((query_body)O).getTYPE();
		int cmp = 0;

		// Each type maps to a rank: CLASS 1, DOMAIN 2, NOT_DOMAIN 3, NOT_TERM 4, NOT_WILDCARD 5,
		// TERM 6, WILDCARD 7, anything else 8. The other token's rank is subtracted, so CLASS
		// against TERM gives 1-6 and returns -1.
		switch (TYPE){
		    case constants.LBRACKET:
			cmp = 8;
			break;
		    case constants.RBRACKET:
			cmp = 8;
			break;
		    case constants.OR:
			cmp = 8;
			break;
		    case constants.AND:
			cmp = 8;
			break;
		    case constants.CLASS:
			cmp = 1;
			break;
		    case constants.DOMAIN:
			cmp = 2;
			break;
		    case constants.NOT_DOMAIN:
			cmp = 3;
			break;
		    case constants.NOT_TERM:
			cmp = 4;
			break;
		    case constants.NOT_WILDCARD:
			cmp = 5;
			break;
		    case constants.WILDCARD:
			cmp = 7;
			break;
		    case constants.TERM:
			cmp = 6;
			break;
		    default:
			cmp = 8;
			break;
		}

		switch (t){
		    case constants.LBRACKET:
			cmp = cmp-8;
			break;
		    case constants.RBRACKET:
			cmp = cmp-8;
			break;
		    case constants.OR:
			cmp = cmp-8;
			break;
		    case constants.AND:
			cmp = cmp-8;
			break;
		    case constants.CLASS:
			cmp = cmp-1;
			break;
		    case constants.DOMAIN:
			cmp = cmp-2;
			break;
		    case constants.NOT_DOMAIN:
			cmp = cmp-3;
			break;
		    case constants.NOT_TERM:
			cmp = cmp-4;
			break;
		    case constants.NOT_WILDCARD:
			cmp = cmp-5;
			break;
		    case constants.WILDCARD:
			cmp = cmp-7;
			break;
		    case constants.TERM:
			cmp = cmp-6;
			break;
		    default:
			cmp = cmp-8;
			break;
		}

		// Equal ranks also give -1, and a null argument gives 0.
		if(cmp<=0)
		    return -1;
		else
		    if(cmp>0)
			return 1;
	    }
	return 0;
    }

}
