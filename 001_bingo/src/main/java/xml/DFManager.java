/*
 * Builds every class's feature space from the training documents held in BaseFrame and stores them
 * in the session, replacing earlier spaces. It walks the class tree of the first document that has
 * term frequencies, counts document frequencies by class-path prefix for the class and its parent,
 * ranks terms with berechne_df.best, and gives the top n their IDF. MIManager sets byMI so that
 * mutual information ranks first.
 */
package xml;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.svm.SVMTreeClassifier;
import bingo.util.SessionBuffer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import stored.berechne_df;

/**
 * DF/IDF ohne Datenbank: die Feature-Räume der Sitzung aus den Term-Frequenzen der
 * Trainingsbasis; je Klasse die n Terme mit dem höchsten DF unter den Dokumenten der Klasse und
 * ihrer Unterklassen, als Wert die IDF unter den Dokumenten der Oberklasse.
 */
public class DFManager
{
  protected int n;
  // nach MI statt nach DF auswählen (MIManager)
  protected boolean byMI = false;

  public DFManager(int n)
  {
    this.n = n;
  }

  public void work() throws Exception
  {
    Vector data = new Vector();
    Vector all = BaseFrame.getInstance().getTrainingData();
    for (int i = 0; i < all.size(); i++)
      if (((BaseURL) all.elementAt(i)).tf != null) data.addElement(all.elementAt(i));
    Hashtable spaces = new Hashtable();
    // This fails with NoSuchElementException when no training document has term frequencies,
    // because the vector is then empty.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((BaseURL) data.firstElement()).classNode.getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      String path = SVMTreeClassifier.classPath((DefaultMutableTreeNode) e.nextElement());
      // The root is its own parent, so its IDF is taken over all documents.
      String parent = berechne_df.parent(path);
      Hashtable df = df(data, path), dfP = df(data, parent);
      int nP = count(data, parent);
      Hashtable mi = null;
      if (byMI) {
        int nC = count(data, path);
        mi = new Hashtable();
        for (Enumeration t = df.keys(); t.hasMoreElements(); ) {
          Object term = t.nextElement();
          mi.put(term, new Double(berechne_df.mi(((Integer) df.get(term)).intValue(), ((Integer) dfP.get(term)).intValue(), nC, nP)));
        }
      }
      Vector terms = berechne_df.best(df, mi);
      Hashtable space = new Hashtable();
      for (int i = 0; i < terms.size() && i < n; i++)
        space.put(terms.elementAt(i), new Double(Math.log((double) nP / ((Integer) dfP.get(terms.elementAt(i))).intValue())));
      spaces.put(path, space);
    }
    SessionBuffer.getInstance().setAllFeatureSpaces(spaces);
  }

  // Term -> DF (Integer) über die Dokumente unter dem Klassenpfad
  private static Hashtable df(Vector data, String path)
  {
    Hashtable df = new Hashtable();
    for (int i = 0; i < data.size(); i++) {
      BaseURL b = (BaseURL) data.elementAt(i);
      // The prefix match also counts documents of subclasses; the trailing slash keeps ROOT/Sport/
      // from matching ROOT/Sportart/.
      if (!b.getClassPath().startsWith(path)) continue;
      for (Enumeration t = b.tf.keys(); t.hasMoreElements(); ) {
        Object term = t.nextElement();
        Integer c = (Integer) df.get(term);
        // Each document adds at most one per term, because the keys of tf are distinct.
        df.put(term, new Integer((c == null) ? 1 : c.intValue() + 1));
      }
    }
    return df;
  }

  private static int count(Vector data, String path)
  {
    int count = 0;
    for (int i = 0; i < data.size(); i++)
      if (((BaseURL) data.elementAt(i)).getClassPath().startsWith(path)) count++;
    return count;
  }
}
