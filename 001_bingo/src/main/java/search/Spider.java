/*
 * Holds helper checks. checkData strips every "<>" separator by splitting and rejoining, so
 * "a<>b<>c" gives "abc", and for null input it logs a message and returns null. checkID returns
 * false for any id.
 */
package search;

public class Spider
{
	//private data
	private dbconnect DB = null;
	private error Error = null;
	private boolean status = true;
	//constructor
	public Spider(error er)
	{
		if(er!=null) Error = er;
		else status = false;
	}

	public String checkData(String data)
	{
		//return data with all "<>" separators removed, or null
		if(data!=null)
		{
			String []mes = data.split("<>");
			String ret="";
			if(mes.length > 2)
			{
			}
			for(int i=0;i<mes.length;i++)
				ret+=mes[i];
			return ret;
		}
		else Error.setMes("Spider checkdata error");
		return null;
	}

	public boolean checkID(long id)
	{
		return false;
	}
}
