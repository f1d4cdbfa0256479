/*
 * Runs the feedback and feature-review beans against a live Oracle database, using a connection
 * built from bingo_feed_userInfos. Before each test it stores feedback options and inserts two
 * classes (N2 under N1), three documents with their archive rows, three class features, term rows
 * and document features. After each test it deletes these rows by ID range and puts back the saved
 * feedback_options rows. Each test relies on this setup and on the connection opened in
 * insertRows.
 */
package bingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The beans as the pages in jsp/feedback join them, against the database stand-in (service bingo).
 * Rows carry IDs 94713xx; feedback_options and, for clearing, the feedback table are restored.
 */
public class FeedbackPagesTest {
    /**
     * The IDs are consecutive, so one "between" range per kind removes every inserted row; the
     * class names contain them to stay apart from other classes.
     */
    static final long C1 = 9471301, C2 = 9471302, D1 = 9471311, D2 = 9471312, D3 = 9471313;
    static final String N1 = "ROOT/Test9471301/", N2 = "ROOT/Test9471301/Sub9471302/";
    String db, user, pass;
    Connection conn;
    List<Object[]> options;

    @Before
    public void insertRows() throws Exception {
        // These are set again before every test because wrongPasswordGivesTheBeansErrorMessage
        // changes the static password.
        bingo_feed_userInfos.setUsername("bingo");
        bingo_feed_userInfos.setPasswort("bingo");
        bingo_feed_userInfos.setHost("127.0.0.1");
        bingo_feed_userInfos.setServicename("bingo");
        db = bingo_feed_userInfos.getDBVerbindung();
        user = bingo_feed_userInfos.getUsername();
        pass = bingo_feed_userInfos.getPasswort();
        DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
        conn = DriverManager.getConnection(db, user, pass);
        // The current options are saved here because settings.runDBQuery overwrites them;
        // removeRows writes them back.
        options = rows("select * from feedback_options");
        // The arguments are the URL selection, the others flag, the score and the top count, in
        // the order optionsSavedAreReadBack reads them back.
        new bingo_feed_settings().runDBQuery(db, user, pass, "MBC", "TRUE", "SvmScore", "20");
        run("insert into Classes values (?, ?)", C1, N1);
        run("insert into Classes values (?, ?)", C2, N2);
        // The expected ratings, 100 % and 25 %, match the scores 0.8 and 0.2 taken relative to
        // 0.8; D3 has no score, which checkListsTopDocumentsAndStoresChoices sees as an empty
        // Score.
        document(D1, C1, "B", 0.8);
        document(D2, C1, "C", 0.2);
        document(D3, C2, "M", null);
        // Columns are class, term, DF, MI and evaluation; only the first feature is positive, and
        // DF 3, 2 and 1 give the thresholds of the review tests something to split.
        run("insert into ClassFeatures values (?, 'tpq93', 3, 0.8, 1)", C1);
        run("insert into ClassFeatures values (?, 'tpq93m', 2, 0.4, 0)", C1);
        run("insert into ClassFeatures values (?, 'tpq93s', 1, 0.2, 0)", C1);
        // tpq93a is inserted twice, and the expected context still lists it once.
        for (String word : new String[] {"tpq93a", "tpq93b", "tpq93a"})
            run("insert into terms values (?, 'tpq93')", word);
        // D1 holds the term twice and D2 once, and the review expects D1's URL as the best one.
        run("insert into DocumentFeatures values (?, 'tpq93', 2)", D1);
        run("insert into DocumentFeatures values (?, 'tpq93', 1)", D2);
    }

    void document(long id, long classId, String status, Double score) throws Exception {
        // The URL is built from the ID, so featureReviewShowsAndSavesEvaluations can predict it;
        // the last two columns are set to 0.
        run("insert into BingoDocuments values (?, ?, ?, ?, ?, 0, 0)", id, "http://127.0.0.1/" + id, classId, status, score);
        run("insert into ArchiveFiles values (?, ?, 'preview')", id, "title " + id);
    }

    @After
    public void removeRows() throws Exception {
        // Feedback is included so that rows inserted by a test do not outlive it.
        for (String table : new String[] {"BingoDocuments", "ArchiveFiles", "DocumentFeatures", "Feedback"})
            run("delete from " + table + " where ID between ? and ?", D1, D3);
        run("delete from Classes where Class_ID between ? and ?", C1, C2);
        run("delete from ClassFeatures where Class_ID between ? and ?", C1, C2);
        run("delete from terms where stem = 'tpq93'");
        // All option rows are replaced by the snapshot, whose values were read as strings.
        run("delete from feedback_options");
        for (Object[] row : options)
            run("insert into feedback_options values (?, ?, ?, ?)", row);
        conn.close();
    }

    /**
     * Binds the values by position from 1; a row array from rows can be passed directly as the
     * varargs.
     */
    void run(String sql, Object... values) throws Exception {
        PreparedStatement statement = conn.prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            statement.setObject(i + 1, values[i]);
        statement.execute();
        statement.close();
    }

    /**
     * Reads every column with getString, so the snapshots can be inserted again without knowing
     * the column types.
     */
    List<Object[]> rows(String sql) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        ResultSet rset = conn.createStatement().executeQuery(sql);
        while (rset.next()) {
            Object[] row = new Object[rset.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = rset.getString(i + 1);
            rows.add(row);
        }
        rset.close();
        return rows;
    }

    @Test
    public void wrongPasswordGivesTheBeansErrorMessage() {
        bingo_feed_userInfos.setPasswort("wrong");
        bingo_feed_admin admin = new bingo_feed_admin();
        admin.runDBQuery(bingo_feed_userInfos.getDBVerbindung(), bingo_feed_userInfos.getUsername(),
                bingo_feed_userInfos.getPasswort());
        assertTrue(admin.getHadSQLException());
        assertTrue(admin.getErrorMessage(), admin.getErrorMessage().contains("password"));
    }

    @Test
    public void optionsSavedAreReadBack() {
        // This checks a round trip: the four options saved by settings come back unchanged through
        // admin.
        bingo_feed_settings settings = new bingo_feed_settings();
        settings.runDBQuery(db, user, pass, "MB", "FALSE", "Hub", "7");
        assertFalse(settings.getErrorMessage(), settings.getHadSQLException());
        bingo_feed_admin admin = new bingo_feed_admin();
        admin.runDBQuery(db, user, pass);
        assertEquals("MB", admin.getUrlSelect());
        assertFalse(admin.getOthersSelect());
        assertEquals("Hub", admin.getScoreSelect());
        assertEquals("7", admin.getTopSelect());
    }

    @Test
    public void optionsWithoutOthersValueAreRead() throws Exception {
        // With OTHERS_SELECT null, admin must read false, check must run without an SQL error, and
        // summary must still find the inserted feedback row.
        run("update feedback_options set OTHERS_SELECT = null");
        bingo_feed_admin admin = new bingo_feed_admin();
        admin.runDBQuery(db, user, pass);
        assertFalse(admin.getOthersSelect());
        bingo_feed_check check = new bingo_feed_check();
        check.executeDBQuery(db, user, pass);
        assertFalse(check.getErrorMessage(), check.getHadSQLException());
        run("insert into Feedback values (?, '1', ?, ?)", D1, C1, C1);
        bingo_feed_summary summary = new bingo_feed_summary();
        summary.runDBQuery(db, user, pass);
        assertTrue(summary.getFeedbackVorhanden());
    }

    @Test
    public void checkListsTopDocumentsAndStoresChoices() {
        bingo_feed_check check = new bingo_feed_check();
        check.executeDBQuery(db, user, pass);
        assertFalse(check.getErrorMessage(), check.getHadSQLException());
        // N1 lists its two documents in score order: D1 first with 100 %, and D2 with 25 %;
        // without feedback, D2's new class is its current class C1.
        Vector docs = (Vector) check.getKlassen().get(N1);
        assertEquals(2, docs.size());
        Hashtable first = (Hashtable) docs.get(0), second = (Hashtable) docs.get(1);
        assertEquals(String.valueOf(D1), first.get("ID"));
        assertEquals("100 % ", first.get("Rating"));
        assertEquals("25 % ", second.get("Rating"));
        assertEquals(String.valueOf(C1), second.get("KlasseNeu"));
        // The id map holds Integer values, so C2 is narrowed to compare equal.
        assertEquals(Integer.valueOf((int) C2), check.getKlassenId().get(N2));
        assertEquals("", ((Hashtable) ((Vector) check.getKlassen().get(N2)).get(0)).get("Score"));

        // D1 stays in C1 and D2 moves to C2; after check_2 stores these choices, check reports the
        // feedback and shows the new classes.
        Vector choices = new Vector();
        for (Hashtable doc : new Hashtable[] {first, second}) {
            Hashtable details = new Hashtable();
            details.put("ID", Long.valueOf((String) doc.get("ID")));
            details.put("Wert_old_class", C1);
            details.put("Wert_new_class", doc == first ? C1 : C2);
            choices.addElement(details);
        }
        bingo_feed_check_2 check2 = new bingo_feed_check_2();
        check2.executeDBQuery(db, user, pass, choices);
        assertFalse(check2.getErrorMessage(), check2.getHadSQLException());
        check.executeDBQuery(db, user, pass);
        assertTrue(check.getFeedbackVorhanden());
        docs = (Vector) check.getKlassen().get(N1);
        assertEquals(String.valueOf(C1), ((Hashtable) docs.get(0)).get("KlasseNeu"));
        assertEquals(String.valueOf(C2), ((Hashtable) docs.get(1)).get("KlasseNeu"));
    }

    @Test
    public void summaryGivesPerClassAndMacroValues() throws Exception {
        // Columns are ID, result, old class and new class. N1 had D1 and D2, one of them right, so
        // precision is 1/2; its only true document, D1, was found, so recall is 1. N2 had D3,
        // which was right, so precision is 1; its true documents are D2 and D3, so recall is 1/2.
        run("insert into Feedback values (?, '1', ?, ?)", D1, C1, C1);
        run("insert into Feedback values (?, '0', ?, ?)", D2, C1, C2);
        run("insert into Feedback values (?, '1', ?, ?)", D3, C2, C2);
        bingo_feed_summary summary = new bingo_feed_summary();
        summary.runDBQuery(db, user, pass);
        assertFalse(summary.getErrorMessage(), summary.getHadSQLException());
        assertTrue(summary.getFeedbackVorhanden());
        Hashtable one = (Hashtable) summary.getBewertung().get(N1), two = (Hashtable) summary.getBewertung().get(N2);
        assertEquals("0.5", one.get("precision"));
        // The bar width is 500 times the value: 0.5 gives 250.
        assertEquals(250, one.get("precisionBreite1"));
        assertEquals("1.0", one.get("recall"));
        assertEquals("1.0", two.get("precision"));
        assertEquals("0.5", two.get("recall"));

        HashMap mm = summary.getMicroMacro();
        // Macro values must equal the mean of the per-class values within 0.002, and each micro
        // bar width must be 500 times the micro value within 1.
        for (String value : new String[] {"accuracy", "precision", "recall"}) {
            float sum = 0;
            for (Iterator it = summary.getBewertung().values().iterator(); it.hasNext();)
                sum += Float.parseFloat((String) ((Hashtable) it.next()).get(value));
            float macro = Float.parseFloat((String) mm.get(value + "Macro"));
            assertEquals(value, sum / summary.getBewertung().size(), macro, 0.002);
            float micro = Float.parseFloat((String) mm.get(value + "Micro"));
            assertEquals(value, 500 * micro, (Integer) mm.get(value + "MicroBreite1"), 1);
        }
    }

    @Test
    public void cleanEmptiesTheFeedback() throws Exception {
        // clean empties the whole Feedback table, so the rows present before the test are saved
        // and put back in finally, even when an assertion fails.
        List<Object[]> feedback = rows("select ID, result, class_old, class_new from Feedback");
        run("insert into Feedback values (?, '1', ?, ?)", D1, C1, C1);
        try {
            bingo_feed_clean clean = new bingo_feed_clean();
            clean.executeDBQuery(db, user, pass, "feedback");
            assertFalse(clean.getErrorMessage(), clean.getHadSQLError());
            assertEquals(0, rows("select * from Feedback").size());
        } finally {
            for (Object[] row : feedback)
                run("insert into Feedback (ID, result, class_old, class_new) values (?, ?, ?, ?)", row);
        }
    }

    @Test
    public void featureReviewShowsAndSavesEvaluations() {
        bingo_features_check fc = new bingo_features_check();
        // The subclass appears in the pulldown indented under its parent, with its class ID as the
        // option value.
        assertTrue(fc.getClassesForPulldown().contains("<OPTION VALUE=\"" + C2 + "\"> &nbsp;&nbsp;&nbsp;Sub9471302"));
        ArrayList features = fc.getFeaturesForClass(C1, 2, null, 50);
        assertFalse(bingo_features_check.errorMessage, bingo_features_check.hasError);
        assertEquals(N1, fc.className);
        assertEquals(3, fc.numFeaturesInsgesamt);
        assertEquals(3, fc.countLowerDF);
        assertEquals(1, fc.countHigherDF);
        assertEquals(2, features.size());
        TermPreview best = (TermPreview) features.get(0), second = (TermPreview) features.get(1);
        assertEquals("tpq93", best.term);
        assertEquals(172, best.score);
        assertEquals("tpq93a, tpq93b", best.context);
        assertEquals("http://127.0.0.1/" + D1, best.bestURL);

        // Marking the second feature positive and saving it gives two positive features at DF 1 or
        // more; setAllFeatures with 0 then leaves none.
        second.evaluation = 1;
        bingo_features_check.updateFeatures(features, C1);
        assertEquals(2, fc.getFeaturesForClass(C1, 1, "pos", 50).size());
        bingo_features_check.setAllFeatures(C1, 0);
        assertEquals(0, fc.getFeaturesForClass(C1, 1, "pos", 50).size());
        assertFalse(bingo_features_check.errorMessage, bingo_features_check.hasError);
    }

    @Test
    public void overviewWarnsAndReportsOk() throws Exception {
        // Four more positive features give C1 five positive out of seven, so it gets an OK line
        // and no low-count warning. C2 has no features, so it gets the under-five warning and an
        // all-features link.
        for (String term : new String[] {"tpq93w", "tpq93x", "tpq93y", "tpq93z"})
            run("insert into ClassFeatures values (?, ?, 2, 0.1, 1)", C1, term);
        bingo_features_check fc = new bingo_features_check();
        String lines = fc.getWarnings().toString() + fc.getSeemOK();
        assertTrue(lines, lines.contains("less than 5 features in <A href=\"feature_auswahl.jsp?klasse=" + C2 + "&df=2\">" + N2));
        assertTrue(lines, lines.contains("all features in <A href=\"feature_auswahl.jsp?amount=50&klasse=" + C2 + "&df=2\">"));
        assertTrue(lines, lines.contains("<B>OK:</B> 5 of 7 features are positive in <A href=\"feature_auswahl.jsp?amount=50&klasse=" + C1));
        assertFalse(lines, lines.contains("?klasse=" + C1 + "&df=2"));
    }
}
