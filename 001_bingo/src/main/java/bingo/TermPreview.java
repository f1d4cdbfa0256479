/*
 * Holds one term row for display: its text, document frequency, MI value as text, evaluation mark
 * and score. The context and best URL are filled in afterwards through the two setters.
 */
package bingo;

public class TermPreview {
    public String term;
    public int df;
    public String mi;
    public int evaluation;
    public int score;
    public String context;
    public String bestURL;
    /**
     * Erzeugt eine neue TermPreview
     */

    public TermPreview(String _term, int _termdf, String _mi, int _evaluation, int _score){
        term=_term;
        df=_termdf;
        mi=_mi;
        evaluation=_evaluation;
        score=_score;
    }

    public void setContext(String _context){
        context=_context;
    }

    public void setBestURL(String target){
        bestURL=target;
    }

}
