/*
 * Holds the shared numeric codes, table names, settings and static state used across the package.
 * Error extends this class, so every Error subclass runs this constructor first, which sets
 * LOG_PATH and the shared log lock before Error's constructor reads LOG_PATH. Error.set_error and
 * set_error_message synchronize on log_semafor, so an object of this hierarchy must be built
 * before either is called. Static members S_K and GLOBALPROFILES are filled lazily by get_killer
 * and get_global_profiles.
 */
package search;

import java.util.Date;

/**
 * Ýòîò êëàññ ñîäåðæèò âñå êîíñòàíòû, êîòîðûå èñïîëüçóþòñÿ â ðàçíûõ êëàññàõ.
 */
public class Constants {

	public Constants() {
		if (LOG_PATH == null) {
			// Built from the working directory and platform separator, for example a working
			// directory /srv/app gives /srv/app/log.txt on Unix.
			LOG_PATH = new StringBuffer().append(
					System.getProperty("user.dir")).append(
					System.getProperty("file.separator")).append("log.txt")
					.toString();
		}
		synchronized (getClass()) {
			if (log_semafor == null) {
				// Created once and shared by all Error objects as their logging lock.
				log_semafor = new Log_Semafor();
			}
		}
	}

	/**
	 * Codes 0 to 7 are positions in Error's message vector, and set_error looks the text up with
	 * elementAt(code), so a code of 8 or more throws.
	 */
	public static final int NO_ERROR = 0;

	public static final int EMPTY_QUERY = 1;

	public static final int NO_DB_CONNECT = 2;

	public static final int INTERNAL_DB_ERROR = 3;

	public static final int QUERY_BAD_FORMAT = 4;

	public static final int INTERNAL_PROGRAMM_ERROR = 5;

	public static final int KILLER_DOWN = 6;
	
	public static final int INSERTION_ERROR = 7;

	public static final int TERM = 0;

	public static final int AUTHORITY = 1;

	public static final int CLASS = 2;

	public static final int DATE = 3;
	
	/**
	 * Only index 0 (TERM) is true; the array has six entries.
	 */
	public static final boolean [] ISKEY = {
		true	,
		false	,
		false	,
		false	,
		false	,
		false
	};
	
	
	/**
	 * GlobalProfile constructors reject weight vectors whose length differs from this.
	 */
	public static final int GLOBAL_NF = 6;
	
	

	public static final int NOT_TERM = 101;

	public static final int WILDCARD = 102;

	public static final int NOT_WILDCARD = 103;

	public static final int RBRACKET = 166;

	public static final int LBRACKET = 199;

	public static final int AND = 115;

	public static final int OR = 151;
	
	
	public static final int DOMAIN = 7;

	public static final int NOT_DOMAIN = -7;


	public static final String DEFAULT_CLASS = "ALL";

	public static final int RESULTS_PRO_PAGE = 25;

	public static final int MAX_RES_NUM = 2000;

	public static final int URL_RES_LEN = 100;

	/**
	 * 5 * 60 * 60 * 1000 = 18,000,000 milliseconds, which is five hours.
	 */
	public static final long SESSION_TIMEOUT = 5 * 60 * 60 * 1000L;

	public static final String NEGATIV_FEEDBACK = "negativ";

	public static final String POSITIV_FEEDBACK = "positiv";

	/**
	 * Match Feedback_Document statuses, which keep +1 and -1 and turn any other value into 0.
	 */
	public static final int NEGATIV = -1;

	public static final int POSITIV = 1;

	public static final int NEUTRAL = 0;

	public static final String DOCUMENTS_TABLE = "seev_documents";

	public static final String CLASS_TABLE = "seev_classes";

	public static final String TEMP_USER_TABLE = "seev_temp_user";

	public static final String HISTORY_TABLE = "seev_history_temp_user";

	public static final String SESSION_PREFIX = "seev_session";

	public static final String FEATURE_NAME_PREFIX = "seev_feature_class_";
	
	public static final String FEEDBACK_TABLE = "seev_feedback";
	
	public static final String FEEDBACK_DOCS_TABLE = "seev_feedback_docs";
	
	public static final String PROFILE_TABLE = "seev_profile";
	
	public static final String DISTINCT_PROFILE_TABLE = "seev_distinct_profile";
	
	public static final String GLOBAL_PROFILE_TABLE = "seev_global_profile";
	
	public static final String USER_TABLE = "seev_users";
	
	public static final String FEEDBACK_BLOB_TABLE = "seev_feedback_blob";
	
	public static final String GLOBAL_PROFILE_BLOB_TABLE = "SEEV_GLOBAL_PROFILE_BLOB";
	
	public static final String EVALUATION_TABLE = "SEEV_EVALUATION";
	
	public static final String USED_PROFILE_TABLE = "seev_used_profile";
	
	public static final String FEEDBACK_SESSION_TABLE = "SEEV_FEEDBACK_SESSION";

	public static final String IDSTR_PREFIX = "id";

	public static final String DEFAULT_TITLE = "NO TITLE";

	public static final String BASE_ADDRESS = "index.jsp";

	/**
	 * Set by the first Constants constructor call to log.txt in the working directory.
	 */
	public static String LOG_PATH;

	public static final String ACCOUNT_PATH = "account.dat";

	public static final String STOPWORDS_PATH = "stopwords.txt";

	public static final String HOST = "203.0.113.10";

	public static final String SERVICE = "searchdb.example";

	public static final String LOGIN = "db_user";

	public static final String PASSWORD = "CHANGE_ME";

	public static Log_Semafor log_semafor;

	/**
	 * FeedbackCluster.estimateResultList scores at most this many leading results.
	 */
	public static final int TOPK = 200;

	public static final int DEFAULT_USER_ID = -1;

	/**
	 * Feedback.getDOCID returns this for an index out of range or a Feedback with its error flag
	 * set.
	 */
	public static final int BAD_ID = -2;

	public static final int MAXRproP = 50;

	public static final int COOKIELIFETIME = 2600000;

	public static final String COOKIENAME = "seev_cookie";

	public static final String DEFAULT_OBJECT = " ";

	public static final Double DEFAULT_VALUE = new Double(1.0);

	public static final String DEFAULT_KEY = new String("null");

	public static final Stemmer stemmer = new Stemmer();

	public static final int DEFAULT_THREADS_NUM = 10;

	public static Session_Killer S_K;
	
	public static GlobalProfile [] GLOBALPROFILES;
	/**
	 * Ïðîâåðÿåò ÿâëÿåòñÿ ëè àêòèâíûì îáúåêò runnable (Session_Killer). Åñëè íåò
	 * - ïûòàåòñÿ ïîäêëþ÷èòü.
	 */
	public static void get_killer() {
		// A new killer and thread are started when none exists or the current one reports a false
		// status.
		if (S_K == null || !S_K.getStatus()) {
			S_K = new Session_Killer();
			new Thread(S_K).start();
		}
	}
	
	public void get_global_profiles(){
		// Only builds when nothing is loaded; Global_Profiles_Constructor.process reads stored
		// profiles and clusters new ones if none are stored.
		if (GLOBALPROFILES == null){
			Global_Profiles_Constructor GPC = new Global_Profiles_Constructor();
			GPC.process();
		}
	}
	
	public String getIDStr(long _ID) {
		// For example, ID 42 gives "id42".
		return new StringBuffer().append(IDSTR_PREFIX).append(_ID).toString();
	}

	public long getNewID() {
		// Current time in milliseconds since the epoch.
		return new Date().getTime();
	}
	
	/**
	 * Переводит вектор в строку через пробел, округляя компоненты до digit знаков
	 */
	public String vector_to_string(double [] x, int digit){
		if (x == null){
			return null;
		}
		// A digit count outside 1 to 12 falls back to 4.
		if (digit <=0 || digit >12 ){
			digit = 4;
		}
		double d = java.lang.Math.pow(10.0, digit );
		String S = "";
		for (int i=0;i < x.length ; i++){
			// Each component is scaled by 10^digit, rounded and divided back. For example,
			// {0.123456, 2} with digit 2 gives " 0.12 2.0", with a leading space before every
			// value.
			S= new StringBuffer().append(S).append(" ").append(java.lang.Math.round(x[i]*d)/d).toString();
		}
		return S;
	}

}
