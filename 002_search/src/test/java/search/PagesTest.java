/*
 * Calls the search, feedback, evaluation, register and login beans in the order the pages do:
 * setters, then setrequest and execute or process. Results are checked against rows counted
 * straight from the database. Setup stores 26 documents under one new class, all carrying the
 * stemmed test word, with feature values that vary by document and table, so one search fills a
 * 25-result first page and leaves one result for the second. Teardown finds each session opened
 * from the test host, drops its table and deletes profile, feedback and session rows in dependency
 * order, then the test user, class and documents.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of index.jsp, login.jsp and register.jsp, calling the beans as the pages do. Runs against
 * the database stand-in; removes its documents, sessions, feedback, users and class row afterwards.
 */
public class PagesTest {
    /**
     * There are 26 ids counting up from FIRST, one more than the first page holds in the
     * assertions below.
     */
    private static final long FIRST = 9300101;
    private static final int DOCS = 26;
    /**
     * HOST is passed as the client host, so teardown can find every session the tests open through
     * seev_temp_user.HostName.
     */
    private static final String HOST = "pages-test-9300", CLASS = "ROOT/Pages9300", LOGIN = "pages9300", WORD = "quokkas";
    private ManagerTest.SeevRows rows;

    @Before
    public void insertDocuments() throws Exception {
        rows = new ManagerTest.SeevRows();
        assertFalse(rows.get_error_status());
        String stem = new Stemmer().stem(WORD);
        for (int k = 0; k < DOCS; k++) {
            // Each URL is 90 q's plus the index, long enough that ids() can check the text URL,
            // with its <br> breaks removed, against the plain URL.
            rows.run("insert into seev_documents values(?, ?, ?, 'about quokkas', 2048, ?, current_date)",
                FIRST + k, "http://127.0.0.1/" + "q".repeat(90) + k, "doc" + k, CLASS);
            // The value ((k*(c+3)) mod 29 + 1)/10 lies between 0.1 and 2.9. For example, document
            // 4 in table 0 gives (12+1)/10 = 1.3, and document 10 in table 2 gives (50 mod 29 =
            // 21, plus 1)/10 = 2.2. Table 0 holds the stem and the other tables hold default.
            for (int c = 0; c < 6; c++)
                rows.run("insert into seev_feature_class_" + c + " values(?, ?, ?)", FIRST + k,
                    c == 0 ? stem : "default", ((k * (c + 3)) % 29 + 1) / 10.0);
        }
        // This class row is what makes CLASS appear in the class list checked by the first test.
        rows.run("insert into seev_classes values(?)", CLASS);
    }

    @After
    public void removeRows() throws Exception {
        // s selects the test host's sessions and f selects their feedback ids. s is also run on
        // its own, with its outer parentheses stripped, to collect the session ids.
        String s = "(select sessionID from seev_temp_user where HostName = ?)";
        String f = "(select feedbackID from SEEV_FEEDBACK_SESSION where sessionID in " + s + ")";
        List<Long> sessions = new ArrayList<Long>();
        java.sql.PreparedStatement select = rows.oracle_conn.prepareStatement(s.substring(1, s.length() - 1));
        select.setString(1, HOST);
        ResultSet rset = select.executeQuery();
        while (rset.next()) sessions.add(rset.getLong(1));
        select.close();
        // The if exists clause covers sessions that never got an id table.
        for (long id : sessions) rows.run("drop table if exists id" + id);
        // Child rows go first: profiles through used profiles, then distinct profiles,
        // evaluations, feedback docs and feedback through f. The seev_temp_user rows are deleted
        // only after every statement whose subquery reads them.
        String[] deletes = {
            "delete from seev_profile where profileID in (select profileID from seev_used_profile where sessionID in " + s + ")",
            "delete from seev_distinct_profile where feedbackID in " + f, "delete from SEEV_EVALUATION where feedbackID in " + f,
            "delete from seev_feedback_docs where feedbackID in " + f, "delete from seev_feedback where feedbackID in " + f,
            "delete from SEEV_FEEDBACK_SESSION where sessionID in " + s, "delete from seev_feedback_blob where sessionID in " + s,
            "delete from seev_used_profile where sessionID in " + s, "delete from seev_temp_user where HostName = ?",
            "delete from seev_users where login = ?", "delete from seev_classes where name = ?"};
        // Each delete has one parameter: the login for the second-last, the class for the last,
        // and the host for all the rest.
        for (int i = 0; i < deletes.length; i++)
            rows.run(deletes[i], i == deletes.length - 2 ? LOGIN : i == deletes.length - 1 ? CLASS : HOST);
        long[] ids = new long[DOCS];
        for (int k = 0; k < DOCS; k++) ids[k] = FIRST + k;
        // remove also closes the connection, so it must come after every other statement here.
        rows.remove(ids);
    }

    /** index.jsp: Reset, the request's parameters (set beforehand), setrequest, setCookies, execute. */
    private Manager page(Manager manager, String queryString, Cookie... cookies) {
        manager.setrequest(queryString, HOST);
        // An empty cookie array is passed as null, which is what a servlet request without cookies
        // returns.
        manager.setCookies(cookies.length == 0 ? null : cookies);
        manager.execute();
        return manager;
    }

    /**
     * Runs a fresh search for WORD in class ALL as a press of the Search button, with no query
     * string, passing along any cookies given.
     */
    private Manager search(Cookie... cookies) {
        Manager manager = new Manager();
        manager.Reset();
        manager.setqueryStr(WORD);
        manager.setsubmit_query("Search");
        manager.setinClass("ALL");
        return page(manager, null, cookies);
    }

    private List<String> ids(Manager manager) {
        List<String> ids = new ArrayList<String>();
        // Reads the result list to its end and collects each DOCID in order, checking every body's
        // broken text URL against its URL on the way.
        while (manager.result.HasNext() && manager.result.getNextResult()) {
            Result_Body body = manager.result.NextResult;
            assertEquals(body.getURL(), body.getTextURL().replace("<br>", ""));
            ids.add(body.getDOCID());
        }
        return ids;
    }

    private List<String> links(Scroll scroll) {
        List<String> links = new ArrayList<String>();
        while (scroll.HasNext()) links.add(scroll.getDesc().trim() + " " + scroll.getUrl());
        return links;
    }

    @Test
    public void searchListsClassesCountsPagesAndReloadsBySessionID() {
        Manager manager = search();
        List<String> classes = new ArrayList<String>();
        while (manager.hasnextClass()) classes.add(manager.nextClass());
        // ALL heads the class list, and the new test class is among the rest.
        assertEquals("ALL", classes.get(0));
        assertTrue(classes.contains(CLASS));
        String id = manager.getID();
        // The 26 results split into 1..25 at NEXTPAGE 0 and 26..26 at NEXTPAGE 1, with NEXT
        // pointing to page 1, and every link carries the session ID.
        assertEquals("[Results: 26 , 1 .. 25 index.jsp?ID=" + id + "&NEXTPAGE=0, 26 .. 26 index.jsp?ID=" + id
            + "&NEXTPAGE=1, NEXT index.jsp?ID=" + id + "&NEXTPAGE=1]", links(manager.scroll).toString());
        List<String> first = ids(manager);
        assertEquals(25, first.size());

        manager.Reset();
        manager.setID(id);
        manager.setNEXTPAGE("1");
        page(manager, "ID=" + id + "&NEXTPAGE=1");
        // On the second page getCurrentNum gives 25, and the page holds the one id that is missing
        // from the first page.
        assertEquals(25, manager.result.getCurrentNum());
        List<String> second = ids(manager);
        assertEquals(1, second.size());
        assertFalse(first.contains(second.get(0)));
        // The second link on this page is PREVIOUS, back to NEXTPAGE=0.
        assertEquals("PREVIOUS index.jsp?ID=" + id + "&NEXTPAGE=0", links(manager.scroll).get(1));

        manager.Reset();
        manager.setID(id);
        // The ID alone must restore the stored query string and the first page in the same order.
        page(manager, "ID=" + id);
        assertEquals(WORD, manager.getqueryStr());
        assertEquals(first, ids(manager));
    }

    @Test
    public void feedbackStoresTheDistinctProfileAndReranks() throws Exception {
        Manager manager = search();
        String id = manager.getID();
        List<String> before = ids(manager);
        // The first and third results are marked positive and the second negative, each as the
        // rating word followed by the DOCID, on page 0.
        String negative = before.get(1);
        manager.Reset();
        manager.setIDF(id);
        manager.setpageF("0");
        manager.setdocFeedback0("positiv" + before.get(0));
        manager.setdocFeedback1("negativ" + negative);
        manager.setdocFeedback2("positiv" + before.get(2));
        manager.setsubmit_Feedback("Feedback");
        page(manager, null);
        // The printed profile has six weights, one per feature table.
        assertTrue(manager.print_profile().startsWith("<p>Current profile:  length 6 >> "));
        List<String> after = ids(manager);
        // The negative document must drop below index 1, where it stood before.
        assertTrue(after.indexOf(negative) > 1);
        // One distinct-profile row ties this session's feedback to the profile it used, and three
        // feedback-document rows hold the three marks.
        assertEquals(1, count("select count(*) from seev_distinct_profile d, SEEV_FEEDBACK_SESSION s, seev_used_profile u"
            + " where d.feedbackID = s.feedbackID and s.sessionID = ? and u.sessionID = s.sessionID and u.profileID = d.profileID", id));
        assertEquals(3, count("select count(*) from seev_feedback_docs d, SEEV_FEEDBACK_SESSION s"
            + " where d.feedbackID = s.feedbackID and s.sessionID = ?", id));
    }

    @Test
    public void evaluationStoresItsRowAndRanksWithTheUsedProfile() throws Exception {
        Manager manager = search();
        String id = manager.getID();
        List<String> before = ids(manager);
        manager.Reset();
        manager.setIDF(id);
        manager.setdocFeedback0("positiv" + before.get(0));
        manager.setdocFeedback1("negativ" + before.get(1));
        manager.setsubmit_Feedback("Feedback");
        // A feedback round first computes a profile and ranks with it, and the order it gives is
        // kept for comparison.
        List<String> profiled = ids(page(manager, null));
        manager.Reset();
        manager.setIDF(id);
        manager.setdocFeedback3("negativ" + before.get(3));
        // The evaluation round marks another document but must leave the ranking unchanged and
        // still print a profile.
        manager.setsubmit_Evaluation("Evaluation");
        page(manager, null);
        assertEquals(profiled, ids(manager));
        assertTrue(manager.print_profile().startsWith("<p>Current profile:"));
        // The three-table join must count exactly one row for this session.
        assertEquals(1, count("select count(*) from SEEV_EVALUATION e, seev_feedback_docs d, SEEV_FEEDBACK_SESSION s"
            + " where e.feedbackID = s.feedbackID and d.feedbackID = s.feedbackID and s.sessionID = ?", id));
    }

    private Register register(String name, String login, String pass1, String pass2) {
        Register register = new Register();
        register.reset();
        // A null name leaves the name unset, so the bean can report it missing. The email is built
        // from the login.
        if (name != null) register.setname(name);
        register.setemail(login + "@example.org");
        register.setlogin(login);
        register.setpass1(pass1);
        register.setpass2(pass2);
        register.setregister("register");
        register.process();
        return register;
    }

    @Test
    public void registerCreatesTheUserAndNamesEachMistake() throws Exception {
        // getError also carries the success message. A login that differs only in case counts as
        // taken, a missing name and unequal passwords each get their own message, and in the end
        // only the first user is stored.
        assertEquals("You have been registered!", register("Ann", LOGIN, "secret", "secret").getError());
        assertEquals(1, count("select count(*) from seev_users where login = ? and name = 'Ann'", LOGIN));
        assertEquals("please choose another login", register("Bob", LOGIN.toUpperCase(), "x", "x").getError());
        assertEquals("please enter your name", register(null, LOGIN + "b", "x", "x").getError());
        assertEquals("please verify your passwords, they are empty or not equal", register("C", LOGIN + "c", "x", "y").getError());
        assertEquals(1, count("select count(*) from seev_users where login like ?", LOGIN + "%"));
    }

    private Login login(String pass) {
        Login login = new Login();
        login.reset();
        login.setlogin(LOGIN);
        login.setpass1(pass);
        login.setsubmit("Login");
        login.process();
        return login;
    }

    @Test
    public void loginSetsTheCookieThatTheSearchPageGreetsAndUses() throws Exception {
        register("Ann", LOGIN, "secret", "secret");
        // A wrong password leaves the cookie null and sets its own error text.
        Login wrong = login("wrong");
        assertNull(wrong.getCookie());
        assertEquals("user does not exist or password is wrong", wrong.getError());
        Cookie cookie = login("secret").getCookie();
        assertEquals("seev_cookie", cookie.getName());
        // The search page is given an unrelated JSESSIONID cookie next to the login cookie. It
        // must pick seev_cookie, greet the user by name and store the user id in the new session
        // row.
        Manager manager = search(new Cookie("JSESSIONID", "x"), cookie);
        assertEquals("You are Ann, aren't you!", manager.getWelcome());
        assertEquals(1, count("select count(*) from seev_temp_user t, seev_users u where t.sessionID = ? and t.userID = u.userID"
            + " and u.login = ?", manager.getID(), LOGIN));
    }

    @Test
    public void loginNeedsThePasswordNotOneOfEqualHashCode() throws Exception {
        // AaAa and BBBB have equal String hash codes, since Aa and BB both hash to 65*31+97 =
        // 66*31+66 = 2112. So only a comparison of the passwords themselves rejects BBBB.
        register("Ann", LOGIN, "AaAa", "AaAa");
        assertNull(login("BBBB").getCookie());
        assertNotNull(login("AaAa").getCookie());
    }

    @Test
    public void killerArchivesAndRemovesAnExpiredSession() throws Exception {
        new Manager().Reset();
        // After a Manager Reset, Constants.S_K must be set.
        assertNotNull(Constants.S_K);
        long old = 9300999;
        rows.run("create table id" + old + "(DOCID number)");
        // The session row's last field is six hours in the past, and its id table is created by
        // hand. deleteSession must copy the row to seev_history_temp_user, delete it and drop the
        // table, whose name information_schema lists in upper case.
        rows.run("insert into seev_temp_user values(?, ?, ?, null, ?)", old, old, HOST, System.currentTimeMillis() - 6 * 3600 * 1000L);
        DBconnect db = new DBconnect();
        assertTrue(db.deleteSession());
        db.CloseConnect();
        assertEquals(0, count("select count(*) from seev_temp_user where sessionID = ?", old));
        assertEquals(1, count("select count(*) from seev_history_temp_user where userID = ?", old));
        assertEquals(0, count("select count(*) from information_schema.tables where table_name = ?", "ID" + old));
        rows.run("delete from seev_history_temp_user where userID = ?", old);
    }

    @Test
    public void emptyQueryIsReportedAndSearchesNothing() {
        Manager manager = new Manager();
        manager.Reset();
        manager.setqueryStr("");
        // The empty query is reported as soon as it is set, and executing the page then yields
        // neither a result list nor a session ID.
        assertEquals("empty query", manager.get_error());
        page(manager, "queryStr=");
        assertNull(manager.result);
        assertNull(manager.getID());
    }

    /**
     * Runs a query that returns one row, such as count(*), binding the values by position, and
     * returns the first column.
     */
    private int count(String sql, Object... values) throws Exception {
        java.sql.PreparedStatement statement = rows.oracle_conn.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        ResultSet rset = statement.executeQuery();
        rset.next();
        int n = rset.getInt(1);
        statement.close();
        return n;
    }
}
