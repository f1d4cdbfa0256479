package bingo.svm;

import bingo.util.ArrayEnumeration;
import bingo.util.SessionBuffer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Hierarchische Klassifikation: von der Wurzel abwärts zu dem Kindknoten, dessen Modell den
 * höchsten positiven Entscheidungswert gibt, bis keines mehr zustimmt.
 */
public class SVMTreeClassifier
{
  /**
   * Shared by all callers; setModel replaces both fields for the whole JVM.
   */
  private static TreeNode root = null;
  // Klassenknoten -> NodeModel
  private static Hashtable models = new Hashtable();

  public static void setModel(TreeNode rootNode, Vector nodeModels)
  {
    // The table is filled completely before it replaces models. Keys are the tree nodes
    // themselves, compared by identity, so classify must walk the same node objects.
    Hashtable h = new Hashtable();
    for (int i = 0; i < nodeModels.size(); i++) {
      NodeModel nm = (NodeModel) nodeModels.elementAt(i);
      h.put(nm.getNode(), nm);
    }
    models = h;
    root = rootNode;
  }

  // die erreichte Klasse, oder null, wenn schon die Wurzel das Dokument abweist;
  // score[0] erhält den Entscheidungswert des letzten Schritts
  public static DefaultMutableTreeNode classify(Hashtable tf, double[] score)
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
    while (true) {
      DefaultMutableTreeNode best = null;
      double bestValue = 0;
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
        NodeModel nm = (NodeModel) models.get(child);
        if (nm == null) continue;
        double value = nm.decide(tf, featureSpace(child));
        // NaN values never win. The first usable child is taken even when negative, and on a tie
        // the earlier child stays.
        if (!Double.isNaN(value) && (best == null || value > bestValue)) {
          best = child;
          bestValue = value;
        }
      }
      // At the root the score is set even when the document is rejected, and it is 0 if no child
      // has a model.
      if (node == root) score[0] = bestValue;
      if (best == null || bestValue <= 0) return (node == root) ? null : node;
      score[0] = bestValue;
      node = best;
    }
  }

  // "ROOT/Sport/" für den Knoten Sport unter ROOT
  public static String classPath(TreeNode node)
  {
    Object[] names = ((DefaultMutableTreeNode) node).getUserObjectPath();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < names.length; i++) sb.append(names[i]).append("/");
    return sb.toString();
  }

  // Feature-Raum eines Knotens aus der Sitzung; bei Vereinigungs-Selektion mit denen aller
  // Unterkategorien (Terme des Knotens selbst zuerst)
  static Hashtable featureSpace(DefaultMutableTreeNode node)
  {
    SessionBuffer session = SessionBuffer.getInstance();
    Hashtable all = session.getAllFeatureSpaces();
    Hashtable space = new Hashtable();
    Enumeration e = session.getUseUnionSelect() ? node.breadthFirstEnumeration()
                                                : new ArrayEnumeration(new Object[] {node});
    while (e.hasMoreElements()) {
      Hashtable h = (Hashtable) all.get(classPath((TreeNode) e.nextElement()));
      if (h == null) continue;
      for (Enumeration t = h.keys(); t.hasMoreElements(); ) {
        Object term = t.nextElement();
        // The first space to hold a term keeps its value, so the node's own IDF wins over a
        // subcategory's.
        if (!space.containsKey(term)) space.put(term, h.get(term));
      }
    }
    return space;
  }
}
