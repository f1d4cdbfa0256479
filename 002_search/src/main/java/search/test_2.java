/*
 * Runs a manual check. Four result documents with six-feature vectors are narrowed to two features
 * and wrapped in a Result_List, and their IDs are logged through an Error. A Feedback is built for
 * documents 1 and 2 with values -1 and 1, then Global_Profiles_Constructor.Cluster runs, printing
 * any exception.
 */
package search;

public class test_2 {
    public static void main(String[] args) {
	Error err = new Error();
	double[] A1 = {0.5,0.3,0,0,0,0};
	double[] A2 = {0.3,0.6,0,0,0,0};
	double[] A3 = {0.2,0.6,0,0,0,0};
	double[] A4 = {0.1,0.3,0,0,0,0};
	Result_Document[] R_D = {new Result_Document(1L, A1), new Result_Document(2L, A2), new Result_Document(3L, A3), new Result_Document(4L, A4)};
	for(int i=0; i<R_D.length; ++i){R_D[i].setNF(2);}
	Result_List R_L = new Result_List(R_D);
	for(int i=0; i < R_L.getLength(); ++i){
	    err.set_error_message("i"+ i +" doc " + R_L.get_doc(i).get_doc_id_longValue());
	}

	Feedback_Document[] F_D = {new Feedback_Document(1L, -1), new Feedback_Document(2L, 1)};
	new Feedback(F_D);
	
	try{
	    Global_Profiles_Constructor GPC = new Global_Profiles_Constructor();
	    GPC.Cluster();
	}
	catch (Exception e){e.printStackTrace();}

    }
}
