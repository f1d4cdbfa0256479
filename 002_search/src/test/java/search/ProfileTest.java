/*
 * Builds small result lists in memory and derives a six-weight profile from ratings with
 * Linear_Regression or Natural_Score_Approach. The profile is then set on the list, and the tests
 * check the documents' sums or order. Two further tests check Feedback's status for empty input
 * and the negative centroid the list computes from the marks.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The profile algorithms on result lists built here: each profile, set on the list, must rank the
 * rated documents as the feedback asks.
 */
public class ProfileTest {
    private static Result_Document doc(long id, double... scores) {
        return new Result_Document(id, scores);
    }

    @Test
    public void linearRegressionFitsTheRatedScores() {
        // Six documents each have one feature at 0.8 and the rest at 0.1, and their rows are
        // linearly independent, so six weights can reproduce the six ratings exactly. A seventh
        // document at 0.3 everywhere gets no rating.
        Result_Document[] docs = new Result_Document[7];
        for (int i = 0; i < 6; i++) {
            double[] x = {0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
            x[i] = 0.8;
            docs[i] = new Result_Document(i + 1, x);
        }
        docs[6] = doc(7, 0.3, 0.3, 0.3, 0.3, 0.3, 0.3);
        Result_List list = new Result_List(docs);
        Feedback feedback = new Feedback(new Feedback_Document[] {new Feedback_Document(1, 1),
            new Feedback_Document(2, 1), new Feedback_Document(3, -1), new Feedback_Document(4, 1),
            new Feedback_Document(5, -1), new Feedback_Document(6, 1)});
        double[] w = new Linear_Regression(list, feedback).computeProfile();
        assertNotNull(w);
        assertEquals(6, w.length);
        list.set_profile(w);
        // With the profile set, each rated document's Sum must equal its score of 1 or -1 within
        // 1e-9.
        for (int i = 0; i < 6; i++)
            assertEquals(feedback.getDocScore(i), list.get_doc(feedback.getDOCID(i)).Sum(), 1e-9);
    }

    @Test
    public void naturalScoreApproachRanksPositiveFirstAndNegativeOut() {
        // Each document has a single 1 in a different feature. Document 1 is rated positive and
        // document 2 negative, so document 1 must rank first with a positive sum, and document 2's
        // sum must not be positive.
        Result_List list = new Result_List(new Result_Document[] {doc(1, 0, 0, 0, 0, 0, 1),
            doc(2, 0, 0, 0, 0, 1, 0), doc(3, 0, 0, 0, 1, 0, 0), doc(4, 0, 0, 1, 0, 0, 0)});
        Feedback feedback = new Feedback(new Feedback_Document[] {new Feedback_Document(1, 1),
            new Feedback_Document(2, -1)});
        double[] w = new Natural_Score_Approach(list, feedback).computeProfile();
        assertEquals(6, w.length);
        list.set_profile(w);
        assertEquals(1L, list.get_doc(0).get_doc_id_longValue());
        assertTrue(list.get_doc(1L).Sum() > 0);
        assertTrue(list.get_doc(2L).Sum() <= 0);
    }

    @Test
    public void naturalScoreApproachWithoutAPositiveEstimateGivesTheZeroVector() {
        Natural_Score_Approach nsa = new Natural_Score_Approach(new Result_List(new Result_Document[] {doc(1, 0, 0, 0, 0, 0, 0),
            doc(2, 0, 0, 0, 0, 0, 0)}), new Feedback(new Feedback_Document[] {new Feedback_Document(1, 1)}));
        // With all-zero documents and set_NF(1) there is no positive estimate, and the first
        // weight must then be 0.
        nsa.set_NF(1);
        assertEquals(0.0, nsa.computeProfile()[0], 0);
    }

    @Test
    public void emptyFeedbackGivesNoStatus() {
        // With no feedback documents, every DOCID has status 0.
        assertEquals(0, new Feedback(new Feedback_Document[0]).getStatus(1L));
    }

    @Test
    public void negativeCentroidIsThatOfTheNegativeMarksOrOfTheUnmarkedTop() {
        Result_List list = new Result_List(new Result_Document[] {doc(1, 1, 1, 1, 1, 1, 1), doc(2, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5),
            doc(3, 0, 0, 0, 0, 0, 0)});
        // With only document 1 marked, and marked positive, the centroid's first component is 0.5,
        // which is document 2 alone, the highest unmarked one. With document 2 marked negative it
        // is 0.5 again, taken from that mark.
        assertEquals(0.5, list.getNegCentroid(new Feedback(new Feedback_Document[] {new Feedback_Document(1, 1)}))[0], 1e-9);
        assertEquals(0.5, list.getNegCentroid(new Feedback(new Feedback_Document[] {new Feedback_Document(2, -1)}))[0], 1e-9);
    }
}
