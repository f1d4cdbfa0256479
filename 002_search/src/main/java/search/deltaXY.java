/*
 * Turns the positive and negative feedback centroids of a result list into a per-feature weight
 * vector. The constructor loads both centroids for the given Feedback. computeProfile then scores
 * each feature by how the two centroids differ and fixes weights greedily, highest score first. An
 * errored instance gets an all-ones vector instead.
 */
package search;

import java.util.Arrays;

public class deltaXY extends Error {
    private Result_List result_list;
    private Feedback feedback;
    private int NF = 6;
    private double[] posCentroid = new double[NF];
    private double[] negCentroid = new double[NF];

    public deltaXY(Result_List _result_list, Feedback _feedback) {
	if(_result_list == null || _feedback == null || _feedback.get_error_status() || _result_list.get_error_status()) {
	    set_error_status();
	}
	else{
	    result_list = _result_list;
	    feedback = _feedback;
	    posCentroid = result_list.getPosCentroid(feedback);
	    negCentroid = result_list.getNegCentroid(feedback);
	}
    }

    /**
     * Replaces both centroids with zero arrays of the new length, so any values loaded by the
     * constructor become zeros; sizes of zero or less are ignored.
     */
    public void set_NF(int _NF) {
	if (_NF > 0){
	    NF = _NF;
	    posCentroid = new double[NF];
	    negCentroid = new double[NF];
	}
    }

    public double[] unit() {
	double[] d = new double[NF];
	Arrays.fill(d, 1);
	return d;
    }

    public double[] computeProfile() {
	if( get_error_status()){
	    return unit();
	}

	for(int i=0; i<NF; ++i){
	    set_error_message("centroids: p>"+posCentroid[i]+" n>"+negCentroid[i]);
	}

	if (get_error_status()) {return null;}
	double[] solution  = new double[NF];
	double[] dXY       = new double[NF];
	double[] kXY = new double[NF];
	int[] order = new int[NF];
	double mindxy = 0;
	double[] avg;
	double dxy; double kxy;

	for(int i=0; i<NF; ++i){
	    dxy = posCentroid[i] - negCentroid[i];
	    dXY[i] = dxy;
	    if ( (Math.abs(dxy)>0) && ((Math.abs(dxy) < mindxy) || (mindxy == 0)))
		mindxy = Math.abs(dxy);
	}
	if (mindxy <=0){mindxy = 1;}
	else{mindxy = mindxy * 0.9999999;}
	avg = result_list.getAverage();
	for(int i=0; i<NF; ++i){
	    Integer I = new Integer(i);
	    dxy = dXY[i];
	    kxy = 1;
	    // Score is the centroid ratio signed by dxy's direction, or 1000000 or -1000000 when the
	    // divisor is not positive, then scaled by dxy over the list average. For example, pos 0.4,
	    // neg 0.2 and avg 0.3 give 2 times 0.2/0.3, about 1.33.
	    if (dxy > 0){
		if(negCentroid[i] > 0){
		    kxy = 1*posCentroid[i]/negCentroid[i] ;
		}
		else{
		    kxy = 1000000;
		}
	    }
	    else if(dxy < 0){
		if(posCentroid[i]>0){
		    kxy = -1*negCentroid[i]/posCentroid[i];
		}
		else{
		    kxy = -1000000;
		}
	    }
	    if(dxy != 0){kxy = kxy * dxy/avg[i] ;}
	    kXY[i] = kxy;
	    order[i] = i;
	}
	// sort the order array by descending kXY
	int x;
	// Selection sort of feature indices, so order[0] holds the largest score and order[NF-1] the
	// smallest.
	for (int i=0; i<NF-1; ++i){
	    int imax = i;
	    for(int j=i+1; j<NF; ++j)
		if (kXY[order[imax]] < kXY[order[j]])
		    imax = j;
	    x = order[i]; order[i]=order[imax]; order[imax] = x;
	}
	double sum_pos = 0;
	double sum_neg = 0;
	double  x1; double  x2; double  x3;
	double xt; double fmin; double fmax;

	double max = kXY[order[0]]; double min = kXY[order[NF-1]];
	// Dividing by the largest score magnitude keeps each kxy/max between -1 and 1.
	max = Math.max(Math.abs(max), Math.abs(min));
	if (max == 0){max = 1.0;}
	for(int i=0; i<NF; ++i){
	    kxy = kXY[order[i]];
	    int n = order[i]; dxy = dXY[n];
	    // These bounds come from the weights already fixed, with positive centroid values. Through
	    // x1 and x2, the running positive and negative sums stay at or above zero. x3 is a lower
	    // bound when dxy is positive and an upper bound when it is negative, so the positive sum
	    // does not fall below the negative one.
	    x1=-1*sum_pos/posCentroid[n];
	    x2=-1*sum_neg/negCentroid[n];
	    x3 = (sum_neg-sum_pos)/dxy;
	    fmin = -1; fmax = 1;
	    if(dxy > 0){
		fmax = kxy/max;
		xt = Math.max(x1, x2);
		xt = Math.max(xt, x3);
		fmin = Math.max(xt, fmin);  solution[n]= Math.max(fmin, fmax);
	    }
	    else if(dxy < 0){
		fmin = kxy/max;
		xt = Math.max(x1, x2); fmax = Math.min(x3, fmax);
		fmin = Math.max(xt, fmin);   solution[n]=Math.min(fmin, fmax);
	    }
	    else{solution[n] = 0;}
	    sum_pos = sum_pos + solution[n]*posCentroid[n];
	    sum_neg = sum_neg + solution[n]*negCentroid[n];
	}
	return solution;
    }
}
