/*
 * Builds, for each class in Classes, a list of its top-scoring documents with URL, title, preview,
 * score, relative rating and feedback target class, following the settings stored in
 * feedback_options. executeDBQuery opens its own connection and reads the options. It then
 * resolves the score column against the metadata of BingoDocuments and loops over the classes,
 * running an average query and a document query for each. The results fill klassen and klassenId,
 * which are cleared at the start of each run and read through the getters afterward. SQL errors
 * are stored together with the last query text instead of being thrown, and the connection is
 * closed in finally.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;

public class bingo_feed_check {

    public void executeDBQuery(String dbconn, String user, String passwort) {
        // Resets the error state so that a failure from a previous run does not carry into this
        // one.
        hadSQLException = false;
        errorMessage = "";
        String query = null;
        Connection conn = null;

        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection(dbconn, user, passwort);
            Statement stmt = conn.createStatement();
            Statement stmt1 = conn.createStatement();
            ResultSet rset, rset1;

            // Optionen für die Feedback seite aus der DB holen
            boolean othersSelect = true;
            String urlSelect = "MBC";
            String scoreSelect = "SvmScore";
            String top = "20";

            // The defaults above stay in effect when feedback_options has no row; only its first
            // row is used.
            rset = stmt.executeQuery("select * from feedback_options");
            if (rset.next()) {
                urlSelect = rset.getString("URL_SELECT");
                if ("TRUE".equalsIgnoreCase(rset.getString("OTHERS_SELECT")))
                    othersSelect = true;
                else
                    othersSelect = false;
                scoreSelect = rset.getString("SCORE_SELECT");
                top = rset.getString("TOP_SELECT");
            }

            // The score column name is spliced into SQL text below, so it is first swapped for the
            // exact column name reported by BingoDocuments. An unknown name throws and ends the
            // run through the SQLException handler.
            scoreSelect = scoreColumn(conn, scoreSelect);

            // Each character of urlSelect is one status value. For example, "MBC" gives the three
            // alternatives M, B and C in the document filter.
            char[] urlarten = urlSelect.toCharArray();

            // herausfinden, ob ueberhaupt feedback vorhanden ist
            rset = stmt.executeQuery("select count(*) from feedback");
            rset.next();
            if (rset.getInt(1) > 0)
                feedbackVorhanden = true;
            else
                feedbackVorhanden = false;

            // om Ergbenis Tabelle aufzubauen.
            // nur ausgewaehlte Optionen bleiben uebrig
            query = "select distinct Class_ID, Name from Classes ";

            // Oracle LIKE compares case-sensitively, so only names containing lower-case or
            // upper-case others are dropped; mixed case such as Others stays in.
            if (!othersSelect)
                query += "where Name not like '%others%' and Name not like '%OTHERS%' ";
            query += "order by Name";
            rset = stmt.executeQuery(query);
            // Clearing here keeps entries from an earlier run of the same object from mixing with
            // the new ones.
            klassen.clear();
            klassenId.clear();
            // The index counts classes in name order and becomes the position key stored in
            // klassenId.
            int index = 0;
            while (rset.next()) {
                int classId = rset.getInt("Class_ID");


                // ermittle den durchschnittliche Score dieser Klasse
                // (um fuer jeden Score ein 'rating' in %-wert zu bestimmen)
                // nur Dokumente mit Status 'B' oder 'M' werden einbezogen
                query = "SELECT AVG(" + scoreSelect + ") FROM BingoDocuments " +
                        "WHERE Class_ID = " + classId +
                        " AND Status IN ('B','M')";

                // AVG over zero matching documents yields SQL NULL, which getDouble reads as 0.0.
                rset1 = stmt1.executeQuery(query);
                rset1.next();
                double aver = rset1.getDouble(1);
                // A zero average is replaced by a tiny value so the rating division below never
                // divides by zero; ratings for such classes become very large instead.
                if (aver == 0.0)
                    aver = 0.00001;

                rset1.close();

                String className = rset.getString("Name");
                Vector inhalt = new Vector();

                // The inner query sorts by score, and the outer rownum filter then keeps the first
                // top rows. Applying rownum in the same query would cut the rows before sorting
                // them.
                query = "select * from ( ";
                query += "select BD.ID, BD.URL, ArchiveFiles.Title, ";
                query += "ArchiveFiles.Preview, BD." + scoreSelect + ", BD.class_id, Feedback.class_new ";
                // The left outer join keeps documents without feedback, and their class_new comes
                // back as NULL.
                query += "from BingoDocuments BD LEFT OUTER JOIN Feedback On (BD.ID=Feedback.ID), ";
                query += "ArchiveFiles ";
                query += "where BD.ID=ArchiveFiles.ID and ";
                query += "BD.class_id=? ";

                // nur die ausgewaehlten URL Arten beruecksichtigen!
                if (urlSelect.length() > 0) {
                    // For urlSelect "MB" this appends "and ( BD.status=? or BD.status=? )".
                    for (int i = 0; i < urlarten.length; i++) {
                        if (i == 0)
                            query += "and ( ";
                        else
                            query += "or ";
                        query += "BD.status=? ";
                    }
                    query += " ) ";
                }

                // Sortiere die Dokumente nach dem ausgewaehlten Score
                query += "order by BD." + scoreSelect + " desc ";
                // Beruecksichtige nur die ersten 'top' Eintraege
                query += ") where rownum <= ?";

                PreparedStatement pstmt = conn.prepareStatement(query);
                int p = 1;
                // Parameters are bound in the order their placeholders were appended: the class
                // id, then one status per urlSelect character, then the row limit.
                pstmt.setString(p++, String.valueOf(classId));
                if (urlSelect.length() > 0) {
                    for (int i = 0; i < urlarten.length; i++)
                        pstmt.setString(p++, String.valueOf(urlarten[i]));
                }
                pstmt.setString(p++, top);
                rset1 = pstmt.executeQuery();
                // Each row becomes one hashtable. Its rating is the score as a percentage of the
                // class average, rounded up; for example, score 0.75 against average 0.5 gives
                // "150 % ".
                while (rset1.next()) {

                    // Hashtabelle enthaelt die Informationen zu einem Dokument
                    Hashtable details = new Hashtable();
                    details.put("ID", rset1.getString(1));
                    details.put("URL", rset1.getString(2));
                    details.put("Title", rset1.getString(3));
                    details.put("Preview", rset1.getString(4));

                    // 'Rating' des Dokuments
                    details.put("Rating", (new Integer(((int) Math.ceil(100 * rset1.getDouble(5) / aver))).toString()) + " % ");
                    // A document without a score (SQL NULL) shows an empty score.
                    details.put("Score", rset1.getString(5) != null ? rset1.getString(5) : "");

                    details.put("KlassenId", rset1.getString(6));
                    // Documents without a feedback entry get their current class id as KlasseNeu,
                    // so every row carries a target class.
                    if (rset1.getString(7) != null)
                        details.put("KlasseNeu", rset1.getString(7));
                    else
                        details.put("KlasseNeu", (new Integer(classId)).toString());

                    inhalt.addElement(details);
                }
                rset1.close();
                pstmt.close();
                // inhalt engthaelt alle Dokumente einer Klasse
                klassen.put(className, inhalt);
                // klassenId holds two kinds of keys: each Integer position maps to a class name,
                // and each class name maps to its Integer id.
                klassenId.put((new Integer(index++)), className);
                klassenId.put(className, new Integer(classId));
            }

            stmt.close();
            stmt1.close();

        } catch (SQLException e) {
            hadSQLException = true;
            // The query text is appended to the message without a separator to show which
            // statement was running when the failure occurred.
            errorMessage = e.getMessage() + query;
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
            }
        }
        query = null;
    }

    /**
     * Returns the column name as the database reports it for a case-insensitive match with name. A
     * name matching no column throws SQLException.
     */
    private static String scoreColumn(Connection conn, String name) throws SQLException {
        Statement st = conn.createStatement();
        try {
            // The condition 1=0 returns no rows, so only the column list of the result is used.
            ResultSetMetaData md = st.executeQuery("select * from BingoDocuments where 1=0").getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (md.getColumnName(i).equalsIgnoreCase(name))
                    return md.getColumnName(i);
            }
        } finally {
            st.close();
        }
        throw new SQLException("Unknown score column: " + name);
    }

    public Hashtable getKlassen() {
        return klassen;
    }

    public Hashtable getKlassenId() {
        return klassenId;
    }

    public boolean getFeedbackVorhanden() {
        return feedbackVorhanden;
    }

    // Check, ob es zu einem SQLException kam
    public boolean getHadSQLException() {
        return hadSQLException;
    }

    public String getErrorMessage() {
        if (errorMessage.length() != 0)
            return errorMessage;
        else
            return "No ErrorMessage available";
    }

    // Klasseninformationen fuer die Bean
    private Hashtable klassen = new Hashtable();
    private Hashtable klassenId = new Hashtable();

    // sind ueberhaupt feedb-daten vorhanden ...
    private boolean feedbackVorhanden = false;

    // Fehlermeldungen etc.
    private boolean hadSQLException = false;
    private String errorMessage = "";
}
