package search;

import bingo.util.Stemmer;

public class query_body implements Comparable
{
    private String TERM = new String();
    private int    TYPE = 0;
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



    public query_body(String value, boolean test)
    {

	if(value!="")
	    {
		String _term = value;


		if(_term.length()==1)
		    {
			switch (_term.charAt(0)){
			    case '[':
				TERM="";
				TYPE = 4;
				break;
			    case ']':
				TERM="";
				TYPE = 3;
				break;
			    case ' ':
				TERM= "";
				TYPE = 5;
				break;
			    case '|':
				TERM= "";
				TYPE = 6;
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
			  TYPE = 5;
			}
			else if (_term.equals("OR"))
			{
			   TERM= "";
			   TYPE = 6;
			}
			else
			    {
				TERM = value;
				TYPE = 0;
				if((_term.startsWith("!"))||
				   (_term.startsWith("-"))) {_term = _term.substring(1); TERM=_term; TYPE = 1;}
				if((_term.length()>7)&&(_term.startsWith("domain:"))) {
				    _term = _term.substring(7); TERM = _term;
				    if(TYPE==1)
					TYPE = 9;
				    else TYPE = 7;
				}

				if((_term.length()>3)&&(_term.endsWith("%"))&&(TYPE!=7)&&(TYPE!=9))
				    {
					TERM = _term;
					if(TYPE==1)
					    TYPE = 10;
					else TYPE = 2;
				    }
			    }

			if(!test)
			    {
			if((TYPE == 0)||
			   (TYPE == 1)||
			   (TYPE == 2)||(TYPE==10))
			    {
				TERM = Stem(TERM);
			    }
			    }
		    }
	    }
    }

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
	if(((type>=3)&&(type<=6)))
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
	if(TYPE == 8)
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

		switch (TYPE){
		    case 4:
			cmp = 8;
			break;
		    case 3:
			cmp = 8;
			break;
		    case 6:
			cmp = 8;
			break;
		    case 5:
			cmp = 8;
			break;
		    case 8:
			cmp = 1;
			break;
		    case 7:
			cmp = 2;
			break;
		    case 9:
			cmp = 3;
			break;
		    case 1:
			cmp = 4;
			break;
		    case 10:
			cmp = 5;
			break;
		    case 2:
			cmp = 7;
			break;
		    case 0:
			cmp = 6;
			break;
		    default:
			cmp = 8;
			break;
		}

		switch (t){
		    case 4:
			cmp = cmp-8;
			break;
		    case 3:
			cmp = cmp-8;
			break;
		    case 6:
			cmp = cmp-8;
			break;
		    case 5:
			cmp = cmp-8;
			break;
		    case 8:
			cmp = cmp-1;
			break;
		    case 7:
			cmp = cmp-2;
			break;
		    case 9:
			cmp = cmp-3;
			break;
		    case 1:
			cmp = cmp-4;
			break;
		    case 10:
			cmp = cmp-5;
			break;
		    case 2:
			cmp = cmp-7;
			break;
		    case 0:
			cmp = cmp-6;
			break;
		    default:
			cmp = cmp-8;
			break;
		}

		if(cmp<=0)
		    return -1;
		else
		    if(cmp>0)
			return 1;
	    }
	return 0;
    }

}
