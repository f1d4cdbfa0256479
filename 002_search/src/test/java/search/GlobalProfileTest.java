/*
 * Checks that Profile_Recognizer builds a global profile from the feedback behind stored distinct
 * profiles, stores it, and loads it back when the in-memory cache Constants.GLOBALPROFILES is
 * empty, plus two checks of log writing. Setup stores three profiles, each tied to a feedback that
 * marks POS positive and a different NEG+k negative. Both setup and teardown clear the cache so no
 * test sees profiles built by another.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Global profiles built from distinct profiles stored here (runs against the database stand-in).
 */
public class GlobalProfileTest {
    private static final long POS = 9400001, NEG = 9400002, PROFILE = 9400010, FEEDBACK = 9400020;
    private final ManagerTest.SeevRows rows = new ManagerTest.SeevRows();
    /**
     * Global profiles a test built, so teardown can delete their rows; stays empty when a test
     * builds none.
     */
    private GlobalProfile[] built = new GlobalProfile[0];

    @Before
    public void storeDistinctProfiles() throws Exception {
        for (int k = 0; k < 3; k++) {
            // Profile k differs from the others only in the value 0.1*k.
            rows.run("insert into seev_profile values(?, 1, 0.5, 0, 0, -0.5, ?, current_date)", PROFILE + k, 0.1 * k);
            rows.run("insert into seev_distinct_profile values(?, ?)", PROFILE + k, FEEDBACK + k);
            rows.run("insert into seev_feedback_docs values(?, ?, 1)", FEEDBACK + k, POS);
            rows.run("insert into seev_feedback_docs values(?, ?, -1)", FEEDBACK + k, NEG + k);
        }
        Constants.GLOBALPROFILES = null;
    }

    @After
    public void removeRows() throws Exception {
        for (GlobalProfile g : built)
            for (String table : new String[] {"seev_global_profile", "SEEV_GLOBAL_PROFILE_BLOB", "seev_profile"})
                rows.run("delete from " + table + " where profileID = ?", g.getID());
        for (int k = 0; k < 3; k++) {
            rows.run("delete from seev_distinct_profile where profileID = ?", PROFILE + k);
            rows.run("delete from seev_profile where profileID = ?", PROFILE + k);
            rows.run("delete from seev_feedback_docs where feedbackID = ?", FEEDBACK + k);
        }
        rows.CloseConnect();
        Constants.GLOBALPROFILES = null;
    }

    /**
     * Two result documents with six weights each; the caller picks the first ID, and the second
     * appears in no feedback stored here.
     */
    private static Result_List list(long first) {
        return new Result_List(new Result_Document[] {new Result_Document(first, new double[] {0.9, 0.5, 0.1, 0.1, 0.1, 0.1}),
            new Result_Document(9400009, new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1})});
    }

    @Test
    public void globalProfileIsBuiltStoredAndLoadedForTheList() {
        // POS is rated positive in every stored feedback, so the profile built for a list led by
        // POS has profile PROFILE in its cluster.
        Profile p = new Profile_Recognizer().getGlobalProfile(list(POS));
        assertNotNull(Constants.GLOBALPROFILES);
        built = Constants.GLOBALPROFILES;
        assertTrue(p instanceof GlobalProfile);
        assertNotNull(((GlobalProfile) p).cluster.getProfile(PROFILE));

        // With the cache cleared the second call loads the stored profile: a new object with the
        // same ID and first weight.
        Constants.GLOBALPROFILES = null;
        Profile loaded = new Profile_Recognizer().getGlobalProfile(list(POS));
        assertNotSame(p, loaded);
        assertEquals(p.getID(), loaded.getID());
        assertEquals(p.getWeight(0), loaded.getWeight(0), 1e-9);
        assertNotNull(((GlobalProfile) loaded).cluster.getProfile(PROFILE));

        // 9400008 appears in no stored feedback, and the profile returned for it has all six
        // weights at 1.0.
        Profile unit = new Profile_Recognizer().getGlobalProfile(list(9400008));
        for (int i = 0; i < 6; i++) assertEquals(1.0, unit.getWeight(i), 0);
    }

    @Test
    public void test2WritesTheClustersOfTheStoredProfilesToTheLog() throws Exception {
        File log = new File(Constants.LOG_PATH);
        // Only text appended after this length is searched, so earlier log contents cannot satisfy
        // the check.
        int before = (int) log.length();
        test_2.main(new String[0]);
        String written = new String(Files.readAllBytes(log.toPath())).substring(before);
        assertTrue(written, written.contains("Number of clusters selected"));
    }

    @Test
    public void shortLogPathWritesToTheDefaultLog() throws Exception {
        // Error resolves to the class in package search, not java.lang.Error; a bare file name
        // still logs to Constants.LOG_PATH.
        new Error("log.txt").set_error_message("short log path 9400");
        assertTrue(new String(Files.readAllBytes(new File(Constants.LOG_PATH).toPath())).contains("short log path 9400"));
    }
}
