package search;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Этот класс содержит в себе список из пар объект-оценка
 */
public class Feedback extends Error implements Serializable{
	/**
	 * Список документов, оцененных оператором
	 */
	private Feedback_Document [] list ;
	
	/**
	 * Хэш таблица id документов как ключей, полученных значений как их оценок
	 */
	private HashMap hash_list;
	
	/**
	 * ID сессии пользователя
	 */
	private long sessionID = 0;
	
	/**
	 * id фидбэка
	 */
	private long feedbackID=0;
	
	/**
	 * Количество положительно оценнных представителей
	 */
	private int n_pos = 0;	
	
	/**
	 * Количество отрицательно оценнных представителей
	 */
	private int n_neg = 0;
	
	/**
	 * Множетсво id положительно оценнных представителей
	 */
	private long [] pos_set ;
	
	/**
	 * Множетсво id отрицательно оценнных представителей
	 */
	private long [] neg_set ;
	
	
	/**
	 * Конструктор
	 * 
	 * @param _feedbackID  - ID фидбэка
	 * @param _list  - список документов
	 */
	public Feedback(long _feedbackID,Feedback_Document [] _list){
		// A zero feedback ID is treated as invalid in the same way as an empty list.
		if (_list == null || _list.length<=0 || _feedbackID==0){
			set_error_status();
		}else{
			list = _list;
			hash_list = new HashMap();
			for (int i=0;i<list.length;i++){
				// Duplicate document IDs keep only the last status in the hash map, while list
				// still holds every entry.
				hash_list.put(new Long(list[i].getDOCID()) ,new Integer(list[i].getStatus()));
			}
			feedbackID = _feedbackID;
			reset();
		}
	}

	
	/**
	 * Пересчитывает множества id положительно и отрицательно оцененных документов
	 */
	public void reset(){
		// The counts must be computed before the arrays are sized, because the fill loop writes
		// exactly n_pos and n_neg entries.
		computeNP();
		pos_set = new long[n_pos];
		neg_set = new long[n_neg];
		int k_p = 0;
		int k_n = 0;
		for (int i=0;i<list.length;i++){
			if (getStatus(i)==1){
				pos_set[k_p] = getDOCID(i);
				k_p+=1;
							}
			else if (getStatus(i)==-1){
				neg_set[k_n]  = getDOCID(i);
				k_n+=1;
			}
		}
	}
	
	public long get_pos_doc(int i){
		// The bounds come from counts that the constructor computes, so an index valid before
		// reset stays valid only while list is unchanged.
		if (i<0 || i>=n_pos || get_error_status()){
			return 0;
		}
		if (pos_set == null){
			reset();
		}
		return pos_set[i];
	}
	
	
	public long get_neg_doc(int i){
		if (i<0 || i>=n_neg || get_error_status()){
			return 0;
		}
		if (neg_set == null){
			reset();
		}
		return neg_set[i];
	}
	
	/**
	 * Конструктор, ID фидбэка создается заново
	 * @param _list - —Å–ø–∏—Å–æ–∫ –æ—Ü–µ–Ω–Ω–æ–∫
	 */
	public Feedback( Feedback_Document [] _list){
		if (_list == null || _list.length<=0){
			set_error_status();
		}else{
			list = _list;
			hash_list = new HashMap();
			for (int i=0;i<list.length;i++){
				hash_list.put(new Long(list[i].getDOCID()) ,new Integer(list[i].getStatus()));
			}
			// This constructor computes only the counts; pos_set and neg_set stay null until
			// get_pos_doc or get_neg_doc calls reset.
			feedbackID = getNewID();
			computeNP();
		}
	}
	
/**
 * Подсчитать количество положительных и отрицательных оценок
 */
	public void computeNP()	{
		n_pos = 0;
		n_neg = 0;
		for (int i=0;i<getLength();i++){
			if (  list[i].getStatus() ==1  ) {
				n_pos+=1;
			}
			else if (list[i].getStatus() ==-1) {
				n_neg+=1;
			}		
		}
	}
	
	/**
	 * - Ð²Ñ‹Ð´Ð°Ñ‚ÑŒ ÐºÐ¾Ð»Ð¸Ñ‡ÐµÑÑ‚Ð²Ð¾ ÑÐ¾ ÑÑ‚Ð°Ñ‚ÑƒÑÐ¾Ð¼ 
	 * @return - ÐºÐ¾Ð»Ð¸Ñ‡ÐµÑÑ‚Ð²Ð¾ ÑÐ¾ ÑÑ‚Ð°Ñ‚ÑƒÑÐ¾Ð¼ 1
	 */
	public int getNumPos(){
		return n_pos;
	}	
	
	/**
	 * Установить ID сессии
	 */
	public void set_sessionID(long _sessionID){
		sessionID = _sessionID ;
	}
	
	/**
	 * Вернуть ID сессии
	 * @return - ID сессии
	 */
	public long get_sessionID(){
		return sessionID ;
	}

/**
 * - Ð²ÐµÑ€Ð½ÑƒÑ‚ÑŒ ÐºÐ¾Ð»Ð¸Ñ‡ÐµÑÑ‚Ð²Ð¾ ÑÐ¾ ÑÑ‚Ð°Ñ‚ÑƒÑÐ¾Ð¼ -1
 * @return - ÐºÐ¾Ð»Ð¸Ñ‡ÐµÑÑ‚Ð²Ð¾ ÑÐ¾ ÑÑ‚Ð°Ñ‚ÑƒÑÐ¾Ð¼ -1
 */
	
	public int getNumNeg(){
		return n_neg;
	}	

	/**
	 *  - Ð²ÐµÑ€Ð½ÑƒÑ‚ÑŒ Ñ€Ð°Ð·Ð¼ÐµÑ€Ð½Ð¾ÑÑ‚ÑŒ
	 * @return - Ñ€Ð°Ð·Ð¼ÐµÑ€Ð½Ð¾ÑÑ‚ÑŒ
	 */
	public int getLength(){
		if (get_error_status()){
			return 0;
		}
		return list.length;	
	}
	
		
	/**
	 * вернуть I-ый элемент вектора
	 * @param i - номер
	 * @return - I-ый элемент вектора
	 */
	public long getDOCID(int i){
		if (get_error_status() || i<0 || i>=list.length){
			// Returns -2 for a bad index or error state, which matches Constants.BAD_ID.
			return BAD_ID;			
		}
		return list[i].getDOCID();
	}
	
	/**
	 * - Ð²ÐµÑ€Ð½ÑƒÑ‚ÑŒ I-Ñ‹Ð¹ ÑÐ»ÐµÐ¼ÐµÐ½Ñ‚ Ð²ÐµÐºÑ‚Ð¾Ñ€Ð°
	 * @param i - Ð½Ð¾Ð¼ÐµÑ€
	 * @return - I-Ñ‹Ð¹ ÑÐ»ÐµÐ¼ÐµÐ½Ñ‚ Ð²ÐµÐºÑ‚Ð¾Ñ€Ð°
	 */
	public int getStatus(int i){
		if (get_error_status() || i<0 || i>=list.length){
			return 0;
		}
		return list[i].getStatus();
	}
	
	public int getStatus(long _DOCID){
		if (get_error_status()){
			return 0;
		}
		Integer I =  (Integer) hash_list.get(new Long(_DOCID));
		if (I == null){
			return 0;
		}
			return I.intValue();
	}
	
	public long getID(){
		return feedbackID;
	}
	
	/**
	 * Вернуть длину списка документов
	 * @return - длина списка
	 */
	public int length(){
		
			return list.length;
	}
	
	/**
	 * - Ð²ÐµÑ€Ð½ÑƒÑ‚ÑŒ I-Ð¹ ÑÐ»ÐµÐ¼ÐµÐ½Ñ‚ Ð²ÐµÐºÑ‚Ð¾Ñ€Ð°
	 * @param i - Ð½Ð¾Ð¼ÐµÑ€
	 * @return - I-Ð¹ ÑÐ»ÐµÐ¼ÐµÐ½Ñ‚ Ð²ÐµÐºÑ‚Ð¾Ñ€Ð°
	 */
	public double getDocScore(int i){
		if (get_error_status() || i<0 || i>=list.length){
			return 0;
		}
		return list[i].getDocScore();
	}
	
	/**
	 * Вычислить сумму квадратов отклонений оценок пользователя от оценок документов при данном профиле
	 * @param profile  - профиль
	 * @param _r_l - список документов
	 * @return  сумма квадратов отклонений или -1 при ошибке
	 */
	public double F( double [] profile, Result_List _r_l){
		// The profile must have exactly six weights and is applied to the given list itself,
		// changing its state for the caller.
		if (profile!=null && _r_l != null && profile.length==6 && !_r_l.get_error_status() ){
			Result_List r_l = _r_l;
			r_l.set_profile(profile);
			if (r_l.get_error_status()){
				return -1.0;
			}
			double sum=0;
			// Squared errors are summed per rated document; for example, a positive rating gives 1
			// and a model sum of 0.6 adds 0.16.
			for (int i=0;i<list.length;i++) {
				double x = this.getDocScore(i)-r_l.get_doc( this.getDOCID(i)).Sum();
				sum+= x*x;
			}
			return sum; 
		}
		else {
			return -1;
		}
	}

	
}
