/*
 * Splits character data into lowercase words made of ASCII letters plus German umlauts and sharp
 * s, and spells each umlaut out as two letters. It then drops stopwords and stems the remaining
 * words with a Snowball stemmer class found by reflection. The stemmer class and the stopword set
 * are static, so every instance reloads and shares them. The result is a list of TextItem objects
 * carrying term, stem and position.
 */
package search;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.snowball.SnowballProgram;

 public  class Stemmer extends Error{
	 private SnowballProgram stemmer;
	 private Method stemMethod;
	 private Object[] emptyArgs;
	 private int repeat = 1;
	 public static Class stemClass = null;
	 private static HashSet stopWords;
	 public static URL sStopwordFile;
	 
	 /**
	  * Any exception is only printed, which leaves stemmer and stemMethod unset.
	  */
	 public Stemmer(){
		 
		 try{
			setStemmerLanguage("english");
			stemmer=(SnowballProgram) stemClass.newInstance();
			stemMethod = stemClass.getMethod("stem");
			emptyArgs = new Object[0];
		 }catch(Exception e){e.printStackTrace();}
         
		 }
	
		  /**
		   * Each pattern pairs by index with the entry in replacements, so the two arrays must
		   * keep the same length and order.
		   */
		  public static Pattern[] patterns = {Pattern.compile("\u00e4"),  Pattern.compile("\u00fc"),  Pattern.compile("\u00f6"),  Pattern.compile("\u00df")};
		  public void setStemmerLanguage(String language) {
		        try {
		           // The class name comes from capitalising the first letter, so "english" loads
		           // net.sf.snowball.ext.EnglishStemmer.
		           stemClass = (getClass().getClassLoader().loadClass("net.sf.snowball.ext." + Character.toUpperCase(language.charAt(0)) + language.substring(1) + "Stemmer"));
		           setStopwords();
		        } catch (Exception e) {
		            e.printStackTrace();
		         }
		      }
		  
		  /**
		   * Non-word characters in the classpath file stopwords.txt become spaces, and each
		   * remaining token is stored in lower case. Each call replaces the shared set.
		   */
		  private void setStopwords(){
			   try{ 
			   sStopwordFile =  getClass().getClassLoader().getResource("stopwords.txt"); 
			   BufferedReader buf = new BufferedReader(new InputStreamReader(sStopwordFile.openStream()));
			   StringTokenizer st = null;
			   String tmp;
			   stopWords = new HashSet();
			   while((tmp = buf.readLine()) !=null){
				tmp = tmp.replaceAll("\\W", " ");
			   st = new StringTokenizer(tmp);
			   while (st.hasMoreTokens()){
				String token = st.nextToken().toLowerCase().trim();
			    if (token!=null && token.length() > 0){
					stopWords.add(token);
				}
			   }
			   }
			   buf.close();
			   buf=null;
			   	   }catch(Exception e){e.printStackTrace();}
		  }

		  public static String[] replacements = {"ae", "ue", "oe", "ss"};
		  
		  /**
		   * The lookup is case-sensitive; stem(char[], int) lowercases tokens before they reach
		   * this check.
		   */
		  public boolean isStopword(String s){
			   return stopWords.contains(s);
		  }
		  
		  /**
		   * Returns the stem of the first surviving word, or null when every word is a stopword or
		   * too short.
		   */
		  public String stem(String s){
			  ArrayList AL=stem(s.toCharArray());
			  if(AL==null || AL.size()==0)
			  return null;
			 return ((TextItem)AL.get(0)).stem;
			  
		  }
		  public ArrayList stem(char[] data){
			  return stem(data, data.length);
		  }
		  /**
		   * pos is an exclusive end index into array. Runs of one letter are dropped, and start
		   * jumps past the character that ended the run. Example: "Häuser am" yields "haeuser" and
		   * "am".
		   */
		  public ArrayList stem(char[] array, int pos){
			    ArrayList tokens = new ArrayList(200);
			    int start   = 0;
			    int end=0;
			    while(start < pos) {
			      if(array[start] >= 'A' && array[start] <= 'Z' ||
			         array[start] >= 'a' && array[start] <= 'z' ||
			         array[start] == '\u00c4' || array[start] == '\u00d6' ||
			         array[start] == '\u00dc' || array[start] == '\u00e4' ||
			         array[start] == '\u00f6' || array[start] == '\u00fc' ||
			         array[start] == '\u00df')
			      {
			        end = start + 1;
			        while(end < pos && 
			              (array[end] >= 'A' && array[end] <= 'Z' ||
			               array[end] >= 'a' && array[end] <= 'z' ||
			               array[end] == '\u00c4' || array[end] == '\u00d6' ||
			               array[end] == '\u00dc' || array[end] == '\u00e4' ||
			               array[end] == '\u00f6' || array[end] == '\u00fc' ||
			               array[end] == '\u00df'))
			        {
			          end++;
			        }
			        
			        int len = end - start;
			        if (len > 1){
			        String token = new String(array, start, len);
			        token = token.toLowerCase();

			        
			        for(int i = 0; i < patterns.length; i++){
			          Matcher m = patterns[i].matcher(token);
			          token = m.replaceAll(replacements[i]);
			          m=null;
			        }
			        
			        tokens.add(token);
			        token=null;
			         
			        }

			        start = end + 1;
			        }
			      else start++;
			      
			    }
			    
			    ArrayList result = stem(tokens);
			    tokens = null;
			    return result;
			  }
			  
		  /**
		   * Positions count only the words that are not stopwords, starting at 1. A word whose
		   * stem is one character long still uses up a position but is left out of the result.
		   */
		  public ArrayList stem(Collection data){
			  ArrayList resultWords = new ArrayList(data.size());
			    TextItem item;
			    int pos = 0;
			    Iterator it = data.iterator();
			    while(it.hasNext()) {
			      String token = (String)it.next();
			      if(isStopword(token))
			        continue;
			      else {
			        item = new TextItem(token);
			        item.isStopword = false;
			        pos++;
			        item.position = pos;
			        token = null;
			      }
			      
			      stemmer.setCurrent(item.term);
			      // The stem method runs repeat times on the same buffer; with repeat at 1 that is
			      // one pass.
			      for(int i = repeat; i != 0; i--) {
			        try {
			        stemMethod.invoke(stemmer, emptyArgs);
			        } catch (Exception e) {
			          e.printStackTrace();
			        }
			      }
			      
			      item.stem = stemmer.getCurrent();
			      if(item.stem.length() > 1)
			          resultWords.add(item);
			        item = null;
			      }
			      
			      it = null;
			      return resultWords;
			  }		
}
