/*
 * Turns a query string into a six-dimension Query. The text is cut into tokens at space, square
 * brackets, parentheses and bar. Term_Parser classifies each token, and its type picks the
 * dimension that receives the term with DEFAULT_VALUE. The TmFt flag set by setTmFt is passed to
 * every Term_Parser.
 */
package search;

import java.util.Collection;
import java.util.Vector;

public class Query_Parser extends Error{
    private String Regex=" []()|";
    private boolean TmFt;
    /**
     * Each delimiter found becomes a token of its own, spaces included, and the text between
     * delimiters becomes one token, so "a (b)" yields "a", " ", "(", "b", ")". Each pass finds the
     * earliest delimiter in the remaining text and cuts just after it.
     */
    private Collection split(String Str, String Regex)
    {
        Vector res = new Vector();
        char[] Ch = Regex.toCharArray();
        int i = 1;
        String temp = new String();
        temp = Str;
        int len = 0;
        int min = temp.length();
        int minR = -1;
        while (temp.length() > 0)
        {
            min = temp.length();
            minR = -1;
            for (i = 0; i < Ch.length; i++)
                if (temp.indexOf(Ch[i]) >= 0 && temp.indexOf(Ch[i]) < min)
                {
                    min = temp.indexOf(Ch[i]);
                    minR = i;
                }
            if (minR == -1)
            {
                res.add(temp);
                temp = "";
                len++;
            }
            else
            {
                if (min == 0)
                {
                    res.add(temp.substring(min, min+1));
                    len++;
                    temp = temp.substring(min+1, temp.length());
                }
                else
                {
                    if (min == temp.length()-1)
                    {
                        res.add(temp.substring(0, min));
                        len++;
                        res.add(temp.substring(min, min+1));
                        temp = "";
                        len++;
                    }
                    else
                    {
                        res.add(temp.substring(0, min));
                        len++;
                        res.add(temp.substring(min, min+1));
                        len++;
                        temp = temp.substring(min+1, temp.length());
                    }
                }
            }
        }
        return(res);
    }
    public Query parse(String _query){
        Vector termsV=new Vector();
        Query query;
        // A null query records QUERY_BAD_FORMAT and yields null rather than an empty Query.
        if(_query==null) {set_error(QUERY_BAD_FORMAT);return null;}
        _query=security(_query);
        termsV=(Vector)split(_query, Regex);
        query=new Query(6, _query);
        for(int i=0;i<termsV.size();i++){
            String terms=(String)termsV.elementAt(i);
            Term_Parser TP=new Term_Parser(terms, TmFt);
            // Tokens whose type falls outside 0 to 5 are dropped, since the Query has six
            // dimensions.
            if(TP.getTYPE()>=0&&TP.getTYPE()<6)
                query.put(TP.getTYPE(), TP.getTERM(), DEFAULT_VALUE);
        }
        return query;
    }
    public void setTmFt(boolean _TmFt){
        TmFt=_TmFt;
    }
    private String security(String _query){
        return _query;
    }
}
