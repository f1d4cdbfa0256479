/*
 * Counts positive and negative votes per document for one profile, then uses those counts to score
 * result lists. buildCluster opens a connection and lets profileDB.createFeedbackCluster fill this
 * object. When that succeeds, purge prunes both vote maps. estimateResultList then rewards
 * documents still in the positive map and penalizes those in the negative map. The error flag
 * inherited from Error makes every getter return 0 or null.
 */
package search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FeedbackCluster extends Error implements Serializable{
	/**
	 * Document ID mapped to the number of +1 votes; Dneg holds the -1 counts the same way.
	 */
	private HashMap Dpos;
	private HashMap Dneg;
	private HashSet allDocs;
	/**
	 * Transient, so it is not written when this object is serialized.
	 */
	private transient profileDB DB;
	private long profileID;
	
	
	public FeedbackCluster(long _profileID){
		Dpos = new HashMap();
		Dneg = new HashMap();
		allDocs = new HashSet();
		DB = new profileDB();
		// A zero ID flags an error, but the ID is still stored.
		if (_profileID == 0) {
			this.set_error_status();
		}
		profileID = _profileID;
		this.DB.CloseConnect();
	}
	
	/**
	 * -Взвращает ProfileID из данного кластера
	 * @return - profileID из данного кластера
	 */
	public Long getProfileID() {
		if (this.get_error_status()){
			return null;
		}
		return new Long(profileID);
	}
	
	public long getProfileID_longvalue() {
		if (this.get_error_status()){
			return 0;
		}
		return profileID;
	}
	/**
	 * Инициализация кластера
	 */
	public void buildCluster() {
		DB.OpenConnect();
		// purge runs only if the database fill succeeded; otherwise the error flag is set.
		if (!this.get_error_status() && DB.createFeedbackCluster(this)){
			this.purge();
		}
		else {
			this.set_error_status();
		}
		DB.CloseConnect();
	}
	
	public void add(Long docid, int status ){
		// Status 0 and null IDs are ignored. Repeated calls add up, so add(5, 1) twice leaves Dpos
		// {5: 2}.
		if (!this.get_error_status() && docid!=null &&  (status==-1 || status==1 )) {
			allDocs.add(docid);
			if (status==-1){
				Integer I=(Integer)(Dneg.get(docid));
				if (I==null){
					I = new Integer(0);
				}
				I= new Integer(I.intValue()+1);
				Dneg.put(docid, I);
			}
			if (status==1){
				Integer I=(Integer)(Dpos.get(docid));
				if (I==null){
					I = new Integer(0);
				}
				I= new Integer(I.intValue()+1);
				Dpos.put(docid, I);
			}
			
		}
	}
	
	public int getSizeDpos(){
		if (this.get_error_status()){
			return 0;
		}
		return this.Dpos.size();
	}
	public int getSizeDneg(){
		if (this.get_error_status()){
			return 0;
		}
		return this.Dneg.size();
	}
	
	public boolean purge(){
		if (!this.get_error_status()){
			
			Object [] os = Dneg.values().toArray();
			int n_I= os.length;
			Integer [] negI = null;
			if (n_I>0){
				negI = new Integer[n_I];
				for (int j=0;j<n_I;j++){
					negI[j] = (Integer)os[j] ;
				}
			}
			
			os = Dpos.values().toArray();
			n_I= os.length;
			Integer [] posI = null;
			if (n_I>0){
				posI = new Integer[n_I];
				for (int j=0;j<n_I;j++){
					posI[j] = (Integer)os[j] ;
				}
			}
			
			double avgPos = 0;
			double avgNeg = 0;
			// Both averages are taken before any removal. If either map is empty, nothing is
			// pruned and false is returned.
			if (negI!=null && negI.length>0){
				for (int i=0;i<negI.length;i++){
					avgNeg+=negI[i].doubleValue();
				}
				avgNeg = avgNeg /(double)(negI.length);
			}
			else {
				return false;
			}
			if (posI!=null && posI.length>0){
				for (int i=0;i<posI.length;i++){
					avgPos+= posI[i].doubleValue();
				}
				avgPos = avgPos /(double)(posI.length);
			}
			else {
				return false;
			}
			Iterator It = allDocs.iterator();
			while (It.hasNext()) {
				Long docid = (Long) It.next();
				int pos=0;
				int neg=0;
				Integer Ipos = (Integer) Dpos.get(docid);
				Integer Ineg = (Integer) Dneg.get(docid);
				if (Ipos!=null){
					pos=Ipos.intValue();
				}
				if (Ineg!=null){
					neg= Ineg.intValue();
				}
				
				// Net votes above the negative average drop the document from Dneg. Net votes
				// below the positive average drop it from Dpos. For example, with avgPos 2 and
				// avgNeg 1.5, pos 1 and neg 2 give -1, so the document stays in Dneg but leaves
				// Dpos.
				if (pos-neg>avgNeg){
					Dneg.remove(docid);
				}
				if (pos-neg<avgPos){
					Dpos.remove(docid);
				}
			}
			return true;
		}
		return true;
	}

public double estimateResultList(Result_List RL) {
	if (this.get_error_status()) return 0;
	double score=0;
	for (int i=0; i<RL.getLength() && i<Constants.TOPK;i++){
		Long docid = RL.get_doc(i).get_doc_id();
		// Dpos is checked first, and each hit is worth 1/size. With 4 positives and 2 negatives,
		// two positive hits and one negative hit give 0.5 - 0.5 = 0.
		if ( Dpos.containsKey(docid)){
			score=score+1.0/this.getSizeDpos();
		}
		else if ( Dneg.containsKey(docid)){
			score=score-1.0/this.getSizeDneg();
		}
	}
	return score;
}



}
