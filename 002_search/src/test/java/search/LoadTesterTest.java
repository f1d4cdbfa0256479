/*
 * Runs the load tester's main against a page served in-process and checks what it sends and
 * records. Setup stores 26 rows with the key loadtestkey, a serialized Feedback under session
 * SESSION and a handler that logs each query and answers 200, and seev.address points the tester
 * at it. Teardown stops the server first, then removes the timing rows, the blob and the key rows.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The load tester against a page served here on 127.0.0.1, with a stored feedback and a key held
 * by 26 documents (runs against the database stand-in).
 */
public class LoadTesterTest {
    private static final long SESSION = 9400400, DOC = 9400300;
    private final ManagerTest.SeevRows rows = new ManagerTest.SeevRows();
    /**
     * A Vector because the server's handler thread appends while the test thread reads.
     */
    private final List<String> requests = new Vector<String>();
    private HttpServer server;
    private String base;

    @Before
    public void storeFeedbackAndServePage() throws Exception {
        for (int i = 0; i < 26; i++) rows.run("insert into seev_feature_class_0 values(?, 'loadtestkey', 1)", DOC + i);
        // DOC and DOC+2 are rated 1 and DOC+1 is rated -1.
        Feedback feedback = new Feedback(new Feedback_Document[] {new Feedback_Document(DOC, 1),
            new Feedback_Document(DOC + 1, -1), new Feedback_Document(DOC + 2, 1)});
        feedback.set_sessionID(SESSION);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The feedback goes into seev_feedback_blob as its Java-serialized bytes, keyed by
        // SESSION.
        new ObjectOutputStream(bytes).writeObject(feedback);
        rows.run("insert into seev_feedback_blob values(?, ?)", SESSION, bytes.toByteArray());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seev2/jsp/index.jsp", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("seev.address", "127.0.0.1:" + server.getAddress().getPort());
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void removeRows() throws Exception {
        server.stop(0);
        rows.run("delete from SEEV_FeedbackTestResults where url like ?", base + "%");
        rows.run("delete from seev_feedback_blob where sessionID = ?", SESSION);
        for (int i = 0; i < 26; i++) rows.run("delete from seev_feature_class_0 where DOCID = ?", DOC + i);
        rows.CloseConnect();
    }

    @Test
    public void feedbackRequestsAreSentAndTimed() throws Exception {
        search.test.test.main(new String[] {"1"});
        // Ten timed rows whose URL carries IDF=SESSION are expected, none with t2 before t1.
        ResultSet r = rows.oracle_conn.createStatement().executeQuery(
            "select count(*), min(t2 - t1) from SEEV_FeedbackTestResults where url like '" + base + "%IDF=" + SESSION + "&%'");
        r.next();
        assertEquals(10, r.getInt(1));
        assertTrue(r.getLong(2) >= 0);
        // Each feedback request may name only the stored ratings, positiv9400300 and
        // positiv9400302 for DOC and DOC+2 and negativ9400301 for DOC+1, and must end with the
        // submit pair.
        for (String q : requests)
            if (q.startsWith("IDF=" + SESSION + "&"))
                assertTrue(q, q.matches("IDF=\\d+(&docFeedback\\d=(positiv940030[02]|negativ9400301))+&submit_Feedback=Submit"));
    }

    @Test
    public void runsWithMoreThreadsThanKeysAndWithoutFeedbacks() throws Exception {
        // Runs with argument 2, then again with 1 after the blob is gone; neither run may send any
        // request to the page.
        search.test.test.main(new String[] {"2"});
        rows.run("delete from seev_feedback_blob where sessionID = ?", SESSION);
        search.test.test.main(new String[] {"1"});
        assertTrue(requests.isEmpty());
    }
}
