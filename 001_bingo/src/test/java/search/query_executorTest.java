/*
 * Drives the search bean end to end against a database holding twelve test documents whose
 * weights, classes, domains, links and features are chosen so that each query, ordering and link
 * has one expected answer. Setup inserts the rows once for the class. page() turns an index.jsp
 * query string into setter calls followed by setrequest and execute, and results() and titles()
 * read the hits back in order. Every search is tagged with the host search-test, which teardown
 * uses to drop the tables and session rows searches leave behind before it deletes IDs B to B+99.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the search page's bean against the database stand-in (service bingo) on documents T1..T12
 * with IDs 9305001..9305012, removed afterwards. Every document holds the feature seevtest.
 */
public class query_executorTest {
    /**
     * Document i gets ID B+i, so T1 is 9305001; OLD is a session ID used only by the session test.
     */
    private static final long B = 9305000, OLD = 9305099;
    private static Connection db;

    @BeforeClass
    public static void insertDocuments() throws Exception {
        // One H2 connection in Oracle compatibility mode, shared by setup, teardown and the direct
        // queries in tests.
        db = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:1521/bingo;MODE=Oracle", "bingo", "bingo");
        for (int i = 1; i <= 12; i++) {
            // Weight of the seevtest feature: T1 gets 1.0, T2 0.9, T3 0.1 and every other document
            // 0.5.
            double idf = i == 1 ? 1.0 : i == 2 ? 0.9 : i == 3 ? 0.1 : 0.5;
            // Even-numbered documents get the even domain and odd ones the odd domain, T1..T6 fall
            // in ROOT/Sport/ and T7..T12 in ROOT/Music/, T5 alone gets the later date, and the
            // last two columns single out T2 (1.0), T3 (2.0) and T4 (1).
            run("insert into SEEV_DOCUMENTS values(?, ?, ?, 'text', 1000, ?, ?, ?, ?)", B + i,
                "http://" + (i % 2 == 0 ? "even" : "odd") + ".test/" + i, "T" + i, i <= 6 ? "ROOT/Sport/" : "ROOT/Music/",
                java.sql.Date.valueOf(i == 5 ? "2020-06-01" : "2001-01-01"), i == 2 ? 1.0 : i == 3 ? 2.0 : 0, i == 4 ? 1 : 0);
            feature(i, "seevtest", "seevtest", idf);
        }
        // T1 stores the written form Football and T2 football, so a term search can tell them
        // apart while a search on the stem footbal finds both.
        feature(1, "footbal", "Football", .9);
        feature(2, "footbal", "football", .3);
        feature(2, "goal", "goals", .4);
        feature(3, "goal", "goal", .6);
        feature(7, "music", "Music", .5);
        // T1 links to T2 and T3 links to T1, giving T1 one outgoing and one incoming neighbour.
        run("insert into SEEV_LINKS values(?, ?)", B + 1, B + 2);
        run("insert into SEEV_LINKS values(?, ?)", B + 3, B + 1);
    }

    /**
     * Stores the stem and weight in SEEV_FEATURE and the written word in SEEV_ORIGIN, both under
     * document B+i.
     */
    static void feature(int i, String stem, String word, double idf) throws Exception {
        run("insert into SEEV_FEATURE values(?, ?, ?)", B + i, stem, idf);
        run("insert into SEEV_ORIGIN values(?, ?, ?)", B + i, word, idf);
    }

    static void run(String sql, Object... values) throws Exception {
        PreparedStatement statement = db.prepareStatement(sql);
        // setObject binds each value to the next 1-based placeholder whatever its Java type, so
        // longs, doubles, strings and dates share one helper.
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        statement.execute();
        statement.close();
    }

    @AfterClass
    public static void removeDocuments() throws Exception {
        // Each search made through page() registers a session under host search-test with its own
        // table named id plus the session ID; those tables are dropped before the rows that name
        // them are deleted.
        ResultSet sessions = db.createStatement().executeQuery("select sessionid from SEEV_temp_user where host = 'search-test'");
        while (sessions.next()) run("drop table if exists id" + sessions.getLong(1));
        run("delete from SEEV_temp_user where host = 'search-test'");
        run("delete from SEEV_history_temp_user where host = 'search-test'");
        for (String table : new String[] {"SEEV_LINKS", "SEEV_FEATURE", "SEEV_ORIGIN", "SEEV_DOCUMENTS"})
            run("delete from " + table + " where id between ? and ?", B, B + 99);
        db.close();
    }

    /** Sets the request parameters as the page does, then runs the search. */
    static query_executor page(String query) throws Exception {
        query_executor executor = new query_executor();
        // Strips the page prefix, then for each name=value pair calls the public setter named set
        // plus the name, so queryStr=goal calls setqueryStr("goal") after URL decoding.
        for (String pair : query.replaceFirst("^index.jsp\\?", "").split("&")) {
            String[] p = pair.split("=");
            query_executor.class.getMethod("set" + p[0], String.class).invoke(executor, URLDecoder.decode(p[1], "UTF-8"));
        }
        executor.setrequest(query, "search-test");
        executor.execute();
        return executor;
    }

    static List<result_body> results(query_executor executor) {
        List<result_body> list = new ArrayList<result_body>();
        // Stops at whichever comes first: no result object, as after a query error, no further
        // hit, or getNextResult returning false.
        while (executor.result != null && executor.result.HasNext() && executor.result.getNextResult())
            list.add(executor.result.NextResult);
        return list;
    }

    static List<String> titles(String query) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (result_body r : results(page(query))) titles.add(r.getTitle());
        return titles;
    }

    static HashSet<String> set(String... titles) {
        return new HashSet<String>(Arrays.asList(titles));
    }

    @Test
    public void featureSearchFindsStems() throws Exception {
        // footballs reduces to the stem footbal, held by T1 at 0.9 and T2 at 0.3; under inOrder=3
        // T1 comes first.
        assertEquals(Arrays.asList("T1", "T2"), titles("queryStr=footballs&TF=feature&inClass=ALL&inOrder=3"));
    }

    @Test
    public void termSearchFindsWordsAsWritten() throws Exception {
        // Only T1 stores Football as written; T2's lowercase football does not match a term
        // search.
        assertEquals(Arrays.asList("T1"), titles("queryStr=Football&TF=term&inClass=ALL"));
    }

    @Test
    public void classFilterKeepsTheChosenClass() throws Exception {
        assertEquals(set("T7", "T8", "T9", "T10", "T11", "T12"),
            new HashSet<String>(titles("queryStr=seevtest&inClass=ROOT/Music/")));
    }

    @Test
    public void eachOrderPutsItsBestFirst() throws Exception {
        // Expected leader for each inOrder from 0 to 4; all twelve documents match seevtest, so
        // only the ordering changes.
        String[] best = {"T2", "T3", "T4", "T1", "T5"};
        for (int order = 0; order < best.length; order++)
            assertEquals(best[order], titles("queryStr=seevtest&inOrder=" + order).get(0));
    }

    @Test
    public void nextScrollLinkTurnsThePage() throws Exception {
        query_executor first = page("queryStr=seevtest&inOrder=0");
        // Twelve hits fill a first page of ten and leave T12 and T3 for the page reached through
        // the NEXT scroll link.
        assertEquals(10, results(first).size());
        String next = null;
        while (first.scroll.HasNext()) if (first.scroll.getDesc().equals(" NEXT ")) next = first.scroll.getUrl();
        assertEquals(Arrays.asList("T12", "T3"), titles(next));
    }

    @Test
    public void similarLinkFindsSharedFeaturesInsideTheEarlierResult() throws Exception {
        // T2's features are seevtest, footbal and goal; T1 shares two of them and leads, and T2
        // itself is left out.
        List<String> all = titles("SIM=SIM&IDD=" + (B + 2));
        assertEquals("T1", all.get(0));
        assertFalse(all.contains("T2"));
        // Inside the goal result (T2, T3), T2's similar link stays within that result and so
        // yields only T3.
        for (result_body r : results(page("queryStr=goal")))
            if (r.getTitle().equals("T2")) assertEquals(Arrays.asList("T3"), titles(r.getSimLink()));
    }

    @Test
    public void neighbourLinkFindsLinksBothWays() throws Exception {
        // B+1 is T1: T2 is found through its outgoing link and T3 through the incoming one.
        assertEquals(set("T2", "T3"), new HashSet<String>(titles("NEIGHBOR=YES&IDD=" + (B + 1))));
    }

    @Test
    public void searchInKeepsTheEarlierResult() throws Exception {
        // football gives T1 and T2, and goal searched inside that result leaves T2; searchIn=x
        // names no earlier result, so football comes back unrestricted.
        String earlier = page("queryStr=football").getID();
        assertEquals(Arrays.asList("T2"), titles("queryStr=goal&searchIn=" + earlier));
        assertEquals(set("T1", "T2"), new HashSet<String>(titles("queryStr=football&searchIn=x")));
        query_executor executor = page("queryStr=goal&searchIn=" + earlier);
        // Reset has to clear searchIn too, since the fresh goal search returns both T2 and T3.
        executor.Reset();
        executor.setqueryStr("goal");
        executor.setrequest("queryStr=goal", "search-test");
        executor.execute();
        assertEquals(2, results(executor).size());
    }

    @Test
    public void sortLinksKeepTheOtherParameters() throws Exception {
        query_executor executor = new query_executor();
        // createComQ drops the searchIn and ID pairs, keeps the others in order and appends ID
        // with the given number.
        assertEquals("index.jsp?queryStr=goal&TF=term&ID=7", executor.createComQ("index.jsp?queryStr=goal&searchIn=5&TF=term", 7));
        assertEquals("index.jsp?queryStr=goal&inOrder=2&ID=7", executor.createComQ("index.jsp?queryStr=goal&ID=5&inOrder=2", 7));
    }

    @Test
    public void unbalancedBracketIsAnError() throws Exception {
        query_executor executor = page("queryStr=[football&inClass=ROOT/Sport/");
        assertTrue(executor.Error.isError());
        assertTrue(results(executor).isEmpty());
    }

    @Test
    public void queryRules() throws Exception {
        // Adjacent words and AND intersect, | and OR unite, and football | music goal gives T1 and
        // T2, as football or (music and goal) would, while brackets force the grouping that gives
        // T2; ! and - exclude, % matches a prefix, domain: filters by the URL's host, and a query
        // with an apostrophe finds nothing.
        String[][] cases = {
            {"football goal", "T2"}, {"football AND goal", "T2"}, {"football | goal", "T1", "T2", "T3"},
            {"football OR music", "T1", "T2", "T7"}, {"football | music goal", "T1", "T2"},
            {"[football | music] goal", "T2"}, {"seevtest !football", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T10", "T11", "T12"},
            {"foot%", "T1", "T2"}, {"goal -foot%", "T3"}, {"football domain:even", "T2"},
            {"goal -domain:even", "T3"}, {"o'brien"}};
        for (String[] c : cases)
            assertEquals(c[0], set(Arrays.copyOfRange(c, 1, c.length)),
                new HashSet<String>(titles("queryStr=" + java.net.URLEncoder.encode(c[0], "UTF-8"))));
    }

    @Test
    public void deleteSessionRemovesAnOldSession() throws Exception {
        run("insert into SEEV_temp_user values('search-test', ?, 'index.jsp', 1000)", OLD);
        run("create table id" + OLD + "(ID integer, IDF float)");
        // After deleteSession the row and table for OLD are gone while the history rows for the
        // host remain; H2 keeps unquoted table names in upper case, hence ID plus the number.
        dbconnect connect = new dbconnect(new error(new debugger("..\\..\\log.txt")));
        connect.OpenConnect();
        assertTrue(connect.deleteSession());
        connect.CloseConnect();
        assertFalse(db.createStatement().executeQuery("select * from SEEV_temp_user where sessionid = " + OLD).next());
        assertFalse(db.getMetaData().getTables(null, null, "ID" + OLD, null).next());
        assertTrue(db.createStatement().executeQuery("select * from SEEV_history_temp_user where host = 'search-test'").next());
    }

    @Test(timeout = 60000)
    public void testerLoadsThePageForEachFeature() throws Exception {
        // A term with an ampersand and spaces reaches the page whole only if the tester encodes
        // it.
        feature(4, "rock & roll", "rock & roll", .5);
        List<String> asked = new java.util.Vector<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Keeps only the decoded queryStr value by cutting the prefix and everything from &TF on,
        // then answers 200 with no body; asked is a Vector because the server thread appends to
        // it.
        server.createContext("/", exchange -> {
            asked.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceAll("^queryStr=|&TF=.*", ""), "UTF-8"));
            exchange.sendResponseHeaders(200, -1); exchange.close(); });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("search.base", base);
        HashSet<String> terms = new HashSet<String>();
        ResultSet all = db.createStatement().executeQuery("select distinct term from SEEV_FEATURE");
        while (all.next()) terms.add(all.getString(1));
        tester tester = new tester();
        tester.setNT(terms.size() - 1);
        tester.StartTest();
        server.stop(0);
        // Every distinct stored term, including ones from rows this class did not insert, must
        // have been requested.
        assertTrue(asked.toString(), asked.containsAll(terms));
        // The tester records loaded URLs in TestResults; rows under this server's base are removed
        // afterwards.
        ResultSet rows = db.createStatement().executeQuery("select url from TestResults where url like '" + base + "%seevtest%'");
        assertTrue(rows.next());
        run("delete from TestResults where url like ?", base + "%");
    }
}
