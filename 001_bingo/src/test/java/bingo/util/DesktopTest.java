package bingo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.crawler.CrawlerFrame;
import bingo.db.DBFrame;
import bingo.db.DBInterface;
import bingo.iteration.IterationFrame;
import bingo.main.MiniClient;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop's jobs through its menu, under a display, against the database stand-in and pages
 * served on 127.0.0.1.
 */
public class DesktopTest {
  static HttpServer server;
  static String base;
  static SessionBuffer session = SessionBuffer.getInstance();
  static BINGODesktop desktop;
  static Connection con;

  @BeforeClass
  public static void start() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      String p = x.getRequestURI().getPath();
      // kayak.html has a title, two kayak words and links to net.html and paddle.html; paddle.html
      // shares kayak terms, while net.html has none.
      String body = p.equals("/kayak.html") ? "<html><head><title>Kayak</title></head><body>The kayakers "
          + "kayaking. <a href=\"net.html\">kayak</a> <a href=\"paddle.html\">paddle</a></body></html>"
          : p.equals("/paddle.html") ? "<html><body>Kayakers paddle their kayaks</body></html>"
          : p.equals("/net.html") ? "<html><body>Computers in networks</body></html>" : null;
      x.getResponseHeaders().add("Content-Type", "text/html");
      x.sendResponseHeaders(body == null ? 404 : 200, 0);
      OutputStream out = x.getResponseBody();
      if (body != null) out.write(body.getBytes());
      out.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    session.dbinterface = new DBInterface();
    session.dbConnect = true;
    con = session.dbinterface.getConnection();
    desktop = BINGODesktop.getInstance();
  }

  @AfterClass
  public static void stop() throws Exception {
    for (String t : new String[] {"DocumentFeatures", "Links", "ArchiveFiles", "BingoDocuments"})
      sql("delete from " + t + " where ID in (select ID from BingoDocuments where URL like ? or ID between 9371000 and 9371999)", base + "%");
    sql("delete from Classes where Name like 'ROOT/%9371/'");
    // Removes the term rows that the feature computation writes for the stem kayak.
    sql("delete from terms where stem = 'kayak'");
    server.stop(0);
  }

  /**
   * Returns the number of rows changed.
   */
  static int sql(String s, Object... values) throws Exception {
    PreparedStatement ps = con.prepareStatement(s);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    int n = ps.executeUpdate();
    ps.close();
    return n;
  }

  static String value(String s, Object... values) throws Exception {
    PreparedStatement ps = con.prepareStatement(s);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ResultSet rs = ps.executeQuery();
    return rs.next() ? rs.getString(1) : null;
  }

  // the first component of the type (and text, for buttons and menu items) inside c
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    Component[] all = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (Component k : all) {
      // The cast to AbstractButton is only reached when text is given, that is, for buttons and
      // menu items.
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null) return t;
      }
    }
    return null;
  }

  static void menu(String text) {
    find(desktop.getJMenuBar(), JMenuItem.class, text).doClick(0);
  }

  // clicks the button of the first window of the type that shows within ten seconds
  static Thread clickWhenShown(Class<? extends Window> type, String button) {
    Thread t = new Thread(() -> {
      for (int i = 0; i < 100; i++) {
        for (Window w : Window.getWindows())
          if (type.isInstance(w) && w.isShowing()) { find(w, AbstractButton.class, button).doClick(0); return; }
        // An interrupt ends the poll early without clicking.
        try { Thread.sleep(100); } catch (InterruptedException e) { return; }
      }
    });
    t.start();
    return t;
  }

  @Test
  public void trainingBaseFromBookmarksAndSourceView() throws Exception {
    File f = File.createTempFile("bookmarks", ".html");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    // Nested H3 folders form the class path: kayak.html under Sport, missing.html under
    // Sport/Fussball and net.html under Computer.
    w.write("<TITLE>Bookmarks</TITLE><H1>Bookmarks</H1><DL><p><DT><H3>Sport</H3><DL><p><DT><A HREF=\"" + base
        + "kayak.html\">S</A><DT><H3>Fussball</H3><DL><p><DT><A HREF=\"" + base + "missing.html\">M</A></DL><p></DL><p>"
        + "<DT><H3>Computer</H3><DL><p><DT><A HREF=\"" + base + "net.html\">N</A></DL><p></DL><p>");
    w.close();
    menu("Trainingsbasis bearbeiten");
    BaseFrame bf = BaseFrame.getInstance();
    assertTrue(bf.isVisible());
    bf.loadBookmarks(f.getPath());
    // missing.html, which gets a 404, is still listed; loading reads only the file.
    assertEquals(3, bf.table.getRowCount());
    assertEquals("ROOT/Sport/", bf.table.getValueAt(0, 1));
    assertEquals(base + "missing.html", bf.table.getValueAt(1, 0));
    assertEquals("ROOT/Sport/Fussball/", bf.table.getValueAt(1, 1));
    assertEquals("ROOT/Computer/", bf.table.getValueAt(2, 1));

    // With row 0 selected, the source view opens an internal frame titled "Quellansicht: " plus
    // the URL. It is polled for up to 10 s until its text area is filled.
    bf.table.setRowSelectionInterval(0, 0);
    find(bf, AbstractButton.class, "Quellansicht").doClick(0);
    JTextArea parsed = null;
    for (int i = 0; i < 100 && (parsed == null || parsed.getText().isEmpty()); i++, Thread.sleep(100))
      for (JInternalFrame jf : find(desktop.getContentPane(), JDesktopPane.class, null).getAllFrames())
        if (jf.getTitle().equals("Quellansicht: " + base + "kayak.html")) parsed = find(jf, JTextArea.class, null);
    assertTrue(parsed.getText().contains("kayakers kayaking"));
  }

  @Test
  public void featureVectorsStoredAndSettingsApplied() throws Exception {
    menu("Trainingsbasis bearbeiten");
    Vector data = BaseFrame.getInstance().getTrainingData();
    data.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    root.add(new DefaultMutableTreeNode("Kayak9371"));
    BaseURL good = new BaseURL(base + "kayak.html", (DefaultMutableTreeNode) root.getChildAt(0));
    // missing.html gets a 404 and is listed first, so the failure happens before the good page is
    // parsed.
    BaseURL bad = new BaseURL(base + "missing.html", root);
    data.add(bad);
    data.add(good);
    BaseFrame.getInstance().buildTable(data);
    session.setShowParserDialog(true);
    // Clears old term rows so that the count below covers this run only.
    sql("delete from terms where stem = 'kayak'");
    // The parser dialog opens for the failing page and is answered with OK.
    Thread ok = clickWhenShown(ParserDialog.class, "OK");
    menu("Berechne Feature-Vektoren");
    ok.join();
    assertNull(bad.tf);
    // Stemming maps the title Kayak, "kayakers", "kayaking" and the anchor text kayak to kayak,
    // giving 4.
    assertEquals(4, good.tf.get("kayak"));
    assertFalse(good.tf.containsKey("the"));
    String id = value("select ID from BingoDocuments where URL = ? and Status = 'B'", good.url);
    assertEquals("4", value("select TF from DocumentFeatures where ID = ? and Term = 'kayak'", id));
    assertEquals("4", value("select count(*) from terms where stem = 'kayak' and term like 'kayak%'"));
    assertEquals(base + "net.html", value("select URL from Links where ID = ?", id));
    assertEquals("ROOT/Kayak9371/", value("select C.Name from Classes C, BingoDocuments B where B.Class_ID = C.Class_ID and B.ID = ?", id));

    // without stemming and stop word cut (Globale Einstellungen > Parser), as the check boxes set them
    menu("Stemming von Worttermen");
    // Each item toggles its flag, so the second pair of clicks below sets both flags back.
    menu("Löschen von Stopwörtern");
    assertFalse(session.bSTEM || session.bCUT);
    data.remove(bad);
    BaseFrame.getInstance().buildTable(data);
    // This run is made with dbConnect off and switched on again right after.
    session.dbConnect = false;
    menu("Berechne Feature-Vektoren");
    session.dbConnect = true;
    menu("Stemming von Worttermen");
    menu("Löschen von Stopwörtern");
    // Without stemming or cutting, the words are counted as they are: kayakers, the and kayaking
    // once each.
    assertEquals(1, good.tf.get("kayakers"));
    assertEquals(1, good.tf.get("the"));
    assertEquals(1, good.tf.get("kayaking"));
  }

  @Test(timeout = 60000)
  public void parserDialogOkForAllAndCancel() throws Exception {
    Vector data = BaseFrame.getInstance().getTrainingData();
    data.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    root.add(new DefaultMutableTreeNode("Net9371"));
    BaseURL good = new BaseURL(base + "net.html", (DefaultMutableTreeNode) root.getChildAt(0));
    data.add(new BaseURL(base + "missing.html", root));
    // Two failing pages come before the good one.
    data.add(new BaseURL(base + "gone.html", root));
    data.add(good);
    BaseFrame.getInstance().buildTable(data);
    session.setShowParserDialog(true);
    // "OK (alle)": no dialog for the second failing page (it would block), the rest is computed
    Thread all = clickWhenShown(ParserDialog.class, "OK (alle)");
    menu("Berechne Feature-Vektoren");
    all.join();
    // "OK (alle)" switches the parser dialog off for the rest of the run.
    assertFalse(session.bShowParserDialog);
    // "Computers" stems to comput.
    assertEquals(1, good.tf.get("comput"));

    // "Abbruch": the pages after the failing one are left
    session.setShowParserDialog(true);
    good.tf = null;
    // Removes gone.html, leaving missing.html before the good page.
    data.remove(1);
    BaseFrame.getInstance().buildTable(data);
    Thread cancel = clickWhenShown(ParserDialog.class, "Abbruch");
    menu("Berechne Feature-Vektoren");
    cancel.join();
    assertNull(good.tf);
    // Clears the break flag so that later runs are not stopped.
    session.setParserBreak(false);
  }

  // a model of two classes, Kayak9371 (kayak.html) and Net9371 (net.html), as the menus make it
  static BaseURL trainTwoClasses() throws Exception {
    Vector data = BaseFrame.getInstance().getTrainingData();
    data.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    root.add(new DefaultMutableTreeNode("Kayak9371"));
    root.add(new DefaultMutableTreeNode("Net9371"));
    BaseURL kayak = new BaseURL(base + "kayak.html", (DefaultMutableTreeNode) root.getChildAt(0));
    data.add(kayak);
    data.add(new BaseURL(base + "net.html", (DefaultMutableTreeNode) root.getChildAt(1)));
    BaseFrame.getInstance().buildTable(data);
    menu("Berechne Feature-Vektoren");
    // "Ok" takes the number the dialog shows.
    Thread ok = clickWhenShown(NumberInDialog.class, "Ok");
    menu("MI (keine Datenbank)");
    ok.join();
    menu("Modellierung");
    // One node model per class.
    assertEquals(2, session.getNodeModel().size());
    return kayak;
  }

  @Test
  public void modelIntoAndOutOfDatabase() throws Exception {
    BaseURL kayak = trainTwoClasses();
    menu("Modell in Datenbank");
    // Clearing the model makes the database the only source of what is loaded next.
    session.setNodeModel(null);
    Thread ok = clickWhenShown(bingo.db.ReadModelDialog.class, "Ok");
    menu("Modell aus Datenbank");
    ok.join();
    // The stored model is found under ID 0, which stop does not cover.
    sql("delete from Models where ID = 0");
    assertEquals(2, session.getNodeModel().size());
    double[] score = new double[1];
    // Wrapping the node in a BaseURL turns it into its class path.
    assertEquals("ROOT/Kayak9371/", new BaseURL(null, bingo.svm.SVMTreeClassifier.classify(kayak.tf, score)).getClassPath());
  }

  @Test(timeout = 120000)
  public void iterationProgramCrawlsTakesBestAndRetrains() throws Exception {
    trainTwoClasses();
    Vector roots = CrawlerFrame.getInstance().getCrawlerURLs();
    roots.clear();
    roots.add(base + "kayak.html");
    menu("Iterationsprogramm aufstellen");
    IterationFrame it = IterationFrame.getInstance();
    // One iteration that takes one best document.
    it.tfIterations.setText("1");
    it.tfBest.setText("1");
    find(it, AbstractButton.class, "Start").doClick(0);
    it.getThread().join();
    // paddle.html was crawled from kayak.html, then taken into training and marked 'M'.
    assertEquals("M", value("select Status from BingoDocuments where URL = ?", base + "paddle.html"));
    BaseURL taken = (BaseURL) BaseFrame.getInstance().getTrainingData().lastElement();
    assertEquals(base + "paddle.html", taken.url);
    assertEquals("ROOT/Kayak9371/", taken.getClassPath());
    // "Kayakers" and "kayaks" both stem to kayak, giving 2.
    assertEquals(2, taken.tf.get("kayak"));
    assertTrue(it.log.getText().endsWith("neu trainiert: 2 Knotenmodelle\nfertig\n"));
  }

  @Test
  public void databaseInterfaceListsDocuments() throws Exception {
    sql("insert into BingoDocuments (ID, URL, Status, SvmScore) values (9371001, ?, 'C', 1.5)", base + "db.html");
    menu("Datenbank-Interface");
    assertTrue(DBFrame.getInstance().isVisible());
    JTable t = find(DBFrame.getInstance(), JTable.class, null);
    boolean seen = false;
    for (int i = 0; i < t.getRowCount(); i++)
      seen |= (base + "db.html").equals(t.getValueAt(i, 1)) && "C".equals(t.getValueAt(i, 3));
    assertTrue(seen);
  }

  @Test
  public void miniClientRowsCountsAndErrors() throws Exception {
    sql("insert into BingoDocuments (ID, URL, Status) values (9371002, ?, 'C')", base + "mini.html");
    menu("SQL-Mini-Client");
    MiniClient mc = MiniClient.getInstance();
    assertTrue(mc.isVisible());
    AbstractButton exec = find(mc, AbstractButton.class, "Ausführen");
    mc.sql.setText("select URL, Status from BingoDocuments where ID = 9371002");
    exec.doClick(0);
    assertEquals(base + "mini.html", mc.table.getValueAt(0, 0));
    mc.sql.setText("update BingoDocuments set Status = 'M' where ID = 9371002");
    exec.doClick(0);
    // The update changes exactly the one row with ID 9371002.
    assertEquals("1 Zeilen geändert", mc.label.getText());
    mc.sql.setText("select nothing from nowhere");
    exec.doClick(0);
    assertTrue(mc.label.getText().contains("SQLException"));
  }

  @Test
  public void iterationTakesBestCrawledDocumentsPerClass() throws Exception {
    menu("Iterationsprogramm aufstellen");
    assertTrue(IterationFrame.getInstance().isVisible());
    Vector data = BaseFrame.getInstance().getTrainingData();
    data.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    root.add(new DefaultMutableTreeNode("Sport9371"));
    data.add(new BaseURL(base + "kayak.html", (DefaultMutableTreeNode) root.getChildAt(0)));
    sql("insert into Classes (Class_ID, Name) values (9371001, 'ROOT/Sport9371/')");
    for (int i = 0; i < 3; i++)
      sql("insert into BingoDocuments (ID, URL, Class_ID, Status, SvmScore) values (?, ?, ?, 'C', ?)",
          9371010 + i, base + "c" + i + ".html", 9371001, i == 1 ? 2.0 : 0.5);
    // Returns the row indexes of the taken documents in the training vector.
    int[] rows = IterationFrame.getInstance().takeBest(1);
    assertEquals(1, rows.length);
    assertEquals(base + "c1.html", ((BaseURL) data.get(rows[0])).url);
    assertEquals("ROOT/Sport9371/", ((BaseURL) data.get(rows[0])).getClassPath());
    assertEquals("M", value("select Status from BingoDocuments where ID = 9371011"));
    // A document that is not taken keeps Status 'C'.
    assertEquals("C", value("select Status from BingoDocuments where ID = 9371012"));
  }

  @Test(timeout = 60000)
  public void hitsDialogCancelComputesNothing() throws Exception {
    sql("insert into BingoDocuments (ID, URL, Status, Authority, Hub) values (9371901, ?, 'C', 0.5, 0.5)", base + "hits.html");
    // Escape in the number field cancels the dialog
    Thread cancel = new Thread(() -> {
      for (int i = 0; i < 100; i++, sleep(100))
        for (Window w : Window.getWindows())
          if (w instanceof NumberInDialog && w.isShowing()) {
            JTextField f = find((Container) w, JTextField.class, null);
            // The key event goes straight to the field's listeners rather than through the event
            // queue.
            for (KeyListener l : f.getKeyListeners())
              l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            return;
          }
    });
    cancel.start();
    menu("Berechne HITS");
    cancel.join();
    // Authority keeps its inserted 0.5, so HITS did not run.
    assertEquals(0.5, Double.parseDouble(value("select Authority from BingoDocuments where ID = 9371901")), 1e-9);
  }

  static void sleep(int ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { }
  }

  @Test
  public void numberDialogGivesZeroForNonNumber() {
    NumberInDialog nid = new NumberInDialog("Anzahl", 5);
    assertEquals(5, nid.getNumber());
    find(nid.getContentPane(), JTextField.class, null).setText("zehn");
    // A text that is not a number gives 0.
    assertEquals(0, nid.getNumber());
  }

  @Test
  public void databaseMenusDisabledWithoutDatabase() {
    session.dbConnect = false;
    // With dbConnect off, every database item in the list is disabled, and each is enabled again
    // after the check so that later tests can click it.
    desktop.disableDBMenues();
    session.dbConnect = true;
    for (String s : new String[] {"Modell in Datenbank", "Modell aus Datenbank", "Features aus Datenbank", "Berechne HITS",
        "Berechne DF/IDF", "Berechne MI", "Feature-Berechnung auf Oracle-Server"}) {
      JMenuItem mi = find(desktop.getJMenuBar(), JMenuItem.class, s);
      assertFalse(mi.isEnabled());
      mi.setEnabled(true);
    }
    // Storing the model in a file does not need the database.
    assertTrue(find(desktop.getJMenuBar(), JMenuItem.class, "Modell in Datei").isEnabled());
  }
}
