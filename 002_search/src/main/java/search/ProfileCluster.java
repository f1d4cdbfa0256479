/*
 * Keeps a set of profiles with one score each, both keyed by the profile's Long ID in two
 * HashMaps, plus per-dimension mean and deviation arrays of length NF. Lookups by ID read the maps
 * directly. Lookups by position copy the map values into cached arrays, and add and setParams
 * invalidate those arrays. Every constructor sets the inherited error status, and only a setParams
 * call with arrays of matching length clears it. Until then the getters return null or 0, while
 * add still stores entries.
 */
package search;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public class ProfileCluster extends Error implements Serializable {
    private HashMap IDscore=new HashMap();
    private HashMap IDbody=new HashMap();
    private Double[] scores;
    private Profile[] profiles;
    public double[] means;
    public double[] devs;
    private boolean isScores=false;
    private boolean isProfiles=false;
    private int NF=6;
    public ProfileCluster(){
        set_error_status();
    }
    public ProfileCluster(double[] mean, double[] dev){
        set_error_status();
        setParams(6, mean, dev);
    }
    public ProfileCluster(int _NF, double[] mean, double[] dev){
        set_error_status();
        setParams(_NF, mean, dev);
    }
    /**
     * Null or error-flagged profiles are ignored. A repeated ID replaces both the earlier score
     * and the earlier body, so each ID has at most one entry.
     */
    public void add(Profile profile, double score){
        if(profile==null||profile.get_error_status()) return;
        IDscore.put(profile.get_Long_ID(), new Double(score));
        IDbody.put(profile.get_Long_ID(), profile);
        isScores=false;
        isProfiles=false;
    }
    public int getSize(){
        return IDbody.size();
    }
    public Profile getProfile(long profileID){
        if(get_error_status()) return null;
        return (Profile)IDbody.get(new Long(profileID));
    }
    public Profile getProfile(Long profileID){
        if(get_error_status()||profileID==null) return null;
        return (Profile)IDbody.get(profileID);
    }
    /**
     * Position i follows the iteration order of IDbody's values, which need not match the order
     * getScore(int) sees in IDscore. The bounds check means the map is non-empty whenever the
     * cache is built, so profiles is allocated before it is indexed.
     */
    public Profile getProfile(int i){
        if(get_error_status()||i<0||i>=getSize()) return null;
        if(!isProfiles){
            Object[] os=IDbody.values().toArray();
            int n=os.length;
            if(n>0){
                profiles=new Profile[n];
                for(int j=0;j<n;j++){
                    profiles[j]=(Profile)os[j];
                }
            }
            isProfiles=true;
        }
        return(profiles[i]);
    }
    public double getScore(long profileID){
        if(get_error_status()) return 0;
        return ((Double)IDscore.get(new Long(profileID))).doubleValue();
    }
    public double getScore(Long profileID){
        if(get_error_status()) return 0;
        return ((Double)IDscore.get(profileID)).doubleValue();
    }
    public double getScore(int i){
        if(get_error_status()||i<0||i>=getSize()) return 0;
        if(!isScores){
            Object[] os=IDscore.values().toArray();
            int n=os.length;
            if(n>0){
                scores=new Double[n];
                for(int j=0;j<n;j++){
                    scores[j]=(Double)os[j];
                }
            }
            isScores=true;
        }
        return(scores[i]).doubleValue();
    }
    public Collection getProfiles(){
        if(get_error_status()) return null;
        return IDbody.values();
    }
    /**
     * Zero or negative counts fall back to 6, so setNF(0) gives NF 6.
     */
    public void setNF(int _NF){
        if(_NF<=0){
            NF=6;
        }else{
            NF=_NF;
        }
    }
    /**
     * Both arrays must have exactly NF elements after the fallback, so _NF 0 with six-element
     * arrays passes. On failure the previous means and devs stay, but the error status is set. The
     * arrays are kept by reference.
     */
    public void setParams(int _NF, double[] mean, double[] dev){
        setNF(_NF);
        if(mean==null||dev==null||mean.length!=NF||dev.length!=NF){
            set_error_status();
            return;
        }
        means=mean;
        devs=dev;
        isScores=false;
        isProfiles=false;
        unset_error_status();
    }
    public double getMean(int i){
        if(get_error_status()||i<0||i>=NF) return 0;
        return means[i];
    }
    public double getDev(int i){
        if(get_error_status()||i<0||i>=NF) return 0;
        return devs[i];
    }
}
