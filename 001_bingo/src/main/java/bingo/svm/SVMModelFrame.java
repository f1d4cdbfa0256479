/*
 * A modal dialog whose worker thread starts when the window opens. It trains one linear C-SVC
 * model for each class node below the root, using the training documents that have term
 * frequencies. It then stores the models and the root in the session and in SVMTreeClassifier and
 * closes. Each node's terms and IDF values come from its feature space, and NodeModel.vector turns
 * every document into a unit-length tf*idf vector over those terms. Errors go to the log and
 * enable Ok, which only closes.
 */
package bingo.svm;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

import stored.berechne_df;

/**
 * Modellierung: trainiert für jeden Klassenknoten der Trainingsbasis ein lineares libsvm-Modell
 * (Dokumente der Klasse und ihrer Unterklassen gegen die übrigen, beim Obey-Level nur gegen die
 * übrigen der Oberklasse) und legt die Modelle und den Klassenbaum in die Sitzung. Schließt
 * sich, wenn fertig.
 */
public class SVMModelFrame extends JDialog implements Runnable, ActionListener
{
  private SessionBuffer session = SessionBuffer.getInstance();
  private JTextArea log = new JTextArea();
  private JButton ok = new JButton("Ok");

  public SVMModelFrame(JFrame parentFrame)
  {
    super(parentFrame, "SVM-Modellierung", true);
    setSize(500, 300);
    log.setEditable(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.SOUTH);
    ok.setEnabled(false);
    ok.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        new Thread(SVMModelFrame.this).start();
      }
    });
    setLocationRelativeTo(parentFrame);
  }

  public void run()
  {
    try {
      // Feature spaces have to be in the session first, for example loaded by IDFReader.
      if (session.getAllFeatureSpaces() == null) throw new Exception("Keine Feature-Räume (IDF) geladen");
      Vector data = new Vector();
      // Documents without a tf table are left out of training entirely.
      Vector all = BaseFrame.getInstance().getTrainingData();
      for (int i = 0; i < all.size(); i++)
        if (((BaseURL) all.elementAt(i)).tf != null) data.addElement(all.elementAt(i));
      if (data.isEmpty()) throw new Exception("Keine Feature-Vektoren in der Trainingsbasis");
      svm.svm_set_print_string_function(new svm_print_interface() {
        public void print(String s) {}
      });
      boolean obey = session.getObeyLevel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((BaseURL) data.firstElement()).classNode.getRoot();
      Vector models = new Vector();
      for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
        // The root gets no model. Every other node is trained in breadth-first order, and a node
        // without positive or negative documents adds nothing to models.
        if (node == root) continue;
        NodeModel nm = train(node, data, obey);
        if (nm != null) models.addElement(nm);
      }
      if (models.isEmpty()) throw new Exception("Kein Modell trainiert");
      session.setNodeModel(models);
      session.setRootNode(root);
      SVMTreeClassifier.setModel(root, models);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { dispose(); }
      });
    } catch (Exception e) {
      session.setErrorMsg(e.toString());
      System.err.println(e);
      log(e.toString());
      ok.setEnabled(true);
    }
  }

  // Modell eines Knotens, oder null, wenn positive oder negative Dokumente fehlen
  private NodeModel train(DefaultMutableTreeNode node, Vector data, boolean obey)
  {
    String path = SVMTreeClassifier.classPath(node);
    String parent = berechne_df.parent(path);
    Hashtable space = SVMTreeClassifier.featureSpace(node);
    String[] terms = (String[]) space.keySet().toArray(new String[0]);
    // Sorting fixes the term order, so the index j+1 means the same term during training and in
    // NodeModel.decide, which uses the stored array.
    Arrays.sort(terms);
    Vector x = new Vector();
    int pos = 0;
    // positive Dokumente zuerst: das erste Label des Modells ist +1
    for (int i = 0; i < data.size(); i++) {
      BaseURL b = (BaseURL) data.elementAt(i);
      // The test is a prefix match, so a document of a subclass also counts as positive for every
      // ancestor whose path is a prefix of its own.
      if (b.getClassPath().startsWith(path)) {
        x.addElement(NodeModel.vector(b.tf, terms, space));
        pos++;
      }
    }
    for (int i = 0; i < data.size(); i++) {
      BaseURL b = (BaseURL) data.elementAt(i);
      String p = b.getClassPath();
      // Without obey, every non-positive document is a negative. With obey, only documents whose
      // path starts with the parent's path are used, and documents of other branches are ignored.
      if (!p.startsWith(path) && (!obey || p.startsWith(parent)))
        x.addElement(NodeModel.vector(b.tf, terms, space));
    }
    int neg = x.size() - pos;
    if (pos == 0 || neg == 0) {
      log(path + ": übersprungen (" + pos + " positive, " + neg + " negative Dokumente)");
      return null;
    }
    svm_problem prob = new svm_problem();
    prob.l = x.size();
    prob.x = new svm_node[prob.l][];
    x.copyInto(prob.x);
    prob.y = new double[prob.l];
    // Labels follow the order of x. With 3 positives and 5 negatives, y is {1,1,1,-1,-1,-1,-1,-1}.
    for (int i = 0; i < prob.l; i++) prob.y[i] = (i < pos) ? 1 : -1;
    svm_parameter param = new svm_parameter();
    param.svm_type = svm_parameter.C_SVC;
    param.kernel_type = svm_parameter.LINEAR;
    // Linear kernel with C = 1 and a stopping tolerance of 1e-3. The empty weight arrays leave
    // both classes at weight 1.
    param.C = 1;
    param.eps = 1e-3;
    param.cache_size = 40;
    param.shrinking = 1;
    param.weight_label = new int[0];
    param.weight = new double[0];
    svm_model model = svm.svm_train(prob, param);
    log(path + ": " + pos + " positive, " + neg + " negative Dokumente, " + terms.length + " Features, "
        + model.l + " Support-Vektoren");
    // The obey flag is stored as the model's modelling type, and ReadModelDialog later restores it
    // to the session.
    return new NodeModel(node, model, terms, obey);
  }

  private void log(final String s)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { log.append(s + "\n"); }
    });
  }

  public void actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
