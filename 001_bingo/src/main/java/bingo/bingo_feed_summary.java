/*
 * Computes classification quality figures from the stored feedback. runDBQuery reads the options
 * row and counts the feedback rows. If there are any, it loads the classes and runs four count
 * queries per class against Feedback joined with BingoDocuments, limited to the allowed status
 * values. From these counts it derives accuracy, precision and recall for each class, plus their
 * micro and macro averages over all classes; each figure is a three-decimal string with two bar
 * widths that add up to 500. The results go into the bewertung, ordnung and micromacro maps and
 * the feedbackVorhanden flag, which the getters return after the call.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class bingo_feed_summary {
    
    
    /** Creates a new instance of bingo_feed_summary */
    public bingo_feed_summary() {
    }
    
    /**
     * Holds the last SQLException or ArithmeticException caught by runDBQuery; it is not cleared
     * when a run starts, so it can still refer to an earlier call.
     */
    public Exception error = null;
    
    /**
     * The maps are replaced only when the feedback table has rows; with no rows, feedbackVorhanden
     * becomes false and the maps keep whatever an earlier call on this instance left in them. All
     * queries share one Statement, and each executeQuery closes the previous ResultSet, which is
     * why rset is read right after each query.
     */
    public void runDBQuery(String dbconn, String user, String passwort){
        
        hadSQLException = false;
        errorMessage = "";
        
        Connection conn = null;
        Statement stmt = null;
        try{
            
            DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
            conn = DriverManager.getConnection (dbconn, user, passwort);
            stmt = conn.createStatement();
            
            ResultSet rset = null;
            String query;
            
            
            //aktuelle Einstellungen müssen gelesen werden
            boolean othersSelect = true;
            // These defaults apply when feedback_options has no row: class names containing others
            // are included, and the status filter uses the characters of "MBC". Only the first row
            // is ever read.
            String urlSelect = "MBC";
            
            rset = stmt.executeQuery("select * from feedback_options");
            if(rset.next()){
                urlSelect = rset.getString("URL_SELECT");
                // A null OTHERS_SELECT column counts as not "TRUE".
                if("TRUE".equalsIgnoreCase(rset.getString("OTHERS_SELECT"))){
                    othersSelect = true;
                }else{
                    othersSelect = false;
                }
            }
            
            // Each character becomes one allowed BingoDocuments.status value; "MBC" gives three
            // alternatives joined with or. An empty urlSelect adds no status condition at all.
            char[] urlarten = urlSelect.toCharArray();
            
            rset = stmt.executeQuery("select count(*) from feedback");
            // count(*) always returns exactly one row, so next() needs no check here.
            rset.next();
            
            if(rset.getInt(1)>0){
                feedbackVorhanden = true;
            }else{
                feedbackVorhanden = false;
            }
            
            
            try{
                if(feedbackVorhanden){
                    
                    query = "select distinct Class_ID, Name from Classes ";
                    if(!othersSelect){
                        // Only all-lowercase "others" and all-uppercase "OTHERS" are excluded; a
                        // name such as "Others" still passes.
                        query += "where Name not like '%others%' and Name not like '%OTHERS%'";
                    }
                    query += "order by Name asc";
                    
                    
                    rset = stmt.executeQuery(query);
                    Vector klassen = new Vector();
                    HashMap klassennamen = new HashMap();
                    
                    // klassen keeps the query's Name order, and its index later becomes the key in
                    // ordnung; klassennamen maps each Class_ID to its Name.
                    while(rset.next()){
                        klassen.addElement(new Long(rset.getLong("Class_ID")));
                        klassennamen.put(new Long(rset.getLong("Class_ID")), rset.getString("Name"));
                    }
                    
                    // The maps are cleared only on this path, which is why a run without feedback
                    // leaves the old results in place.
                    bewertung.clear();
                    ordnung.clear();
                    micromacro.clear();
                    
                    
                    
                    Hashtable details;
                    // The ...Oben variables collect numerators and the ...Unten variables collect
                    // denominators. Micro pairs pool the raw counts of all classes, and Macro
                    // pairs add one ratio per class and count the classes.
                    float accuracyMicroOben = 0;
                    int accuracyMicroUnten = 0;
                    float accuracyMacroOben = 0;
                    int accuracyMacroUnten = 0;
                    float precisionMicroOben =0;
                    int precisionMicroUnten =0;
                    float precisionMacroOben =0;
                    int precisionMacroUnten =0;
                    float recallMicroOben =0;
                    int recallMicroUnten =0;
                    float recallMacroOben =0;
                    int recallMacroUnten =0;
                    
                    
                    for(int i = 0; i< klassen.size(); i++){
                        
                        
                        long aktKlassenId = ((Long)klassen.elementAt(i)).longValue();
                        
                        // hits counts rows whose old class is this class and whose result is 1,
                        // meaning the class was kept.
                        query = "select count (*) from Feedback, BingoDocuments where class_old ='"+ aktKlassenId +"' and result='1' ";
                        query += "and Feedback.ID = BingoDocuments.ID ";
                        
                        if(urlSelect.length() > 0){
                            for(int j = 0; j < urlarten.length; j++){
                                if(j == 0){
                                    query += "and ( ";
                                }
                                else{
                                    query += "or ";
                                }
                                query += "BingoDocuments.status='"+ urlarten[j] +"' ";
                            }
                            query += " ) ";
                        }
                        
                        
                        // Prints only the hits query of each class to standard output.
                        System.out.println(query);
                        
                        rset = stmt.executeQuery(query);
                        rset.next();
                        // Held as a float so that the later ratios use float division instead of
                        // integer division.
                        float hits = rset.getInt(1);
                        
                        // missedOld counts rows whose old class is this class but whose result is
                        // not 1.
                        query = "select count (*) from Feedback, BingoDocuments where class_old ='"+ aktKlassenId +"' and result!='1' ";
                        query += "and Feedback.ID = BingoDocuments.ID ";
                        
                        if(urlSelect.length() > 0){
                            for(int j = 0; j < urlarten.length; j++){
                                if(j == 0){
                                    query += "and ( ";
                                }
                                else{
                                    query += "or ";
                                }
                                query += "BingoDocuments.status='"+ urlarten[j] +"' ";
                            }
                            query += " ) ";
                        }
                        
                        
                        rset = stmt.executeQuery(query);
                        rset.next();
                        float missedOld = rset.getInt(1);
                        
                        // wrongNew counts rows whose new class is this class and whose result is
                        // not 1.
                        query = "select count (*) from Feedback, BingoDocuments where class_new ='"+ aktKlassenId +"' and result!='1' ";
                        query += "and Feedback.ID = BingoDocuments.ID ";
                        
                        if(urlSelect.length() > 0){
                            for(int j = 0; j < urlarten.length; j++){
                                if(j == 0){
                                    query += "and ( ";
                                }
                                else{
                                    query += "or ";
                                }
                                query += "BingoDocuments.status='"+ urlarten[j] +"' ";
                            }
                            query += " ) ";
                        }
                        
                        rset = stmt.executeQuery(query);
                        rset.next();
                        float wrongNew = rset.getInt(1);
                        
                        // rest counts rows where neither class is this class, whatever the result.
                        // When result is 1 exactly when the two classes match, as
                        // bingo_feed_check_2 writes it, each filtered row falls into exactly one
                        // of the four counts for every class.
                        query = "select count (*) from Feedback, BingoDocuments where class_old !='"+ aktKlassenId +"' ";
                        query += "and class_new !='"+ aktKlassenId +"' ";
                        query += "and Feedback.ID = BingoDocuments.ID ";
                        
                        if(urlSelect.length() > 0){
                            for(int j = 0; j < urlarten.length; j++){
                                if(j == 0){
                                    query += "and ( ";
                                }
                                else{
                                    query += "or ";
                                }
                                query += "BingoDocuments.status='"+ urlarten[j] +"' ";
                            }
                            query += " ) ";
                        }
                        
                        rset = stmt.executeQuery(query);
                        rset.next();
                        float rest = rset.getInt(1);
                        
                        details = new Hashtable();
                        int breite1;
                        
                        
                        // Example: hits 8, missedOld 2, wrongNew 4, rest 86 gives a total of 100.
                        // The accuracy is round(1000*94/100) = 940, stored as "0.94"; the width is
                        // round(500*94/100) = 470, and Breite2 is 30.
                        details.put("accuracy",  Float.toString((Math.round((1000*(hits+rest))/(hits+missedOld+wrongNew+rest))) / (float) 1000));
                        breite1 = (Math.round((500*(hits+rest))/(hits+missedOld+wrongNew+rest)));
                        details.put("accuracyBreite1", new Integer(breite1));
                        details.put("accuracyBreite2", new Integer(500-breite1));
                        
                        // With the same counts the precision is round(1000*8/10) = 800, stored as
                        // "0.8", and the widths are 400 and 100.
                        details.put("precision",  Float.toString((Math.round((1000*(hits))/(hits+missedOld))) / (float) 1000));
                        breite1 = (Math.round((500*(hits))/(hits+missedOld)));
                        details.put("precisionBreite1", new Integer(breite1));
                        details.put("precisionBreite2", new Integer(500-breite1));
                        
                        // With the same counts the recall is round(1000*8/12) = 667, stored as
                        // "0.667", and the widths are 333 and 167. When the divisor is 0, the
                        // float division gives NaN, Math.round returns 0, and the class shows
                        // "0.0" with widths 0 and 500.
                        details.put("recall",  Float.toString((Math.round((1000*(hits))/(hits+wrongNew))) / (float) 1000));
                        breite1 = (Math.round((500*(hits))/(hits+wrongNew)));
                        details.put("recallBreite1", new Integer(breite1));
                        details.put("recallBreite2", new Integer(500-breite1));
                        
                        
                        // bewertung is keyed by name, so two classes that share a Name keep only
                        // the later details, while ordnung still lists both indices.
                        ordnung.put(new Integer(i), klassennamen.get(new Long(aktKlassenId)));
                        bewertung.put(klassennamen.get(new Long(aktKlassenId)), details);
                        
                        
                        // Micro example: class A with hits 8 and missedOld 2, and class B with
                        // hits 1 and missedOld 1, give a precision of 9/12 = 0.75.
                        accuracyMicroOben +=  (hits+rest);
                        accuracyMicroUnten += (hits+missedOld+wrongNew+rest);
                        // A per class ratio without data (0/0) counts as 0 in the Macro sums.
                        accuracyMacroOben += (hits+missedOld+wrongNew+rest) > 0 ? ((hits+rest)/(hits+missedOld+wrongNew+rest)) : 0;
                        // Each Unten Macro counter grows by one per class, so a Macro value is the
                        // mean of the per-class ratios; for the same two classes the precision is
                        // (0.8 + 0.5)/2 = 0.65.
                        accuracyMacroUnten += 1;
                        precisionMicroOben += hits;
                        precisionMicroUnten += (hits+missedOld);
                        precisionMacroOben += (hits+missedOld) > 0 ? (hits)/(hits+missedOld) : 0;
                        precisionMacroUnten += 1;
                        recallMicroOben += hits;
                        recallMicroUnten += (hits+wrongNew);
                        recallMacroOben += (hits+wrongNew) > 0 ? (hits)/(hits+wrongNew) : 0;
                        recallMacroUnten += 1;
                        
                        
                    }
                    
                    // Forcing each sum to at least 1 keeps the divisions below from dividing by
                    // zero when no class had data; a numerator is forced only with its
                    // denominator, so a real zero stays zero.
                    if(accuracyMicroOben <= 0 && accuracyMicroUnten <= 0){
                        accuracyMicroOben = 1;
                    }
                    
                    if(accuracyMicroUnten <= 0){
                        accuracyMicroUnten = 1;
                    }
                    
                    if(accuracyMacroOben <= 0 && accuracyMacroUnten <= 0){
                        accuracyMacroOben = 1;
                    }
                    
                    if(accuracyMacroUnten <= 0){
                        accuracyMacroUnten = 1;
                    }
                    
                    if(precisionMicroOben <= 0 && precisionMicroUnten <= 0){
                        precisionMicroOben = 1;
                    }
                    
                    if(precisionMicroUnten <= 0){
                        precisionMicroUnten = 1;
                    }
                    
                    if(precisionMacroOben <= 0 && precisionMacroUnten <= 0){
                        precisionMacroOben = 1;
                    }
                    
                    if(precisionMacroUnten <= 0){
                        precisionMacroUnten = 1;
                    }
                    
                    if(recallMicroOben <= 0 && recallMicroUnten <= 0){
                        recallMicroOben = 1;
                    }
                    
                    if(recallMicroUnten <= 0){
                        recallMicroUnten = 1;
                    }
                    
                    if(recallMacroOben <= 0 && recallMacroUnten <= 0){
                        recallMacroOben = 1;
                    }
                    
                    if(recallMacroUnten <= 0){
                        recallMacroUnten = 1;
                    }
                    
                    
                    
                    int breite1;
                    
                    // With no classes at all, every pair was forced to 1 over 1, so all six
                    // figures read "1.0" with widths 500 and 0.
                    micromacro.put("accuracyMicro", Float.toString(Math.round((1000*accuracyMicroOben)/(accuracyMicroUnten)) / (float) 1000));
                    breite1 = Math.round((500*accuracyMicroOben)/(accuracyMicroUnten));
                    micromacro.put("accuracyMicroBreite1", new Integer(breite1));
                    micromacro.put("accuracyMicroBreite2", new Integer(500-breite1));
                    
                    
                    micromacro.put("accuracyMacro", Float.toString(Math.round((1000*accuracyMacroOben)/(accuracyMacroUnten)) / (float) 1000));
                    breite1 = Math.round((500*accuracyMacroOben)/(accuracyMacroUnten));
                    micromacro.put("accuracyMacroBreite1", new Integer(breite1));
                    micromacro.put("accuracyMacroBreite2", new Integer(500-breite1));
                    
                    
                    micromacro.put("precisionMicro", Float.toString(Math.round((1000*precisionMicroOben)/(precisionMicroUnten)) / (float) 1000));
                    breite1 = Math.round((500*precisionMicroOben)/(precisionMicroUnten));
                    micromacro.put("precisionMicroBreite1", new Integer(breite1));
                    micromacro.put("precisionMicroBreite2", new Integer(500-breite1));
                    
                    
                    micromacro.put("precisionMacro", Float.toString(Math.round((1000*precisionMacroOben)/(precisionMacroUnten)) / (float) 1000));
                    breite1 = Math.round((500*precisionMacroOben)/(precisionMacroUnten));
                    micromacro.put("precisionMacroBreite1", new Integer(breite1));
                    micromacro.put("precisionMacroBreite2", new Integer(500-breite1));
                    
                    
                    micromacro.put("recallMicro", Float.toString(Math.round((1000*recallMicroOben)/(recallMicroUnten)) / (float) 1000));
                    breite1 = Math.round((500*recallMicroOben)/(recallMicroUnten));
                    micromacro.put("recallMicroBreite1", new Integer(breite1));
                    micromacro.put("recallMicroBreite2", new Integer(500-breite1));
                    
                    
                    micromacro.put("recallMacro", Float.toString(Math.round((1000*recallMacroOben)/(recallMacroUnten)) / (float) 1000));
                    breite1 = Math.round((500*recallMacroOben)/(recallMacroUnten));
                    micromacro.put("recallMacroBreite1", new Integer(breite1));
                    micromacro.put("recallMacroBreite2", new Integer(500-breite1));
                }
            }catch (java.lang.ArithmeticException e){
                // This path marks the run as having no feedback and keeps the exception in error
                // without setting hadSQLException.
                error = e;
                feedbackVorhanden = false;
            }
            
            
        }catch (SQLException e){
            
            // An SQL failure after the maps were cleared leaves them holding only the classes
            // processed before the failure.
            error = e;
            hadSQLException = true;
            errorMessage = e.getMessage();
        }finally{
            try{
                if(stmt != null) stmt.close();
                if(conn != null) conn.close();
            }catch (SQLException e){
            }
        }
    }
    
    
    
    
    
    public boolean getHadSQLException(){
        return hadSQLException;
    }
    
    public String getErrorMessage(){
        if(!(errorMessage.length() == 0)){
            return errorMessage;
        }
        else{
            return "No ErrorMessage available";
        }
        
    }
    
    
    
    
    /**
     * These getters return the instance's own maps, so a later runDBQuery that clears or refills
     * them also changes what a caller already holds.
     */
    public Hashtable getBewertung(){
        return bewertung;
    }
    
    public HashMap getMicroMacro(){
        return micromacro;
    }
    
    public HashMap getOrdnung(){
        return ordnung;
    }
    
    public boolean getFeedbackVorhanden(){
        return feedbackVorhanden;
    }
    
    
    
    
    /**
     * ordnung maps a loop index to a class name. bewertung maps a class name to a Hashtable with
     * accuracy, precision and recall and their Breite1 and Breite2 widths. micromacro holds the
     * same keys with Micro and Macro suffixes.
     */
    private HashMap ordnung = new HashMap();
    private Hashtable bewertung = new Hashtable();
    private HashMap micromacro = new HashMap();
    
    private boolean feedbackVorhanden = false;
    private boolean hadSQLException = false;
    private String errorMessage = "";
    
    
}
