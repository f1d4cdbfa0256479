/*
 * Holds a six-element weight vector together with a numeric ID. Input that is null or not six long
 * sets the inherited error status, and then the getters return 0.0 or null in place of weights.
 */
package search;

import java.io.Serializable;

public class Profile extends Error implements Serializable{
	protected	double[] w;
	protected	long profileID=0;
	protected	Long LongProfileID=new Long(0);
	
	/**
	 * Gets an ID but has no weights yet, so it stays in error status until setWeights supplies a
	 * valid vector.
	 */
	public Profile()
	{
		set_error_status();
		profileID = getNewID();
		LongProfileID=new Long(profileID);
	}
	
	public Profile (long _profileID, double[] _w)
	{
		if ((_w==null) || (_w.length!=6)|| (_profileID==0)) set_error_status();
		else 
			{
				// Only the array reference is stored, so later changes made to the caller's array
				// show through.
				w=_w;
				profileID=_profileID;
				LongProfileID=new Long(profileID);
			}
	}
	
	public Profile (double[] _w)
		{
			if ((_w==null) || (_w.length!=6)) set_error_status();
			else
				{
					w=_w;
					profileID=getNewID();
					LongProfileID=new Long(profileID);
				}
		}
		
	public boolean setWeights(double[] _w)
		{
			if ((_w==null) || (_w.length!=6)) return false;
			else w=_w;
			unset_error_status();
			return true;
		}
		
	public double getWeight(int i)
	{
		if ((get_error_status())||(i<0)||(i>=6)) return 0.0;
		return (w[i]);
	}
	
	public long getID()
	{
		return profileID;
	}
	
	public Long get_Long_ID()
	{
		if (get_error_status()) return null;
		else return LongProfileID;
	}
	
	public double[] getWeightVector()
	{
		if (!get_error_status()) return w;
		else return null;
	}
	
	public String toString()
	{
		if (get_error_status()) return null;
		else
		{
			String S= new String();
			S=" length "+w.length+" >> ";
			for (int i=0; i<w.length; i++)
			{
				// Rounds down to four decimals: 0.123456 gives 0.1234, while -0.123456 gives
				// -0.1235.
				S+=" | "+Math.floor(w[i]*10000.0)/10000.0;
			}
			S+=" | ";
			return S;
		}
	}
}
