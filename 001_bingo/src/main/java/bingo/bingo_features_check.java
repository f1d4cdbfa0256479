package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.jdbc.driver.OracleDriver;

/**
 * conn, errorMessage and hasError are static, so every instance shares one connection and one
 * error state; noError on any instance clears an error another call recorded.
 */
public class bingo_features_check {
    // fuer die Datenbankverbindung
    static Connection conn; // Verbindung zur Datenbank
    static OracleDriver oracleDriver; // zum Verbindungsaufbau


    // die im 'Fehlerfall' auftretende Messages
    public static String errorMessage = null;
    public static boolean hasError = false;

    // Features einer Klasse
    public int numFeaturesInsgesamt;
    public int numFeaturesPositive;
    public int numFeaturesInsgesamtPositive;
    public int countLowerDF;
    public int countHigherDF;
    public String className = null;
    public int DF;

    // Standard Konstruktor ;)
    public bingo_features_check() {
        numFeaturesInsgesamt = 0;
        numFeaturesPositive = 0;
        numFeaturesInsgesamtPositive = 0;
        countLowerDF = 0;
        countHigherDF = 0;

        // A failed connect is swallowed here, and every public method retries it through
        // verifyConnection.
        verifyConnection();
    }


    // einfach die Verbindung neu herstellen -- noch die letzten Angaben
    // voraus gesetzt
    public static void openConnection() throws Exception {
        // Without stored user data this does nothing, conn stays null and verifyConnection reports
        // false.
        if (bingo_feed_userInfos.getDatenVorhanden())
            openConnection(bingo_feed_userInfos.getDBVerbindung(),
                    bingo_feed_userInfos.getUsername(),
                    bingo_feed_userInfos.getPasswort());
    }


    // Verbindung (bzw. auch DB-Treiber neu) aufbauen
    public static void openConnection(String connString, String user, String pass)
            throws Exception {
        // The driver is registered only once per class load; later calls just open a new
        // connection.
        if (oracleDriver == null) {
            oracleDriver = new OracleDriver();
            DriverManager.registerDriver(oracleDriver);
        }
        conn = DriverManager.getConnection(connString, user, pass);
    }


    // irgendein Fehler aufgetreten : setze unsere Variablen entsprechend
    public static void captureError(Exception e) {
        // This is static and shared, so the last error of any caller is what the page sees.
        errorMessage = e.getMessage();
        hasError = true;
    }


    // rufen nachtraeglich auf, wenn alles in Ordnung war
    public void noError() {
        errorMessage = null;
        hasError = false;
    }


    // nichtmehr benötigte Verbindung beenden
    public void closeConnection() {
        try {
            // isClosed may throw; the outer catch then drops the reference anyway. A connection
            // that is already closed is left assigned, and verifyConnection replaces it later.
            if (conn != null && !conn.isClosed()) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
                conn = null;
            }
        } catch (Exception e) {
            conn = null;
        }
    }


    // bei jedem Arbeitsschritt testen, ob DB-Verbindung noch besteht
    // null Pointer aufgetreten ?
    // -> erzeuge neue Verbindung
    public static boolean verifyConnection() {
        try {
            // A missing or closed connection is reopened with the credentials from
            // bingo_feed_userInfos.
            if (conn == null || conn.isClosed()) {
                conn = null;
                openConnection();
            }
            // false when no credentials are stored or when opening threw; callers then return
            // their empty lists.
            return (conn != null && !conn.isClosed());
        } catch (Exception e) {
        }
        return false;
    }


    // erzeuge die Liste fuer das 'Pulldown'-Menue
    public ArrayList getClassesForPulldown() {
        ArrayList result = new ArrayList(50);

        // Verbindung feststellen
        if (!verifyConnection())
            return result;

        // erzeuge die Liste
        try {
            // Class names are paths ending in '/', with "ROOT/" as the top node; the tree is
            // walked from there.
            Statement stmt = conn.createStatement();

            // Selektiere rekursiv alle Unterknoten
            addSubtreeForClass("ROOT/", result, stmt);
            stmt.close();
            stmt = null;

        } catch (Exception e) { // Exception auswerten
            captureError(e);
            return result;
        }
        noError();
        return result;
    }


    // fuegt Informationen ueber den 'subtree' hinzu
    // dient im Wesentlichen der Anzeige
    public void addSubtreeForClass(String classname, ArrayList result, Statement stmt) throws Exception {
        Iterator it;
        int i, diff;

        // waehle die direkten Unterklassen aus
        PreparedStatement pstmt = stmt.getConnection().prepareStatement("SELECT Name, Class_id from Classes " +
                "WHERE Name LIKE ? AND " +
                "name NOT LIKE ?");
        // The first pattern takes names that contain classname and end in '/'; the second drops
        // those with two or more segments after it. For "ROOT/": "ROOT/A/" is kept, "ROOT/A/B/" is
        // not.
        pstmt.setString(1, "%" + classname + "%/");
        pstmt.setString(2, classname + "%/%/");
        ResultSet rset = pstmt.executeQuery();
        // A HashMap is used, so siblings come out in hash order, neither sorted nor in database
        // order.
        HashMap subtree = new HashMap(20);

        // speichere die gewaehlten Klassen ab
        while (rset.next()) {
            String className = rset.getString(1);
            // If a name occurs twice, the later Class_id wins.
            subtree.put(className, new Long(rset.getLong(2)));
        }

        // Ergebnis aufraeumen
        rset.close();
        // The result set and statement are closed before recursing, so no cursor stays open while
        // subtrees are read.
        rset = null;
        pstmt.close();
        pstmt = null;

        // erzeuge die Ausgabe/Anzeige
        it = subtree.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();

            // ermittele den 'Ebenenabstand vom Wurzel Knoten'
            String classLine = (String) entry.getKey();
            String tempLine = classLine.replaceAll("/", "");
            // diff is the number of '/' in the name: "ROOT/A/B/" gives 3, so (3 - 2) * 3 = 3
            // spaces; direct children of ROOT get none.
            diff = classLine.length() - tempLine.length();
            tempLine = null;

            // Drop the trailing '/', then keep the last segment: "ROOT/A/B/" becomes "B".
            classLine = classLine.substring(0, classLine.length() - 1);
            classLine = classLine.substring(classLine.lastIndexOf("/") + 1);
            // fuege je nach Tiefe 'Leerschritt' entsprechend oft ein
            for (i = 1; i <= (diff - 2) * 3; i++)
                classLine = "&nbsp;" + classLine;
            // The option value is the Class_id; the child's subtree follows right after it, giving
            // depth-first order.
            result.add("<OPTION VALUE=\"" + entry.getValue() +
                    "\"> " +
                    classLine);
            // fuege noch Unterklassen hinzu
            addSubtreeForClass((String) entry.getKey(), result, stmt);
            entry = null;
            classLine = null;
        }

        // aufraeumen
        it = null;
    }


    // bestimmen der Daten fuer die gewaehlte Klasse
    public ArrayList getFeaturesForClass(long id, int df, String filter, int amount) {
        ResultSet rset;
        PreparedStatement pstmt;
        ArrayList result = new ArrayList(300);
        // DF is stored even when the connection check below fails.
        DF = df;

        // Verbindung ueberpruefen
        if (!verifyConnection())
            return result;

        try {

            // erfrage Anzahl der Features, die ganze Klasse betreffend
            pstmt = conn.prepareStatement("select count(*) from Classfeatures " +
                    "Where Class_id = ?");
            pstmt.setLong(1, id);
            rset = pstmt.executeQuery();
            rset.next();
            // count(*) always returns exactly one row, so next() needs no check.
            numFeaturesInsgesamt = rset.getInt(1);
            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            // erfrage Namen der Klasse
            pstmt = conn.prepareStatement("select Name FROM Classes " +
                    "WHERE Class_ID = ?");
            pstmt.setLong(1, id);
            rset = pstmt.executeQuery();
            // An unknown id gives "unknown" here and zero for the counts.
            if (rset.next())
                className = rset.getString(1);
            else
                className = "unknown";

            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            // erfrage Anzahl der Features,
            // die ganze Klasse betreffend UND 'positiv' markiert
            pstmt = conn.prepareStatement("select count(*) FROM ClassFeatures " +
                    "WHERE Class_ID = ? " +
                    "AND Evaluation > 0");
            pstmt.setLong(1, id);
            rset = pstmt.executeQuery();
            rset.next();
            numFeaturesInsgesamtPositive = rset.getInt(1);

            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            // zum Vergleich: wie waere es mit mehr/weniger DF
            pstmt = conn.prepareStatement("select count(*) from Classfeatures "
                    + "Where Class_id = ? AND DF >= ?");
            pstmt.setLong(1, id);
            // Counts features with DF > df, for comparison with the chosen df. With df = 2 that is
            // DF >= 3.
            pstmt.setLong(2, df + 1);
            rset = pstmt.executeQuery();
            rset.next();
            countHigherDF = rset.getInt(1);
            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            pstmt = conn.prepareStatement("select count(*) from Classfeatures "
                    + "Where Class_id = ? AND DF >= ?");
            pstmt.setLong(1, id);
            // Counts features with DF >= df - 1. With df = 2 that is DF >= 1.
            pstmt.setLong(2, df - 1);
            rset = pstmt.executeQuery();
            rset.next();
            countLowerDF = rset.getInt(1);

            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            // 'Hauptanfrage' fuer das ausgewaehlte df
            // Reihenfolge der Spalten nach MI -
            // absteigend (von groesstem MI bis kleinstem MI)
            // Im Ergebnis werden alle Terme mit DF >= df
            // betrachtet
            // Wenn gewuenscht, nur 'positive' Terme
            if (filter != null && filter.equals("pos")) {
                // score is CEIL(100 * mi / average mi of the whole class, unfiltered): a term at
                // the average scores 100, twice the average 200. mi comes back as text with four
                // decimals.
                pstmt = conn.prepareStatement("select term, df, to_char(mi,'9.9999'), evaluation, " +
                        "CEIL (100 * mi / (select AVG(mi) from ClassFeatures where Class_ID = ?)) " +
                        "from ClassFeatures where Class_ID = ? AND DF >= ? " +
                        "AND Evaluation > 0 " +
                        "order by MI DESC");
            } else {
                pstmt = conn.prepareStatement("select term, df, to_char(mi,'9.9999'), evaluation, " +
                        "CEIL (100 * mi / (select AVG(mi) from ClassFeatures where Class_ID = ?)) " +
                        "from ClassFeatures where Class_ID = ? AND DF >= ? " +
                        "order by MI DESC");
            }
            // Placeholder order: class id for the AVG subquery, class id for the outer query, then
            // df.
            pstmt.setLong(1, id);
            pstmt.setLong(2, id);
            pstmt.setInt(3, df);
            rset = pstmt.executeQuery();
            // Counts positive terms among the returned rows only; numFeaturesInsgesamtPositive
            // covers the whole class. The loop stops after amount rows, and amount <= 0 gives an
            // empty list.
            numFeaturesPositive = 0;

            // hole die interessanten informationen
            while (rset.next() && result.size() < amount) {
                String term = rset.getString(1);
                int termdf = rset.getInt(2);
                String mi = rset.getString(3);
                int evaluation = rset.getInt(4);
                int score = rset.getInt(5);

                // hinzufuegen
                // Komplexitaet sind unerheblich, da max. 'amount' Eintraege
                result.add(new TermPreview(term, termdf, mi, evaluation, score));
                if (evaluation > 0) {
                    numFeaturesPositive++;
                }
            }

            // aufraeumen
            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;

            // fuer 'Beispielterme' und Kontext und nun bestimmen wir
            // FOR ALLE Terme:
            // - die Terme, welche auf dem Stamm sitzen (Comparable Term!)
            // - die Dokumente, wo dieser Term auftritt
            pstmt = conn.prepareStatement("select term " +
                    "from terms " +
                    "where stem = ? " +
                    "group by term " +
                    "order by count(*) desc");

            // Best document for a term: it contains the term, belongs to the chosen class or any
            // class whose name starts with that class's name (its subclasses), and has the highest
            // SvmScore. Only the first row is used.
            PreparedStatement pstmt1 = conn.prepareStatement("select URL " +
                    "From BingoDocuments B, DocumentFeatures F " +
                    "WHERE F.term = ? " +
                    "and B.ID = F.ID " +
                    "AND B.Class_ID in (SELECT Class_ID " +
                    "From Classes " +
                    "Where Name Like (Select Name " +
                    "From Classes " +
                    "WHERE Class_ID = ?) " +
                    "|| '%') " +
                    "order by B.SvmScore DESC");


            Iterator it = result.iterator();
            while (it.hasNext()) {
                TermPreview tp = (TermPreview) it.next();

                // Term auf dem Stamm
                pstmt.setString(1, tp.term);
                // The term is bound as the stem, so variants sharing it come back most frequent
                // first.
                rset = pstmt.executeQuery();

                int count = 0;
                StringBuffer context = new StringBuffer(300);
                // At most five variants are taken.
                while (rset.next() && count < 5) {
                    context.append(rset.getString(1));
                    context.append(", ");
                    count++;
                }
                // abschliessendes ", " entfernen
                if (context.length() > 2) {
                    // Removes the trailing ", "; with no variants the context stays an empty
                    // string.
                    context.deleteCharAt(context.length() - 1);
                    context.deleteCharAt(context.length() - 1);
                }
                rset.close();
                rset = null;

                // wenn es mehr waren, markieren wir es mit dem '...' hinter dem Term.
                if (count >= 5) {
                    // Appended whenever five variants were read, whether or not more exist.
                    context.append("...");
                }
                // Kontext fuer das aktuelle TermPreview Objekt eintragen
                tp.setContext(context.toString());
                context = null;

                // nun gilt es, das 'Dokument' mit dem hoechsten Score
                pstmt1.setString(1, tp.term);
                pstmt1.setLong(2, id);
                rset = pstmt1.executeQuery();
                // With no matching document bestURL stays null.
                if (rset.next()) {
                    tp.setBestURL(rset.getString(1));
                }
                rset.close();
                rset = null;
            }
            //aufraeumen
            pstmt.close();
            pstmt = null;
            pstmt1.close();
            pstmt1 = null;

        } catch (Exception e) {
            captureError(e);
            return result;
        }

        // return -- alles in Ordnung
        noError();
        return result;
    }


    // update der Kandidaten Liste (also deren Evaluation) --
    // bezogen auf eine Klasse
    public static void updateFeatures(ArrayList candidates, long classID) {
        // A null or empty list changes nothing.
        if (candidates == null || candidates.size() <= 0) {
            return;
        }

        // Verbindung testen
        if (!verifyConnection()) {
            return;
        }

        // starte update
        PreparedStatement pstmt;

        try {
            // Only the listed terms of this class are updated; a term with no row matches nothing
            // and is skipped without notice.
            pstmt = conn.prepareStatement("Update Classfeatures " +
                    "SET Evaluation=? " +
                    "WHERE Term=? " +
                    "AND Class_ID=?");
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                TermPreview tmp = (TermPreview) it.next();
                pstmt.setInt(1, tmp.evaluation);
                // has to be an automatic quote !!
                pstmt.setString(2, tmp.term);
                pstmt.setLong(3, classID);
                pstmt.addBatch();
            }

            // All updates go in one batch and become visible only through the commit below.
            // Success does not reset hasError here.
            pstmt.executeBatch();
            pstmt.close();
            pstmt = null;
            // alternativ koennte der Oracle DB Treiber uebernehmen
            // durch autocommit
            conn.commit();
            it = null;

        } catch (Exception e) {
            captureError(e);
        }
    }

    // setzt die Evaluation aller Features einer Klasse auf 'value'
    public static void setAllFeatures(long classID, int value) {
        // Verbindung testen
        if (!verifyConnection()) {
            return;
        }

        PreparedStatement pstmt;
        try {
            // Overwrites the evaluation of every feature of the class, then commits.
            pstmt = conn.prepareStatement("Update Classfeatures " +
                    "SET Evaluation=? " +
                    "WHERE Class_ID=?");
            pstmt.setInt(1, value);
            pstmt.setLong(2, classID);
            pstmt.executeUpdate();

            pstmt.close();
            pstmt = null;
            // alternativ koennte der Oracle DB Treiber uebernehmen
            // durch autocommit
            conn.commit();

        } catch (Exception e) {
            captureError(e);
            return;
        }
    }

    public ArrayList getWarnings() {
        // Liste fuer Ergebnis
        ArrayList result = new ArrayList(50);

        // Verbindung testen
        if (!verifyConnection()) {
            return result;
        }

        try {
            // Anfrage
            Statement stmt = conn.createStatement();
            // Classes other than ROOT/ with fewer than five features whose Evaluation is exactly
            // 1. Features with other positive values do not count.
            ResultSet rset = stmt.executeQuery("SELECT C.Name, C.Class_ID " +
                    "From Classes C " +
                    "WHERE C.Name != 'ROOT/' " +
                    "AND 5 > (SELECT COUNT(*) " +
                    "From ClassFeatures CF " +
                    "WHERE CF.Class_ID = C.Class_ID " +
                    "AND CF.Evaluation = 1 )");

            while (rset.next()) {
                // Hole Klassen Namen und Class ID
                String class_name = rset.getString(1);
                long class_id = rset.getLong(2);

                // Erzeuge Meldung fuer die Warnung
                StringBuffer tmp = new StringBuffer(300);
                tmp.append("<B>Warning:</B> less than 5 features in ");
                tmp.append("<A href=\"feature_auswahl.jsp?klasse=");
                tmp.append(class_id);
                tmp.append("&df=2\">");
                tmp.append(class_name);
                tmp.append("</A>");
                tmp.append(" are marked as 'positive'");
                result.add(tmp.toString());
                tmp = null;
            }
            rset.close();
            rset = null;

            // Anfrage
            rset = stmt.executeQuery("SELECT C.Name, C.Class_ID " +
                    "From Classes C " +
                    "WHERE C.Name != 'ROOT/' " +
                    "AND 0 = (SELECT COUNT(*) " +
                    "From ClassFeatures CF " +
                    "WHERE CF.Class_ID = C.Class_ID " +
                    "AND CF.Evaluation = 0 )");

            // Classes other than ROOT/ with no feature at Evaluation = 0. This includes classes
            // without any features.
            while (rset.next()) {
                // Hole Klassen Namen und Class ID
                String class_name = rset.getString(1);
                long class_id = rset.getLong(2);

                // Erzeuge Meldung fuer die Warnung
                StringBuffer tmp = new StringBuffer(300);
                tmp.append("<B>Warning:</B> all features in ");
                tmp.append("<A href=\"feature_auswahl.jsp?amount=50&klasse=");
                tmp.append(class_id);
                tmp.append("&df=2\">");
                tmp.append(class_name);
                tmp.append("</A>");
                tmp.append(" are marked as 'positive'");
                result.add(tmp.toString());
                tmp = null;
            }
            // aufraeumen
            rset.close();
            rset = null;
            stmt.close();
            stmt = null;
            // Exception
        } catch (Exception e) {
            captureError(e);
            return result;
        }
        // ergebnis
        return result;
    }


    public ArrayList getSeemOK() {
        // Liste fuer Ergebnis
        ArrayList result = new ArrayList(50);
        // Verbindung testen
        if (!verifyConnection()) {
            return result;
        }

        try {
            // Anfrage
            Statement stmt = conn.createStatement();
            PreparedStatement pstmt = conn.prepareStatement("SELECT COUNT(*) " +
                    "From ClassFeatures " +
                    "WHERE Class_ID = ? " +
                    "AND Evaluation > 0");
            PreparedStatement pstmt1 = conn.prepareStatement("SELECT COUNT(*) " +
                    "From ClassFeatures " +
                    "WHERE Class_ID = ?");

            // The classes that meet neither warning: at least five with Evaluation = 1 and at
            // least one with 0.
            ResultSet rset = stmt.executeQuery("SELECT C.Name, C.Class_ID " +
                    "From Classes C " +
                    "WHERE C.Name != 'ROOT/' " +
                    "AND 5 <= (SELECT COUNT(*) " +
                    "From ClassFeatures CF " +
                    "WHERE CF.Class_ID = C.Class_ID " +
                    "AND CF.Evaluation = 1 ) " +
                    "AND 0 < (SELECT COUNT(*) " +
                    "From ClassFeatures CF " +
                    "WHERE CF.Class_ID = C.Class_ID " +
                    "AND CF.Evaluation = 0 )");

            while (rset.next()) {
                // Hole Klassen Namen und Class ID
                String class_name = rset.getString(1);
                long class_id = rset.getLong(2);

                // HOLE INFOS UEBER POSITIV MARKIERTE TERME
                pstmt.setLong(1, class_id);
                // termcount counts Evaluation > 0, so it can be larger than the Evaluation = 1
                // count used to pick the class.
                ResultSet rset1 = pstmt.executeQuery();
                rset1.next();
                int termcount = rset1.getInt(1);
                rset1.close();
                rset1 = null;

                // HOLE INFOS UEBER TERME INSGESAMT
                pstmt1.setLong(1, class_id);
                rset1 = pstmt1.executeQuery();
                rset1.next();
                int termfullcount = rset1.getInt(1);
                rset1.close();
                rset1 = null;

                // Erzeuge Nachricht fuer das Ergebnis
                StringBuffer tmp = new StringBuffer(300);
                tmp.append("<B>OK:</B> ");
                tmp.append(termcount);
                tmp.append(" of ");
                tmp.append(termfullcount);
                tmp.append(" features are positive in ");
                tmp.append("<A href=\"feature_auswahl.jsp?amount=50&klasse=");
                tmp.append(class_id);
                tmp.append("&df=2\">");
                tmp.append(class_name);
                tmp.append("</A>");
                result.add(tmp.toString());
                tmp = null;
            }
            // aufraeumen
            rset.close();
            rset = null;
            pstmt.close();
            pstmt = null;
            pstmt1.close();
            pstmt1 = null;
            stmt.close();
            stmt = null;

            // Exception
        } catch (Exception e) {
            captureError(e);
            return result;
        }
        // ergebnis
        return result;
    }
}
