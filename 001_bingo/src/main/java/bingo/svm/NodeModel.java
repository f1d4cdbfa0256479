package bingo.svm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

/**
 * Das SVM-Modell eines Klassenknotens: der Knoten (mit ihm der ganze Klassenbaum), das
 * libsvm-Modell, die Terme seiner Dimensionen und die Modellierungsart (Obey-Level).
 */
public class NodeModel implements Serializable
{
  private DefaultMutableTreeNode node;
  private svm_model model;
  private String[] terms;
  private boolean modellingType;

  NodeModel(DefaultMutableTreeNode node, svm_model model, String[] terms, boolean modellingType)
  {
    this.node = node;
    this.model = model;
    this.terms = terms;
    this.modellingType = modellingType;
  }

  public DefaultMutableTreeNode getNode() { return node; }

  public boolean getModellingType() { return modellingType; }

  // tf*idf-Vektor eines Dokuments über die Terme, auf Länge 1 normiert
  static svm_node[] vector(Hashtable tf, String[] terms, Hashtable space)
  {
    Vector nodes = new Vector();
    double norm = 0;
    for (int j = 0; j < terms.length; j++) {
      Object f = tf.get(terms[j]);
      Double idf = (Double) space.get(terms[j]);
      if (f == null || idf == null) continue;
      svm_node x = new svm_node();
      // libsvm indices start at 1. j is the position in the sorted terms array, so training and
      // prediction must use the same array.
      x.index = j + 1;
      x.value = ((Number) f).doubleValue() * idf.doubleValue();
      // Zero entries are left out, since libsvm vectors are sparse.
      if (x.value == 0) continue;
      norm += x.value * x.value;
      nodes.addElement(x);
    }
    svm_node[] x = new svm_node[nodes.size()];
    nodes.copyInto(x);
    // Example: values 3 and 4 give norm 25 and become 0.6 and 0.8. An empty vector skips the loop,
    // so nothing is divided by zero.
    for (int j = 0; j < x.length; j++) x[j].value /= Math.sqrt(norm);
    return x;
  }

  // Entscheidungswert für die Klasse des Knotens (> 0: gehört dazu); NaN, wenn das
  // Dokument keinen Term des Feature-Raums enthält
  double decide(Hashtable tf, Hashtable space)
  {
    svm_node[] x = vector(tf, terms, space);
    if (x.length == 0) return Double.NaN;
    double[] value = new double[1];
    svm.svm_predict_values(model, x, value);
    // libsvm returns the value for label[0]; negating it when that label is -1 keeps positive
    // meaning "in class".
    return (model.label[0] == 1) ? value[0] : -value[0];
  }
}
