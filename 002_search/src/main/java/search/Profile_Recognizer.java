/*
 * Derives weighting profiles for result lists in two ways. One comes from user feedback through
 * deltaXY and is normalized so its largest magnitude is 1. The other is the global profile whose
 * feedback cluster rates the list highest, with a unit profile of six ones as the fallback.
 */
package search;

import java.util.Arrays;

public class Profile_Recognizer extends Error {
    public Profile getDistinctProfile(Result_List r_l, Feedback feedback){
        if(r_l==null||r_l.get_error_status()||feedback==null||feedback.get_error_status()) return null;
        deltaXY dXY=new deltaXY(r_l, feedback);
        double[] p_vector=dXY.computeProfile();
        p_vector=normalize(p_vector, 1);
        if(p_vector==null) return null;
        Profile profile=new Profile(p_vector);
        set_error_message("Profile: "+profile.toString());
        if(!profile.get_error_status()) return profile;
        return null;
    }
    public Profile getUnitProfile(){
        double[] p=new double[6];
        Arrays.fill(p, 1);
        return new Profile(p);
    }
    public Profile getGlobalProfile(Result_List RL){
        if(get_error_status()||RL==null||RL.get_error_status()) return null;
        get_global_profiles();
        if(GLOBALPROFILES==null) return null;
        int n=GLOBALPROFILES.length;
        double[] scores=new double[n];
        for(int i=0; i<n; i++){
            FeedbackCluster FC=GLOBALPROFILES[i].getFeedbackCluster();
            if(FC!=null)
                scores[i]=FC.estimateResultList(RL);
        }
        // Picks the highest positive score and keeps the earlier index on ties, so for scores [0,
        // 0.4, 0.7, 0.7] j ends at 2. If no score is positive, the unit profile is returned.
        int j=0;
        for(int i=0; i<n; i++){
            if(scores[i]>0&&scores[i]>scores[j])
                j=i;
        }
        Profile p=null;
        if(n>0&&scores[j]>0)
            p=GLOBALPROFILES[j];
        if(p==null) return getUnitProfile();
        return p;
    }
    public Profile get_general_profile(){
        return null;
    }
    /**
     * Scales the vector so its largest absolute value becomes n. For [2, -4, 1], n 1 divides by 4
     * to give [0.5, -1, 0.25], and n 2 divides by 2. An all-zero vector yields null.
     */
    public double[] normalize(double[] _p_vector, double n){
        if(_p_vector==null||get_error_status()||n==0) return null;
        double[] p_vector=new double[_p_vector.length];
        double max=0;
        for(int i=0;i<_p_vector.length;i++){
            if(max<Math.abs(_p_vector[i]))
                max=Math.abs(_p_vector[i]);
        }
        max=max/n;
        if(max==0) return null;
        for(int i=0;i<_p_vector.length;i++){
            p_vector[i]=_p_vector[i]/max;
        }
        return(p_vector);
    }
}
