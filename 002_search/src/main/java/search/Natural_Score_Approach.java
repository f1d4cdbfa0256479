package search;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Grid search over weight vectors in [-1,1] per dimension, keeping the N best vectors by
 * estimateFeedback, then searching again with smaller steps around those vectors.
 */
public class Natural_Score_Approach extends Error {
	
	
	//number of the weights
	private int NF=6;
	//projection matrix
	private double[][] A = new double[NF][NF];
	//start vector
	private double[] B = new double[NF];
	//end vector
	private double[] E = new double[NF];
	//step length
	private double step = 0.1;
	//storage for the "best vectors"
	private TreeMap results = new TreeMap();
	//number of vectors to save
	private int N = 10;
	//number of iteration to find
	private int iter = 2;
	//max profile score
	private double max;
	//stop
	private boolean go = true;
	
	private Result_List result_list;
	private Feedback feedback;
	
	
	public Natural_Score_Approach(Result_List _result_list, Feedback _feedback)
	{
		if ((_result_list==null)||(_feedback==null)||(_feedback.get_error_status())||(_result_list.get_error_status()))
			set_error_status();
		else
		{
			result_list=_result_list;
			feedback=_feedback;
			//set start end vectors: -1 and 1
			for (int i=0; i<NF;i++){B[i]=-1;E[i]=1;}
		}
	}
	
	public void set_NF(int _NF)
	{
		if (_NF>0)
		{
			NF=_NF;
			//projection matrix
			A = new double[NF][NF];
			//start vector
			B = new double[NF];
			//end vector
			E = new double[NF];
			//set start end vectors: -1 and 1
			for (int i=0; i<NF;i++){B[i]=-1;E[i]=1;}							
		}
	}
	
	/**
	 * 
	 * @param k (must be 0 at start)
	 * @param _p_vector (is the current vector)
	 */
	
	public void wave(int k, double[] _p_vector)
	{
		// the current vector
		double[] p_vector=_p_vector.clone();
		double b=B[k];
		double e=E[k];
				
		while((b<=e)&&(go))
		{
			p_vector[k]=b;
			
			b=b+step;
			if (k<NF-1){
			 wave(k+1,p_vector);
			}
			else
			{
				result_list.set_profile(p_vector);
				double d =result_list.estimateFeedback(feedback);
				if(d>0)
				{
				double[] vector=p_vector.clone();
				
				if (results.size()<N)
				{
				results.put(new Double(d),vector);						
				}
				else
					if(d>(Double)(results.firstKey()))
					{
					results.remove(results.firstKey());
					results.put(new Double(d),vector);
					}
				if(d>=max)
					go=false;
				}
				
				
			}			
		}
		
		 
	}
	
	
	public double[] computeProfile()
	{
		double[] p_vector = new double[NF];
		max = result_list.maxBorder(feedback);
		go= true;
		step = 0.1;
		results = new TreeMap();
		for (int i=0; i<NF;i++){p_vector[i]=0.0;B[i]=-1;E[i]=1;}
		
		wave(0,p_vector);
		// no vector got a positive estimate: the zero vector is returned
		if (results.isEmpty()) return p_vector;
		
		for (int i=0; i<iter&&(go); i++)
		{
			TreeMap _results=(TreeMap)(results.clone());
			Iterator It = _results.values().iterator();
			double step_old = step/2;
			// 0.1 becomes 0.01 within ±0.05 of each kept vector, and in the next pass 0.001 within
			// ±0.005.
			step=step/N;
			while(It.hasNext())
			{
				Object O =It.next();
				if (O!=null)
				{
					double[] _p_vector = (double[])O ;
					if (_p_vector!=null)
					for (int j=0; j<NF;j++)
					{
						B[j]=_p_vector[j]-step_old;
						E[j]=_p_vector[j]+step_old;	
						if (B[j]<-1) B[j]=-1.0;
						if (E[j]> 1) E[j]= 1.0;
					}
					// The contents of p_vector do not matter, because each level overwrites its
					// own index before descending.
					wave(0,p_vector);
				}
			}
			Double d1 = (Double)(_results.lastKey());
			Double d2 = (Double)(results.lastKey());
			// If refinement did not raise the best score, the previous results are kept and the
			// search stops.
			if (d1>=d2)
				{ results=_results; go = false;}
 		}
		Object key= results.lastKey();
	    Object O =results.get(key);
	    if (O!=null)
	    p_vector = (double[])(O);
	    return p_vector;
	}
}
