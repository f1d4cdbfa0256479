package search;

/**
 * Ýòîò êëàññ ñîäåğæèò íàáîğ ôóíêöèé è äàííûõ äëÿ îáğàáîòêè ñîáûòèé îøèáêè è
 * âîçíèêíîâåíèÿ íåøòàòíûõ ñèòóàöèé â ğàáîòå êëàññîâ-íàñëåäíèêîâ. Çàìåòüòå,
 * ÷òî êëàññ Error íàñëåäóåò âñåì îáúåêòàì â ïğîåêòå êëàññ êîíñòàíò, òàê:
 * êîíñòàíòû, îäèíàêîâûå äëÿ âñåõ îáúåêòîâ ëåãêî îáúÿâèòü â ýòîé ñèñòåìå
 */
public class Error extends Constants {
	/**
	 * Ñòàòóñ îøèáêè:
	 * NO_ERROR,
	 * EMPTY_QUERY,
	 * NO_DB_CONNECT,
	 * INTERNAL_DB_ERROR,
	 * QUERY_BAD_FORMAT,
	 * INTERNAL_PROGRAMM_ERROR.
	 */
	private int status;

	private java.util.Vector ErrorMessages = new java.util.Vector(java.util.Arrays.asList(new String[] {"no error",
			"empty query", "no database connection", "internal database error", "bad query format",
			"internal program error", "session killer is down", "insertion error" }));

	/**
	 * Ñîáñòâåííî ëîã-ôàéë
	 */
	private Debugger debugger;

	/**
	 * Ïóòü ê ôàéëó
	 */
	private String log_path;

	private boolean error_status = false;

	/**
	 * Êîíñòğóòêîğ.
	 */
	public Error() {
		log_path = LOG_PATH;
		debugger = new Debugger(log_path);
		error_status = false;
	}

	/**
	 * Äğóãîé êîíñòğóêòîğ. Ìîæíî çàäàòü ëîã-ôàéë íàì ñàìèì.
	 * 
	 * @param path
	 *            - ïóòü ê ôàéëó
	 */
	public Error(String path) {
		// Paths of seven characters or fewer are ignored, and the default log file is used.
		if (path != null && path.length() > 7) {
			log_path = path;
			debugger = new Debugger(log_path);
			error_status = false;
		} else {
			log_path = LOG_PATH;
			debugger = new Debugger(log_path);
		}
	}

	/**
	 * Óñòàíşâëèâàåò ñòàòóñ îøèáêè
	 */
	public void set_error_status() {
		error_status = true;
	}

	/**
	 * Óáèâàåò ñòàòóñ îøèáêè
	 */
	public void unset_error_status() {
		error_status = false;
	}

	/**
	 * Âîççğàùàåò ñòàòóñ îøèáêè
	 * 
	 * @return - ñòàòóñ îøèáêè
	 */
	public boolean get_error_status() {
		return error_status;
	}

	/**
	 * Âîçâğàùàåò ñîîáùåíèå îá îøèáêå ïî ñòàòóñó
	 * 
	 * @return - ñîîáùåíèå
	 */
	public String get_error() {
    	// Status is used as an index into ErrorMessages, so the message list must cover every
    	// error code.
    	return this.ErrorMessages.elementAt(status).toString();
    }

	/**
	 * Устанавливает тип и статус ошибки, сообщение об ошибке пишется в лог
	 * 
	 * @param error -
	 *            òèï îøèáêè
	 */
	public synchronized void set_error(int error) {
		status = error;
		set_error_status();
		// All objects share one static lock, so log lines from different objects are written one
		// after another.
		synchronized (log_semafor) {
			debugger.put(ErrorMessages.elementAt(error).toString());
		}
	}

	/**
	 * Ìåòîä äîáàâëÿåò îøèáêó ïî ñèìâîëüíîìó íàçâàíèş
	 * 
	 * @param _M -
	 *            ñòğîêà ñ îïèñàíèåì ñèòóàöèè
	 */
	public synchronized void set_error_message(String _M) {
		synchronized (log_semafor) {
			debugger.put(_M);
		}
	}
}
