package search;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Документ из NF полей, каждое поле - хеш-таблица пар ключ-значение.
 */
public class Document extends Error implements Serializable {
	/**
	 * Ìàññèâ õåø-òàáëèö. i-îé êîìïîíåíòå ñîîòâåòñòâóåò âèä ïğèçíàêà.
	 */
	private HashMap[] features;

	/**
	 * Ñòàíäàğòíûé ìàññèâ êëş ÷åé äëÿ ğåàëèçàöèè ïîëó÷åíèÿ áûñòğûõ äîñòóïîâ ê
	 * îáúåêòó
	 */
	private Object[][] keys;

	/**
	 * Ñòàíäàğòíûé ìàññèâ çíà÷åíèé äëÿ ğåàëèçàöèè ïîëó÷åíèÿ áûñòğûõ äîñòóïîâ ê
	 * îáúåêòó
	 */
	private Object[][] values;

	/**
	 * Âñïîìîãàòåëüíûé ìàññèâ, ñîäåğæàùèé èíôîğìàöèş îá îáúåêòå çíà÷åíèé.
	 * true - îáúåê çíà÷åíèÿ, false - çàíåñåí êàê çíà÷åíèå ñàì ïî ñåáå
	 */
	private boolean[] isValue;

	private boolean[] isKey;

	/**
	 * Êîëè÷åñòâî ğàçìåğîâ îáúåêòà
	 */
	private int NF = 6;

	/**
	 * Ñòàòóñ, îïğåäåëÿşùèé, ïîñòğîåí ëè ñòàíäàğòíûé ìàññèâ êëşåé è äàííûõ
	 */
	private boolean KeysValues = false;

	/**
	 * Êîíñòğóêòîğ
	 */
	public Document() {
		// The no-argument constructor leaves the field arrays unallocated and flags an error;
		// set_NF must be called before use.
		set_error_status();
	}

	/**
	 * Êîíñòğóêòîğ
	 * 
	 * @param _NF -
	 *            êîëè÷åñòâî ğàçìåğîâ
	 */
	public Document(int _NF) {
		set_NF(_NF);
	}

	/**
	 * Ìåòîä ïğåäíàçíà÷åí äëÿ óñòàíîâêè êîëè÷åñòâà ğàçìåğîâ äîêóìåíòà
	 * 
	 * @param _NF -
	 *            êîëè÷åñòâî ğàçìåğîâ äî÷óìåíòà
	 */
	public void set_NF(int _NF) {
		// A non-positive size keeps the previous arrays and only marks the error.
		if (_NF <= 0) {
			set_error_status();
		} else {
			NF = _NF;
			features = new HashMap[NF];
			for (int i = 0; i < NF; i++) {
				features[i] = new HashMap();
			}
			isValue = new boolean[NF];
			isKey = new boolean[NF];
			keys = new Object[NF][];
			values = new Object[NF][];
			for (int i = 0; i < NF; i++) {
				isValue[i] = true;
			}
			for (int i = 0; i < NF; i++) {
				isKey[i] = false;
			}
			unset_error_status();
		}
	}

	/**
	 * Ìåòîä ïğåäíàçíà÷åí äëÿ ïîñòğîåíèÿ ìàññèâîâ êëşåé è çíà÷åíèé ïî õåø
	 * òàáëèöàì. Ïğîöåäóğà çàíèìàåò íåêîòîğîå âğåìÿ
	 */
	public void createKeyList() {
		// The flag is cleared first, so an exception partway through leaves the snapshot marked
		// stale.
		KeysValues = false;
		for (int i = 0; i < NF; i++) {
			keys[i] = features[i].keySet().toArray();
			values[i] = features[i].values().toArray();
		}
		KeysValues = true;
	}

	/**
	 * Ìåòîä, ğàáîòàşùèé êàê ïåğåêëş÷àòåëü, ìåíÿşùèé çíà÷åíèü ïîëÿ isKey
	 * 
	 * @param i -
	 *            íîìåğ ïîëÿ, ïîäëåæàùåãî èçìåíåíèş
	 * @return Ñòàòóñ èçìåíåíèÿ(true) èëè íåâîçìîæíîñòè èçìåíåíèÿ(false)
	 */
	public boolean setKey(int i) {
		// This toggles rather than sets, so calling it twice restores the original state.
		if (i<0 || i>=NF) return false;
		isKey[i] = !isKey[i];
		return true;
	}

	public boolean isDefaultKey(int i, int j) {
		if (getKey(i, j) == null) {
			return true;
		} else if (getKey(i, j).equals(Constants.DEFAULT_OBJECT)){
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isKey(int i){
		// Out-of-range indices report true, unlike the other accessors, which return false, 0 or
		// null.
		if (i<0 || i>=NF) return true;
		return isKey[i];
	}
	
	/**
	 * Ìåòîä, âîçâğàùàåò êîëè÷åñòâî ğàçìåğîâ äîêóìåíòà
	 * 
	 * @return Êîëè÷åñòâî ğàçìåğîâ
	 */
	public int get_NF() {
		return NF;
	}

	/**
	 * Ìåòîä, ïîìåùàåò ïàğó êëş÷-çíà÷åíèå â i-ş êîìïîíåíòó äîêóìåíòà
	 * 
	 * @param i -
	 *            íîìåğ êîìïîíåíòû íà êîòîğóş ïëàíèğóåòñÿ äîáàâèòü ýëåìåíò
	 * @param key -
	 *            êëş÷ ïî êîòîğîìó áóäåò ïğîèçâîäèòüñÿ ïîèñê ìåòêè
	 * @param value -
	 *            çíà÷åíèå ìåòêè
	 * @return - ñòàòóñ âûïîëíåíèÿ. true åñëè è òîëüêî åñëè êëþ÷, çíà÷åíèå è
	 *         íîìåğ êîìïîíåíòû êîððåêòíû
	 */
	public boolean put(int i, Object key, Object value) {
		if (i < 0 || i >= NF || key == null || value == null) {
			return false;
		} else {
			features[i].put(key, value);
			// Any change invalidates the key and value snapshots, which getKey and getValue
			// rebuild on demand.
			KeysValues = false;
			return true;
		}
	}

	public boolean put(int i, Object value) {
		if (i < 0 || i >= NF || value == null) {
			return false;
		} else {
			// A keyless value is stored under DEFAULT_OBJECT, so a second call on the same field
			// replaces the first value.
			features[i].put(Constants.DEFAULT_OBJECT, value);
			KeysValues = false;
			return true;
		}
	}

	/**
	 * Ìåòîä âîçâğàùàåò ðàçìåğ i-ïîëÿ äîêóìåíòà
	 * 
	 * @param i -
	 *            íîìåğ ïîëÿ
	 * @return - ğàçìåğ ïîëÿ
	 */
	public int getDimSize(int i) {
		if (i < 0 || i >= NF) {
			return 0;
		}
		return features[i].size();
	}

	/**
	 * Ìåòîä äëÿ èçâëå÷åíèÿ èç äîêóìåíòà ïî ïàğå ïîëş-êëş÷ çíà÷åíèÿ
	 * 
	 * @param i -
	 *            íîìåğ ïîëÿ
	 * @param key -
	 *            êëş÷
	 * @return - çíà÷åíèå
	 */
	public Object get(int i, Object key) {
		if (i < 0 || i >= NF || key == null) {
			return null;
		} else {
			return features[i].get(key);
		}
	}

	/**
	 * Метод для получения j-го ключа поля i
	 * 
	 * @param i -
	 *            íîìåğ ïîëÿ
	 * @param j -
	 *            íîìåğ êëş÷à ïîëÿ
	 * @return - êëş÷
	 */
	public Object getKey(int i, int j) {
		if (i < 0 || j < 0 || i >= NF || j >= getDimSize(i)) {
			return null;
		}
		// Keys and values come from the same pass over the same maps, so index j in keys and
		// values refers to the same entry.
		if (!KeysValues) {
			createKeyList();
		}
		return keys[i][j];
	}

	/**
	 * Метод для получения j-го значения поля i
	 * 
	 * @param i -
	 *            íîìåğ ïîëÿ
	 * @param j -
	 *            íîìåğ çíà÷åíèÿ ïîëÿ
	 * @return - çíà÷åíèå
	 */
	public Object getValue(int i, int j) {
		if (i < 0 || j < 0 || i >= NF || j >= getDimSize(i)) {
			return null;
		}
		if (!KeysValues) {
			createKeyList();
		}
		return values[i][j];
	}

	
}
