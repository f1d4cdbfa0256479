package search;

import java.io.Serializable;

/**
 * Этот класс содержит в себе пару Документ-оценка
 */
public class Feedback_Document  extends Error implements Serializable{

	/**
	 * Id документа
	 */
	private long DOCID = 0;
	
	/**
	 * интерпретация оценки пользователя в виде целочисленной переменной (+1,0,-1)
	 */
	private int status = 0;
	
	/**
	 *  
	 * @param _DOCID - id документа
	 * @param _status - интерпретация оценки пользователя в виде целочисленной переменной (+1,0,-1)
	 */
	public Feedback_Document(long _DOCID, int _status){
		DOCID = _DOCID;
		// Any rating other than +1 or -1 is stored as neutral 0.
		if (_status!=+1 && _status!=-1){
			status = 0;
		}
		else {
			status = _status;
		}
	}
	
	/**
	 * - 
	 * @return - интерпретация оценки пользователя в виде целочисленной переменной (+1,0,-1)
	 */
	public int getStatus(){
		return status;
	}
	
	
	/**
	 * - 
	 * @return - id документа
	 */
	public long getDOCID(){
		return DOCID;
	}
	
	public double getDocScore(){
		if (status==1){
			return 1;
		}
		else if (status==-1){
			// Ratings map to target scores: a positive gives 1, a negative gives -0.1 and a
			// neutral gives 0.5.
			return -0.1;
		}
		return 0.5;
	}
}
