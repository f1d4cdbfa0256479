package search;

import java.util.Vector;

/**
 * Builds the SQL of the search: the rows (id, IDF) that fill a session table, the ids of a session
 * table in the chosen order, similar documents and link neighbours. Values stand inside the SQL
 * text, quoted and escaped.
 */
public class query_builder
{
	private error Error;
	// SEEV_FEATURE (stems) for a feature search, SEEV_ORIGIN (words as written) for a term search
	private String Table = constants.FEATURE_T;
	// session table of an earlier result to search in, or null
	private String IDSearch = null;
	private String Result = null;

	public query_builder(error er)
	{
		if(er!=null) Error = er;
	}

	public void setTerm()
	{
		Table = constants.TERM_T;
	}

	public void setFeatures()
	{
		Table = constants.FEATURE_T;
	}

	public void setIDSearch(String idTable)
	{
		IDSearch = idTable;
	}

	/**
	 * Turns the query_body tokens into a condition on the documents D: AND binds before OR,
	 * brackets group, a class token applies to the whole query. The IDF of a document is the sum
	 * of the IDF of the query's terms it holds.
	 */
	public boolean build(Vector tokens)
	{
		Result = null;
		if(tokens==null)
		{
			Error.setMes("query_builder: no query to build");
			return false;
		}
		String cond = "";
		String terms = "";
		String classCond = "";
		// Operator for the next operand. It is reset to and after each operand, so an OR token
		// joins only its two neighbours.
		String op = " and ";
		// true when the condition so far ends with an operand, so the next one needs op
		boolean operand = false;
		for(int i=0;i<tokens.size();i++)
		{
			query_body QB = (query_body)tokens.elementAt(i);
			int type = QB.getTYPE();
			String piece;
			switch(type)
			{
			case constants.AND:
				op = " and ";
				continue;
			case constants.OR:
				op = " or ";
				continue;
			case constants.RBRACKET:
				cond += ")";
				operand = true;
				continue;
			case constants.CLASS:
				// Collected apart and appended outside the bracketed condition, so a class limits
				// the whole query.
				classCond += " and upper(D.classname) = "+quote(QB.getTERM());
				continue;
			case constants.LBRACKET:
				piece = "(";
				break;
			case constants.DOMAIN:
			case constants.NOT_DOMAIN:
				piece = (type==constants.NOT_DOMAIN?"not ":"")+"lower(D.URL) like "+
					quote("%"+QB.getTERM().toLowerCase()+"%");
				break;
			default:
				String match = "term "+(type==constants.WILDCARD||type==constants.NOT_WILDCARD?"like ":"= ")+
					quote(QB.getTERM());
				// Only positive terms add to the score; negated terms and domains only filter.
				if(type==constants.TERM||type==constants.WILDCARD)
					terms += (terms.length()>0?" or F.":"F.")+match;
				piece = "D.id "+(type==constants.NOT_TERM||type==constants.NOT_WILDCARD?"not in":"in")+
					" (select id from "+Table+" where "+match+")";
			}
			if(operand) cond += op;
			cond += piece;
			op = " and ";
			// After an opening bracket the next operand gets no operator. Example: a OR b gives
			// "D.id in (...) or D.id in (...)".
			operand = type!=constants.LBRACKET;
		}
		// An empty query selects nothing instead of producing "where ()".
		if(cond.length()==0) cond = "1=0";
		// nvl gives documents matched only by domain or negation a score of 0 instead of null.
		String score = terms.length()==0?"0":
			"nvl((select sum(F.idf) from "+Table+" F where F.id = D.id and ("+terms+")), 0)";
		String in = IDSearch==null?"":" and D.id in (select id from "+IDSearch+")";
		Result = best("select D.id, "+score+" from "+constants.DOC_T+" D where ("+cond+")"+classCond+in);
		return true;
	}

	public String getResult()
	{
		return Result;
	}

	/**
	 * The ids of a session table in the chosen order; dbconnect pages through its column id.
	 */
	public String orderedQuery(String order, String idTable)
	{
		return "select T.id from "+constants.DOC_T+" D, "+idTable+" T where T.id = D.id"+OrderBy(order);
	}

	/**
	 * The ids of a session table in the default order, up to the last one of the page.
	 */
	public String AdvancedQuery(String idTable, int page, int perPage)
	{
		// page counts from 0: page 2 with 10 per page takes the first 30 ids.
		return "select * from ("+orderedQuery(constants.DEFAULT_ORDER, idTable)+") where rownum <= "+
			(page+1)*perPage;
	}

	/**
	 * The clause that sorts the documents D of a session table T. Auto ranks by the query's IDF
	 * raised by the document's authority.
	 */
	public String OrderBy(String order)
	{
		// Auto example: IDF 2 and authority 0.5 give 3; a missing authority counts as 0.
		String key = "T.IDF * (1 + nvl(D.authority, 0))";
		if(constants.AUTH_ORDER.equals(order)) key = "D.authority";
		else if(constants.HUB_ORDER.equals(order)) key = "D.hub";
		else if(constants.TFIDF_ORDER.equals(order)) key = "T.IDF";
		else if(constants.DATE_ORDER.equals(order)) key = "D.LASTDATE";
		// The id after the key keeps ties in a fixed order from one page request to the next.
		return " order by "+key+" desc nulls last, T.id";
	}

	/**
	 * Documents of table (SEEV_DOCUMENTS or an earlier result) sharing features with docId,
	 * scored by the products of the shared features' IDF.
	 */
	public String simQuery(String table, long docId)
	{
		return best("select F.id, sum(F.idf * G.idf) from "+constants.FEATURE_T+" F, "+constants.FEATURE_T+
			" G, "+table+" R where G.id = "+docId+" and F.term = G.term and F.id = R.id and F.id <> "+
			docId+" group by F.id");
	}

	/**
	 * Documents that docId links to or that link to docId, scored by the number of such links.
	 */
	public String neighborQuery(long docId)
	{
		// union all keeps both directions, so two documents that link to each other count 2.
		return best("select L.id, count(*) from (select target id from SEEV_LINKS where id = "+docId+
			" union all select id from SEEV_LINKS where target = "+docId+") L, "+constants.DOC_T+
			" D where L.id = D.id and L.id <> "+docId+" group by L.id");
	}

	// the MAX_RES_NUM rows of highest score
	private String best(String query)
	{
		// Sorted by the second column, the score, in an inner query, because Oracle numbers rownum
		// before order by in the same query.
		return "select * from ("+query+" order by 2 desc) where rownum <= "+constants.MAX_RES_NUM;
	}

	private String quote(String value)
	{
		// Single quotes are doubled: it's becomes 'it''s'.
		return "'"+value.replace("'", "''")+"'";
	}
}
