/*
 * Holds the documents returned by a search as an array kept in the natural order of
 * Result_Document, which is re-sorted whenever a new profile is pushed into every document. Two
 * lookup maps are built lazily: one from document id to document, and one from document id to
 * array index. Their flags are cleared on each re-sort, so the next lookup rebuilds them against
 * the new order. On top of this ordering, the class scores relevance feedback by rank, averages
 * the six unit_scores components into centroids and an overall mean, and computes a border value
 * from the feedback counts.
 */
package search;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/** Result_List keeps the list of the documents retrieved after a search procedure, also maintains a simple list
*    ResultList = {doc_1, doc_2, ..., doc_k, ..., doc_|L} sorted accordingly with DocScore function.
*  Document doc_1 has the highest weight, whereas document doc_|L has the lowest.
*/

public class Result_List extends Error 
{ private   Result_Document list[];
  @SuppressWarnings("unchecked")
  private   HashMap hash_list;
  @SuppressWarnings("unchecked")
  private   HashMap doc_pos;
  /**
   * These flags tell the lookups whether the maps match the current order of list; set_profile
   * clears both because re-sorting moves documents.
   */
  private   boolean doc_pos_created  = false;
  private   boolean hash_list_created  = false;
  private   double average[];
  
  /**
   * A null array only sets the error status. Otherwise the average is taken before sorting, which
   * gives the same result because a sum does not depend on order.
   */
  public Result_List(Result_Document[] _list)
   {if (_list == null) { set_error_status();}
    else 
	  { list = _list;
		computeAverage();
		Arrays.sort(list);
	  }
   }	

  /**
   * Unlike the first constructor, this one does not fill average; getAverage computes it on first
   * use.
   */
  public Result_List(Result_Document[] _list, double[] _profile)
   {if ((_list == null)||(_profile == null)) { set_error_status();}
    else 
	  { list = _list;
		set_profile(_profile);
	  }
   }	

  /**
   * Returns false and changes nothing for a null profile. Otherwise each document receives the
   * profile before the sort, so the sort compares scores under that profile.
   */
  public boolean set_profile(double[] _profile) 
   {if (_profile == null) return false;
    for (int i=0; i<list.length; i++) 
	   {(list[i]).set_profile(_profile);}
    Arrays.sort(list); // Sort documents according with the current profile
	// possible change in the list => no need to create pos list
	hash_list_created = false;
	doc_pos_created = false;
    return true;
	}
 
  @SuppressWarnings("unchecked")
public void create_hash_list()
   {hash_list = new HashMap();
    for (int i=0; i<list.length; i++) 
	  {hash_list.put(list[i].get_doc_id(), list[i]);}
	hash_list_created = true;
	}		  

  /**
   * An id of 0 is treated as "no document". The map is keyed by the Long values from get_doc_id,
   * so the lookup boxes the argument the same way.
   */
  public Result_Document get_doc(long _doc_id)
  {if (_doc_id == 0) return null;
   if (hash_list_created == false)
     {create_hash_list();}
   if (hash_list_created == false) return null;
   return (Result_Document) hash_list.get(new Long(_doc_id));
  }
  
  public Result_Document get_doc(int i)
   {if ((i>=0)&&(i<list.length)) return list[i];
	return null;
	}
  /**
   * Returns a 1-based rank, or -1 for id 0 or an id not in the list; for example, the document at
   * index 0 gives 1.
   */
  public int get_doc_position(long _doc_id)
   {if (_doc_id == 0) return -1;
    if (doc_pos_created == false)
	  {create_doc_pos();}
	Long key = new Long (_doc_id);
	Integer position = (Integer) doc_pos.get(key);
	if (position == null) return -1;
	return position.intValue()+1;
	}

  @SuppressWarnings("unchecked")
public void create_doc_pos()
   {doc_pos = new HashMap();
    for (int i=0; i<list.length; i++)
	  {Long key = list[i].get_doc_id();
	   Integer value = new Integer(i);
	   doc_pos.put(key, value);
	  }	  
	doc_pos_created = true;
	}
	
  public int getLength() { return list.length;}
  /**
   * Counts only the leading run of documents whose Sum is positive, stopping at the first one that
   * is not, so its result depends on the current sort order.
   */
  public int getPositiveLength() 
   {int n = 0;
    for (int i=0; (i<list.length)&&(list[i].Sum()>0); i++) n++;
	if (n>list.length) n = list.length;
    return n;
   }
   
  public double estimateFeedback(double [] _profile, Feedback feedback)
  {if (set_profile(_profile))
      return estimateFeedback(feedback);
   else return 0;
  }
  
  /**
   * Each judged document is weighed by its 1-based rank pos within the first np positive
   * documents. A positive one inside that range adds (np - pos + 1)/np, and outside it subtracts
   * 1. A negative one outside the range adds 1, and inside it subtracts the same weight. Example
   * with np = 4: a positive at pos 1 adds 1.0, a positive at pos 4 adds 0.25, and a negative at
   * pos 2 subtracts 0.75. When np is 0 no position falls in range, so nothing is divided by zero.
   */
  public double estimateFeedback(Feedback feedback)
   {if ((feedback==null)||feedback.get_error_status()) 
	  return 0.0;

    double score = 0.0;
	int np = getPositiveLength();
	int n = getLength();
	double maxp = 1, maxn = 1;
	int n_pos = feedback.getNumPos();
	int n_neg = feedback.getNumNeg();
	
	if (np>0) maxp = 1;
    
	for (int i=0; i < feedback.length(); i++)
	  {long doc_id = feedback.getDOCID(i);
	   int  pos = this.get_doc_position(doc_id);
	   int status = feedback.getStatus(i);
	   if (status == 1)
		{if ((pos > 0) && (pos <= np))
		   score += maxp * (np - pos + 1)/np;
		 else 
		   score -= 1.0;
		}
	   else if (status == -1)
		 {if ((pos < 0) || (pos > np))
			score += 1.0;
		  else score -= maxp * (np - pos + 1)/np;
		 }
	  }	 
	// A positive score gains a random amount below 1e-7, so two equal positive scores almost never
	// compare equal; zero and negative scores are returned unchanged.
	Random random = new Random();
	if (score>0)
	   score += random.nextDouble()/10000000;

	double med = (n - n_neg + n_pos)/2;  
	double k1 = 0.7;

    return score;
   }

  /**
   * With positive judgments, this averages unit_scores over the judged-positive documents found in
   * the list. Otherwise it averages over the leading positive-sum documents not judged negative.
   * The result always has six components.
   */
  public double[] getPosCentroid(Feedback feedback)
   {if ((feedback==null)||feedback.get_error_status()) return null;
    double [] centroid = new double [6];
	if (feedback.getNumPos()>0)
	  {int k=0;
	   for (int i=0; i < feedback.getLength(); i++)
	   	 if (feedback.getStatus(i) == 1)	
		   {Result_Document R_D = get_doc(feedback.getDOCID(i));
		    if (R_D!=null) 
			  {k++;
		       for (int j=0; j<6; j++)
			      {centroid[j] += R_D.unit_scores[j];}
			  }
		   }
	   // When no judged-positive document is found in the list, the division is skipped and the
	   // centroid stays all zeros.
	   if (k>0) for (int j=0; j<6; j++) centroid[j] = centroid[j]/k;
	  }
	else
	  {int k = 0;
	   for (int i=0; i<this.getPositiveLength(); i++)
	     if (feedback.getStatus(get_doc(i).get_doc_id_longValue())!= -1)	 
	   	   {Result_Document R_D = get_doc(i);
		    if (R_D!=null) 
			  {k++;
		       for (int j=0; j<6; j++)
			      {centroid[j] += R_D.unit_scores[j];}
			  }
		   }
	   for (int j=0; j<6; j++) centroid[j] = centroid[j]/k;
      }

	return centroid;	
   } 

  /**
   * Mirrors getPosCentroid: it averages over the negatively judged documents, or, without any,
   * over the leading positive-sum documents not judged positive.
   */
  public double[] getNegCentroid(Feedback feedback)
   {if ((feedback==null)||feedback.get_error_status()) return null;
    double [] centroid = new double [6];
	if (feedback.getNumNeg()>0)
	  {int k = 0;
       for (int i=0; i < feedback.getLength(); i++)
   		  if (feedback.getStatus(i) == -1)	
			{Result_Document R_D = get_doc(feedback.getDOCID(i));
		     if (R_D!=null) 
			  {k++;
		       for (int j=0; j<6; j++)
			      {centroid[j] += R_D.unit_scores[j];}
			  }
		    }
	   for (int j=0; j<6; j++) centroid[j] = centroid[j]/k;
	  }
	else
	  {int k=0;
	   for (int i=0; i<this.getPositiveLength(); i++)
	     if (feedback.getStatus(get_doc(i).get_doc_id_longValue())!=1)	
	   	   {Result_Document R_D = get_doc(i);
		    if (R_D!=null) 
			  {k++;
		       for (int j=0; j<6; j++)
			      {centroid[j] += R_D.unit_scores[j];}
			  }
		   }
	   for (int j=0; j<6; j++) centroid[j] = centroid[j]/k;
      }

	return centroid;	
   } 
   
  /**
   * A document whose unit_scores is null adds nothing, but it is still counted in n, so it pulls
   * every component toward zero.
   */
  public void computeAverage()
   {average = new double[6];
	Arrays.fill(average, 0.0);
	int n = getLength();
	
	for (int i=0; i<n; i++)
	  {double [] temp = get_doc(i).unit_scores;
	   if (temp != null) 
	     {for (int j=0; j<6; j++) average[j] += temp[j];}
	  }

	for (int j=0; j<6; j++) 
	  average[j] = average[j]/n;
   }
    
  /**
   * Computed lazily here because the profile constructor does not compute it.
   */
  public double[] getAverage() 
   {if (average == null) computeAverage();
    return average;
   }
 
  /**
   * Returns -1 when more documents are judged than the list holds.
   */
  public double maxBorder(Feedback feedback)
   {int n_pos = feedback.getNumPos();
	int n_neg = feedback.getNumNeg();
	int n = this.getLength();
	if (n_pos + n_neg > n) return -1;
	
	// The division is done on ints before widening. Example: n = 10, n_pos = 2, n_neg = 2 gives np
	// = 5, then d = 2*(10-2+1)/10 + 2 = 3.8; with n = 9 the same counts give np = 4.
	double np = (n - n_neg + n_pos)/2;
	double d = (n_pos * (2*np - n_pos +1))/(2*np)+n_neg;	
	
	return d;
    }
}
