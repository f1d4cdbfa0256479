/*
 * Holds one document's per-dimension scores. unit_scores keep the original values, scores are
 * reweighted by set_profile or divided by normalize_by_average, and sum caches their mean.
 * compareTo orders by Sum in descending order, so sorting places the highest-scoring document
 * first.
 */
package search;

public class Result_Document extends Error implements Comparable {
    private Long doc_id=new Long(0);
    public double[] scores;
    public double[] unit_scores;
    public double sum=0;
    private int NF=6;
    /**
     * The error status is set only when D is null and the ID is zero together.
     */
    public Result_Document(long _doc_id, double[] D){
        super();
        if(D==null&&_doc_id==0) set_error_status();
        else{
            doc_id=new Long(_doc_id);
            unit_scores=D.clone();
            scores=D.clone();
            compute_sum();
        }
    }
    public Long get_doc_id(){
        return doc_id;
    }
    public long get_doc_id_longValue(){
        return doc_id.longValue();
    }
    public void normalize_by_average(double[] average){
        if(average==null||average.length!=6) return;
        for(int i=0;i<NF;i++){
            if(average[i]>0) scores[i]=scores[i]/average[i];
        }
        compute_sum();
    }
    /**
     * Rebuilds scores from unit_scores, discarding any earlier normalize_by_average; for example,
     * unit 0.5 with weight 2 gives 1.0.
     */
    public boolean set_profile(double[] profile){
        if(profile==null||profile.length!=NF) return(false);
        for(int i=0;i<NF;i++){
            scores[i]=unit_scores[i]*profile[i];
        }
        compute_sum();
        return(true);
    }
    /**
     * Takes the mean over NF dimensions, so scores [1, 2, 3, 0, 0, 0] give 1.0.
     */
    public void compute_sum(){
        sum=0;
        for(int i=0;i<NF;i++) sum=sum+scores[i];
        sum=sum/(double)NF;
    }
    public double Sum(){
        if(sum==0) compute_sum();
        return sum;
    }
    public void setNF(int _NF){
        if(_NF>0) NF=_NF;
    }
    public int getNF(){
        return NF;
    }
    public int compareTo(Object O){
        if(O==null) return 0;
        Result_Document RD=(Result_Document)O;
        if(RD==null) return 0;
        if(RD.Sum()<Sum()) return -1;
        if(RD.Sum()>Sum()) return 1;
        return 0;
    }
}
