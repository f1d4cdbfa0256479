/*
 * Writes a small known training set into Classes, BingoDocuments and DocumentFeatures, then checks
 * feature selection and SVM models made through the desktop's menu items. menu answers the number
 * dialog that an item opens with a given count, run from a thread started before the click.
 * Feature spaces are read back from the session keyed by class path, and ClassFeatures rows are
 * read back through features. The in-memory tests build their training vectors with doc and child
 * instead of the database. stop removes the fixed IDs 9373001/9373002 and 9373011..9373016.
 */
package bingo.svm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.db.DBInterface;
import bingo.util.BINGODesktop;
import bingo.util.FileInterface;
import bingo.util.NumberInDialog;
import bingo.util.SessionBuffer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Feature spaces (DF/IDF, MI in the database and in memory) and the SVM model tree, through the
 * desktop's menu. The known training set under ROOT/x9373/: a = {apple cat}, {apple cat},
 * {cat ball}; b = {cat dog}, {dog}, {cat}.
 */
public class FeatureAndModelTest {
  /**
   * Each row holds the class letter followed by the document's terms, each stored with TF 1.
   */
  static final String[][] DOCS = {{"a", "apple", "cat"}, {"a", "apple", "cat"}, {"a", "cat", "ball"},
      {"b", "cat", "dog"}, {"b", "dog"}, {"b", "cat"}};
  /**
   * The class path that feature spaces are keyed by.
   */
  static final String A = "ROOT/x9373/a/";
  static SessionBuffer session = SessionBuffer.getInstance();
  static BINGODesktop desktop;
  static Connection con;

  @BeforeClass
  public static void start() throws Exception {
    session.dbinterface = new DBInterface();
    session.dbConnect = true;
    con = session.dbinterface.getConnection();
    desktop = BINGODesktop.getInstance();
    // Fixed Class_IDs let stop find and delete exactly these rows.
    sql("insert into Classes (Class_ID, Name) values (9373001, ?)", A);
    sql("insert into Classes (Class_ID, Name) values (9373002, 'ROOT/x9373/b/')");
    for (int i = 0; i < DOCS.length; i++) {
      sql("insert into BingoDocuments (ID, URL, Class_ID, Status) values (?, ?, ?, ?)", 9373011 + i, "x9373-" + i,
          DOCS[i][0].equals("a") ? 9373001 : 9373002, i == 5 ? "M" : "B");
      for (int j = 1; j < DOCS[i].length; j++)
        sql("insert into DocumentFeatures (ID, Term, TF) values (?, ?, 1)", 9373011 + i, DOCS[i][j]);
    }
  }

  @AfterClass
  public static void stop() throws Exception {
    sql("delete from ClassFeatures where Class_ID in (9373001, 9373002)");
    sql("delete from Classes where Class_ID in (9373001, 9373002)");
    sql("delete from DocumentFeatures where ID between 9373011 and 9373016");
    sql("delete from BingoDocuments where ID between 9373011 and 9373016");
  }

  static void sql(String s, Object... values) throws Exception {
    PreparedStatement ps = con.prepareStatement(s);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ps.executeUpdate();
    ps.close();
  }

  // "term DF MI Evaluation" of the class's rows, best MI and DF first
  static String features(int classID) throws Exception {
    ResultSet rs = con.createStatement().executeQuery("select Term, DF, MI, Evaluation from ClassFeatures where Class_ID = "
        + classID + " order by nvl(MI, 0) desc, DF desc");
    String s = "";
    // A null MI is printed as "-", and MI is given with six decimals.
    while (rs.next()) s += rs.getString(1) + " " + rs.getInt(2) + " " + (rs.getObject(3) == null ? "-" : String.format("%.6f",
        rs.getDouble(3))) + " " + rs.getInt(4) + "; ";
    return s;
  }

  static <T extends Component> T find(Container c, Class<T> type, String text) {
    // The items of a JMenu sit in its popup, so getComponents would not find them.
    Component[] all = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (Component k : all) {
      // The cast to JMenuItem is only reached when text is given, which the callers do only for
      // JMenuItem.
      if (type.isInstance(k) && (text == null || text.equals(((JMenuItem) k).getText()))) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null) return t;
      }
    }
    return null;
  }

  // the menu item, answering its number dialog with n
  static void menu(String item, int n) throws Exception {
    // The number is put into the first text field and the dialog is then disposed. The results of
    // the tests depend on n, so the value is read once the dialog closes.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 100; i++, pause())
        for (Window w : Window.getWindows())
          if (w instanceof NumberInDialog && w.isShowing()) {
            find((Container) w, JTextField.class, null).setText("" + n);
            ((NumberInDialog) w).dispose();
            return;
          }
    });
    t.start();
    // Blocks until the answer thread disposes the dialog.
    find(desktop.getJMenuBar(), JMenuItem.class, item).doClick(0);
    t.join();
  }

  static void pause() {
    try { Thread.sleep(100); } catch (InterruptedException e) {}
  }

  static Hashtable space(String path) {
    // Maps a class path such as "ROOT/x9373/a/" to that class's Hashtable from term to weight,
    // which these tests compare against IDF values.
    return (Hashtable) session.getAllFeatureSpaces().get(path);
  }

  static BaseURL doc(DefaultMutableTreeNode node, String... terms) {
    BaseURL b = new BaseURL("x", node);
    b.tf = new Hashtable();
    // Repeated terms add up: doc(n, "football", "football", "goal") gives football 2 and goal 1.
    for (String t : terms) b.tf.put(t, b.tf.containsKey(t) ? (Integer) b.tf.get(t) + 1 : 1);
    return b;
  }

  static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String name) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
    parent.add(n);
    return n;
  }

  static Vector trainingData() {
    Vector data = BaseFrame.getInstance().getTrainingData();
    // The vector is shared with the frame, so it is emptied and then refilled.
    data.clear();
    return data;
  }

  @Test
  public void dfAndMiInDatabase() throws Exception {
    // Keeps 1 feature per class.
    menu("Berechne DF/IDF", 1);
    // DF in a: cat 3, apple 2, ball 1; in b: cat 2, dog 2 (cat first by name)
    assertEquals("cat 3 - 1; ", features(9373001));
    assertEquals("cat 2 - 1; ", features(9373002));
    // IDF under the 6 documents of ROOT/x9373/, where cat occurs in 5
    assertEquals(Math.log(6 / 5.0), (Double) space(A).get("cat"), 1e-9);
    // With one feature per class, only cat remains.
    assertEquals(1, space(A).size());

    // Keeps 2 features per class, now ranked by MI.
    menu("Berechne MI", 2);
    // MI(apple, a) = 1/3 log2 2 + 1/6 log2 1/2 + 1/2 log2 3/2; MI(cat, a) = MI(ball, a) = 1/2 log2 6/5
    // + 1/3 log2 4/5 + 1/6 log2 2, the tie going to the higher DF
    assertEquals("apple 2 0.459148 1; cat 3 0.190875 1; ", features(9373001));
    assertEquals("dog 2 0.459148 1; cat 2 0.190875 1; ", features(9373002));
    // apple occurs in 2 of the 6 documents, so log(6/2) = log 3.
    assertEquals(Math.log(3), (Double) space(A).get("apple"), 1e-9);
    assertEquals(Math.log(6 / 5.0), (Double) space(A).get("cat"), 1e-9);

    // read by MI, not DF
    menu("Features aus Datenbank", 1);
    // With 1 feature per class, the top MI term apple wins over cat, which has the highest DF.
    assertEquals("[apple]", space(A).keySet().toString());
  }

  @Test
  public void dfAndMiInMemory() throws Exception {
    Vector data = trainingData();
    DefaultMutableTreeNode x = child(new DefaultMutableTreeNode("ROOT"), "x9373");
    DefaultMutableTreeNode a = child(x, "a"), b = child(x, "b");
    for (String[] d : DOCS) data.add(doc(d[0].equals("a") ? a : b, Arrays.copyOfRange(d, 1, d.length)));
    // A document without term frequencies; the results below count six documents, so it is left
    // out.
    data.add(new BaseURL("no features yet", a));

    menu("DF/IDF (keine Datenbank)", 1);
    // One feature per class: cat, whose DF is highest in both a and b.
    assertEquals("[cat]", space(A).keySet().toString());
    assertEquals(Math.log(6 / 5.0), (Double) space(A).get("cat"), 1e-9);
    assertEquals("[cat]", space("ROOT/x9373/b/").keySet().toString());
    // ROOT is its own parent: log(6/5) as well
    assertEquals(Math.log(6 / 5.0), (Double) space("ROOT/").get("cat"), 1e-9);

    // By MI with 2 per class: a keeps apple and cat, b keeps dog and cat.
    menu("MI (keine Datenbank)", 2);
    assertEquals(2, space(A).size());
    assertEquals(Math.log(3), (Double) space(A).get("apple"), 1e-9);
    assertEquals(Math.log(6 / 5.0), (Double) space(A).get("cat"), 1e-9);
    assertEquals(2, space("ROOT/x9373/b/").size());
    assertEquals(Math.log(3), (Double) space("ROOT/x9373/b/").get("dog"), 1e-9);
  }

  @Test
  public void modelTreeClassifiesByDescent() throws Exception {
    Vector data = trainingData();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    DefaultMutableTreeNode sport = child(root, "Sport"), cook = child(root, "Kochen");
    DefaultMutableTreeNode football = child(sport, "Fussball"), tennis = child(sport, "Tennis");
    data.add(doc(football, "football", "football", "goal", "player"));
    data.add(doc(football, "football", "goal", "stadium"));
    data.add(doc(tennis, "tennis", "tennis", "racket", "player"));
    data.add(doc(tennis, "tennis", "racket", "serve"));
    data.add(doc(cook, "recipe", "cook", "pasta"));
    data.add(doc(cook, "recipe", "cook", "soup", "soup"));
    // Documents attached to ROOT itself belong to none of the four classes below it.
    data.add(doc(root, "weather", "rain"));
    data.add(doc(root, "stock", "market", "cook"));
    session.setObeyLevel(false);
    session.setUseUnionSelect(false);
    menu("DF/IDF (keine Datenbank)", 10);
    find(desktop.getJMenuBar(), JMenuItem.class, "Modellierung").doClick(0);
    // One node model for each of the four nodes below ROOT.
    assertEquals(4, session.getNodeModel().size());
    assertEquals(root, session.getRootNode());

    double[] score = new double[1];
    Hashtable tennisDoc = doc(tennis, "tennis", "racket", "racket", "ball").tf;
    // classify returns the node reached and writes its decision value into score[0].
    assertEquals(tennis, SVMTreeClassifier.classify(tennisDoc, score));
    assertTrue(score[0] > 0);
    // A document made of ROOT's own terms reaches no class and scores below 0.
    assertNull(SVMTreeClassifier.classify(doc(root, "market", "stock", "cook").tf, score));
    assertTrue(score[0] < 0);
    // A term that was never trained reaches no class either.
    assertNull(SVMTreeClassifier.classify(doc(root, "music").tf, score));

    // as "Modell in Datei" / "Modell aus Datei" store and load it: the tree comes along
    File f = File.createTempFile("model", ".zip");
    f.deleteOnExit();
    FileInterface.writeZippedObject(session.getNodeModel(), f.getPath());
    Vector models = (Vector) FileInterface.readZippedObject(f.getPath());
    // The root of the loaded model's node tree replaces the tree held in memory, so classPath
    // turns the node into "ROOT/Sport/Tennis/".
    SVMTreeClassifier.setModel(((NodeModel) models.firstElement()).getNode().getRoot(), models);
    assertEquals("ROOT/Sport/Tennis/", SVMTreeClassifier.classPath(SVMTreeClassifier.classify(tennisDoc, score)));

    // obey-level: Tennis is trained against Fussball only, which changes its decision value
    double all = score[0];
    session.setObeyLevel(true);
    find(desktop.getJMenuBar(), JMenuItem.class, "Modellierung").doClick(0);
    // getModellingType reports the obey-level setting the models were trained with.
    assertEquals(true, ((NodeModel) session.getNodeModel().firstElement()).getModellingType());
    assertEquals(tennis, SVMTreeClassifier.classify(tennisDoc, score));
    assertTrue(Math.abs(score[0] - all) > 1e-3);
    session.setObeyLevel(false);

    // two features per class: Sport keeps football and goal, only the union with Tennis's
    // racket and tennis lets the tennis document pass the top
    menu("DF/IDF (keine Datenbank)", 2);
    find(desktop.getJMenuBar(), JMenuItem.class, "Modellierung").doClick(0);
    // With two features per class, the tennis document no longer passes the top level.
    assertNull(SVMTreeClassifier.classify(tennisDoc, score));
    session.setUseUnionSelect(true);
    find(desktop.getJMenuBar(), JMenuItem.class, "Modellierung").doClick(0);
    assertEquals(tennis, SVMTreeClassifier.classify(tennisDoc, score));
    session.setUseUnionSelect(false);
  }
}
