/*
 * Reads the feedback view settings, and whether any feedback rows exist, over a database
 * connection that runDBQuery opens and closes itself. The results land in private fields that the
 * getters return. Until a run sets them, these fields keep the defaults declared at the end of the
 * class. A SQLException is recorded in hadSQLException and errorMessage instead of being thrown,
 * so callers check getHadSQLException after the run.
 */
package bingo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleDriver;

public class bingo_feed_admin {

    public void runDBQuery(String dbconn, String user, String passwort) {
        ResultSet rset;
        // The error state is reset first so that a failure from an earlier run on the same object
        // does not carry over into this one.
        hadSQLException = false;
        errorMessage = "";
        Connection conn = null;
        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection(dbconn, user, passwort);
            Statement stmt = conn.createStatement();

            // erfrage Einstellungen der Optionen fuer die Klassenansicht
            rset = stmt.executeQuery("select URL_SELECT, OTHERS_SELECT, " +
                    "SCORE_SELECT, TOP_SELECT from feedback_options");
            // Only the first row of feedback_options is read. With no row, the four option fields
            // keep whatever values they held before the call.
            if (rset.next()) {
                urlSelect = rset.getString(1);
                // Any value other than TRUE, in any letter case and including SQL NULL, turns
                // othersSelect off.
                if ("TRUE".equalsIgnoreCase(rset.getString("OTHERS_SELECT")))
                    othersSelect = true;
                else
                    othersSelect = false;
                scoreSelect = rset.getString("SCORE_SELECT");
                topSelect = rset.getString("TOP_SELECT");
            }

            // ermittle, ob ueberhaupt etwas im Feedback vorhanden ist
            rset = stmt.executeQuery("select count(*) from feedback");
            rset.next();
            // A count of zero is the only case that sets feedbackVorhanden to false; its default
            // before any run is true.
            if (rset.getInt(1) > 0)
                feedbackVorhanden = true;
            else
                feedbackVorhanden = false;

            stmt.close();
        } catch (SQLException e) {
            hadSQLException = true;
            errorMessage = e.getMessage();
        } finally {
            // The close in finally runs after success and after a SQLException alike. A failure
            // while closing is swallowed.
            try {
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
            }
        }
    }

    // Check, ob es zu einem SQLException kam
    public boolean getHadSQLException() {
        return hadSQLException;
    }

    public String getErrorMessage() {
        // An empty message is replaced by a fixed placeholder text, so the caller never receives
        // an empty string from here.
        if (errorMessage.length() != 0)
            return errorMessage;
        else
            return "No ErrorMessage available";
    }

    // hole Einstellungen der Optionen fuer die Klassenansicht
    public String getUrlSelect() {
        return urlSelect;
    }

    public boolean getOthersSelect() {
        return othersSelect;
    }

    public String getScoreSelect() {
        return scoreSelect;
    }

    public String getTopSelect() {
        return topSelect;
    }

    public boolean getFeedbackVorhanden() {
        return feedbackVorhanden;
    }

    // Fehlermeldungen etc.
    private boolean hadSQLException = false;
    private String errorMessage = "";
    // Infos aus den Feedback Optionen ueber Auswertung
    private String urlSelect = "MBC";
    private boolean othersSelect = true;
    private String topSelect = "20";
    private String scoreSelect = "SvmScore";
    private boolean feedbackVorhanden = true;

}
