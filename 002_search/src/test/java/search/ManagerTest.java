/*
 * Searches the database end to end for the word football over two documents that share its stem
 * but differ in feature value and class. Setup writes the rows through SeevRows, which reuses the
 * code's own KernelDB connection, and teardown deletes them and closes that connection. The tests
 * drive Manager, Session and DBconnect and check rankings, class filtering, stored sessions and
 * paging links. One test wraps the connection in a recording proxy to check that every statement
 * opened during a status lookup is closed.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.jdbc.driver.OracleConnection;

/**
 * Runs against the database stand-in (service seev); each test inserts and removes its own rows.
 */
public class ManagerTest {
    /**
     * WEAK gets value 0.2 in every feature table and STRONG gets 0.9, and the ranking test expects
     * STRONG first because of that difference.
     */
    private static final long WEAK = 9100001, STRONG = 9100002;
    private SeevRows rows;

    /** Inserts documents and their feature rows through the code's own connection. */
    static class SeevRows extends KernelDB {
        /**
         * Writes one seev_documents row whose URL is built from the id, then one row in each of
         * the six tables seev_feature_class_0 to _5. Table 0 holds the key term, table 2 holds the
         * class, and the others hold the string default, all with the same value.
         */
        void document(long id, String title, String key, String inClass, double value) throws Exception {
            run("insert into seev_documents values(?, ?, ?, 'about " + key + "', 2048, 'ROOT', current_date)",
                id, "http://127.0.0.1/" + id, title);
            for (int i = 0; i < 6; i++)
                run("insert into seev_feature_class_" + i + " values(?, ?, ?)", id, i == 0 ? key : i == 2 ? inClass : "default", value);
        }

        /**
         * Binds each value by position with setObject, with indexes starting at 1, then executes
         * and closes the statement. Other tests also use it for deletes and drops.
         */
        void run(String sql, Object... values) throws Exception {
            PreparedStatement statement = oracle_conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
            statement.execute();
            statement.close();
        }

        /**
         * Deletes the feature rows before the document row for each id, then calls CloseConnect,
         * so it belongs at the end of a teardown.
         */
        void remove(long... ids) throws Exception {
            for (long id : ids) {
                for (int i = 0; i < 6; i++) run("delete from seev_feature_class_" + i + " where DOCID = ?", id);
                run("delete from seev_documents where DOCID = ?", id);
            }
            CloseConnect();
        }
    }

    @Before
    public void insertDocuments() throws Exception {
        rows = new SeevRows();
        // Setup fails at once if the new connection reports an error status.
        assertFalse(rows.get_error_status());
        // The key column gets Stemmer's form of football, not the raw word, yet the searches below
        // query the raw word and still expect both documents.
        String stem = new Stemmer().stem("football");
        rows.document(WEAK, "weak", stem, "geology", 0.2);
        rows.document(STRONG, "strong", stem, "zoology", 0.9);
    }

    @After
    public void removeDocuments() throws Exception {
        rows.remove(WEAK, STRONG);
    }

    @Test
    public void searchFindsAndRanksTheInsertedDocuments() {
        Manager manager = new Manager();
        manager.setrequest("queryStr=football", "127.0.0.1");
        manager.setqueryStr("football");
        // Both documents match, so after execute the results must come out as STRONG (0.9) and
        // then WEAK (0.2).
        manager.execute();
        assertNotNull(manager.result);
        assertTrue(manager.result.HasNext());
        manager.result.getNextResult();
        assertEquals("strong", manager.result.NextResult.getTitle());
        manager.result.getNextResult();
        assertEquals("weak", manager.result.NextResult.getTitle());
    }

    @Test
    public void searchWithAClassFindsOnlyThatClass() {
        Manager manager = new Manager();
        manager.setrequest("queryStr=football&inClass=Geology", "127.0.0.1");
        manager.setqueryStr("football");
        // The filter says Geology while the row stores geology, so the match must ignore case.
        // Only WEAK is in that class, so HasNext is false after one result.
        manager.setinClass("Geology");
        manager.execute();
        assertTrue(manager.result.HasNext());
        manager.result.getNextResult();
        assertEquals("weak", manager.result.NextResult.getTitle());
        assertFalse(manager.result.HasNext());
    }

    @Test
    public void feedbackStatusClosesItsStatements() throws Exception {
        DBconnect db = new DBconnect();
        // Constructing this Session writes a seev_temp_user row, which the test deletes at the
        // end.
        Session session = new Session(db, "127.0.0.1", new Query_Parser().parse("football"));
        OracleConnection conn = db.oracle_conn;
        List<Statement> opened = new ArrayList<Statement>();
        // The proxy forwards every call to the real connection and records each Statement it
        // returns, so the loop below can check that get_doc_feedback_status closed all of them.
        db.oracle_conn = (OracleConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {OracleConnection.class}, (proxy, method, args) -> {
                Object o = method.invoke(conn, args);
                if (o instanceof Statement) opened.add((Statement) o);
                return o;
            });
        // No feedback has been given for STRONG in this new session, so its status is 0.
        assertEquals(0, db.get_doc_feedback_status(STRONG, session.getsessionID()));
        for (Statement s : opened) assertTrue(s.isClosed());
        rows.run("delete from seev_temp_user where sessionID = ?", session.getsessionID());
        // The real connection is put back before CloseConnect, so closing acts on it directly.
        db.oracle_conn = conn;
        db.CloseConnect();
    }

    @Test
    public void sessionQueryComesBackFromItsBlob() {
        DBconnect db = new DBconnect();
        Query query = new Query_Parser().parse("football");
        Session stored = new Session(db, "127.0.0.1", query);
        // The second constructor reloads the session by its id, and the query must come back from
        // the stored blob with the same query string.
        Session reloaded = new Session(db, stored.getsessionID());
        assertEquals("football", reloaded.getQuery().getqueryStr());
        db.CloseConnect();
    }

    @Test
    public void pagingLinkKeepsTheIDAndTheOtherParameters() {
        Manager manager = new Manager();
        // The NEXTPAGE and USEDPROF pairs are dropped, while ID, queryStr and inClass stay in
        // their order.
        assertEquals("index.jsp?ID=5&inClass=ALL", manager.createCompositQuery("index.jsp?ID=5&NEXTPAGE=1&inClass=ALL", 5));
        assertEquals("index.jsp?queryStr=x&inClass=ALL", manager.createCompositQuery("index.jsp?queryStr=x&USEDPROF=2&inClass=ALL", 5));
    }

    @Test
    public void sessionListIsStoredAndReadBack() throws Exception {
        DBconnect db = new DBconnect();
        long id = new Session(db, "127.0.0.1", new Query_Parser().parse("football")).getsessionID();
        // createSessionTable makes a table named id plus the session id. The test drops that table
        // and the seev_temp_user row itself.
        assertTrue(db.createSessionTable(id));
        assertTrue(db.storeSessionList(id, new Result_List(new Result_Document[] {new Result_Document(WEAK, new double[] {0.2, 0.2, 0.2, 0.2, 0.2, 0.2})})));
        assertEquals(WEAK, db.getSessionList(id).get_doc(0).get_doc_id_longValue());
        db.CloseConnect();
        rows.run("drop table id" + id);
        rows.run("delete from seev_temp_user where sessionID = ?", id);
    }

    @Test
    public void joinWithoutSessionReadsDocumentIdsAlsoAfterADefaultKey() {
        DBconnect db = new DBconnect();
        Query query = new Query_Parser().parse("football");
        assertEquals(STRONG, db.getNewList(query).get_doc(0).get_doc_id_longValue());
        // Putting the default value in slot 0 makes that slot a default key, and getNewList must
        // still return STRONG first, reading document ids correctly after such a key.
        query.put(0, Constants.DEFAULT_VALUE);
        assertTrue(query.isDefaultKey(0, 0));
        assertEquals(STRONG, db.getNewList(query).get_doc(0).get_doc_id_longValue());
        db.CloseConnect();
    }
}
