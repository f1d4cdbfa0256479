/*
 * Serves nine fixed HTML pages from an HttpServer on a free local port, connects to the database
 * through the shared SessionBuffer, and drives the crawler mostly through the desktop's menu
 * items. Helper threads started before a click answer the modal dialogs that the click opens.
 * start has to run first, because base and con are set there and every URL, query and cleanup
 * pattern depends on them. stop deletes the rows the tests wrote: those whose URL begins with base
 * or whose ID lies in 9372000..9372999, plus the classes named ROOT/...9372/. fetch sends one
 * served page through the handler chain without the crawler.
 */
package bingo.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.crawler.handler.CrawlHandler;
import bingo.crawler.handler.HandlerManager;
import bingo.crawler.handler.UrlVerifier;
import bingo.crawler.handler.parser.TextItem;
import bingo.db.DBInterface;
import bingo.svm.SVMModelFrame;
import bingo.util.BINGODesktop;
import bingo.util.DummyHttpURLConnection;
import bingo.util.NoModelDialog;
import bingo.util.SessionBuffer;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stored.berechne_hits;

/**
 * The crawler's jobs as the desktop's menu joins them, the HTML handling into a page, the frontier
 * order and HITS, against pages served on 127.0.0.1 and the database stand-in.
 */
public class CrawlerTest {
  /**
   * Started in start and stopped in stop.
   */
  static HttpServer server;
  static String base;
  static SessionBuffer session = SessionBuffer.getInstance();
  static Connection con;
  /**
   * Each row holds a file name, the paragraph text and the space-separated links. The links form
   * the graph sport -> net, sport2; sport2 -> cook; net -> net2, while t1..t4 are training pages
   * that nothing links to.
   */
  static String[][] pages = {
    {"sport.html", "Football match: the players scored goals in the football league.", "net.html sport2.html"},
    {"sport2.html", "Football league table, players and goals of every match.", "cook.html"},
    {"net.html", "Computers and networks: routers and servers.", "net2.html"},
    {"net2.html", "Network cables for computers.", ""},
    {"cook.html", "Cooking pasta: boil the pasta and cook the tomato sauce in the kitchen.", ""},
    {"t1.html", "Football players score goals in a football match.", ""},
    {"t2.html", "The league: football match and players.", ""},
    {"t3.html", "Cooking recipes: pasta with tomato sauce from the kitchen.", ""},
    {"t4.html", "Cook the sauce and the pasta in the kitchen.", ""}};

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system choose a free port, which is read back to build base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The title is the file name, followed by one paragraph and one anchor per link. sport.html,
    // for example, gets anchors to net.html and sport2.html, and any other path gets a 404 with an
    // empty body.
    server.createContext("/", x -> {
      String body = null;
      for (String[] p : pages)
        if (x.getRequestURI().getPath().equals("/" + p[0])) {
          body = "<html><head><title>" + p[0] + "</title></head><body><p>" + p[1] + "</p>";
          // Splitting "" gives one empty string, so the isEmpty check keeps pages without links
          // from getting an empty href.
          for (String l : p[2].split(" ")) if (!l.isEmpty()) body += "<a href=\"" + l + "\">" + l + "</a>";
          body += "</body></html>";
        }
      x.getResponseHeaders().add("Content-Type", "text/html");
      // A length of 0 means the body is sent chunked, so its size need not be known beforehand.
      x.sendResponseHeaders(body == null ? 404 : 200, 0);
      OutputStream out = x.getResponseBody();
      if (body != null) out.write(body.getBytes());
      out.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // Keeps a DBInterface that is already set, so classes running in the same JVM share one
    // connection.
    if (session.dbinterface == null) session.dbinterface = new DBInterface();
    session.dbConnect = true;
    con = session.dbinterface.getConnection();
  }

  @AfterClass
  public static void stop() throws Exception {
    for (String t : new String[] {"DocumentFeatures", "Links", "ArchiveFiles", "BingoDocuments"})
      sql("delete from " + t + " where ID in (select ID from BingoDocuments where URL like ? or ID between 9372000 and 9372999)", base + "%");
    // Removes the class rows that the crawl test's Sport9372 and Kochen9372 classes produce.
    sql("delete from Classes where Name like 'ROOT/%9372/'");
    server.stop(0);
  }

  static void sql(String s, Object... values) throws Exception {
    PreparedStatement ps = con.prepareStatement(s);
    // JDBC parameters are numbered from 1, so value i binds to i + 1.
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ps.executeUpdate();
    ps.close();
  }

  /**
   * Returns the first column of the first row as a string, or null when the query finds no row.
   */
  static String value(String s, Object... values) throws Exception {
    PreparedStatement ps = con.prepareStatement(s);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ResultSet rs = ps.executeQuery();
    return rs.next() ? rs.getString(1) : null;
  }

  /**
   * Searches depth first through the sub-elements and returns the first JMenuItem whose text
   * matches exactly, or null. Because a JMenu is itself a JMenuItem, a menu heading with the same
   * text would match too.
   */
  static JMenuItem item(MenuElement m, String text) {
    for (MenuElement e : m.getSubElements()) {
      if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
      JMenuItem i = item(e, text);
      if (i != null) return i;
    }
    return null;
  }

  static void menu(String text) {
    // doClick(0) runs the action listeners on the calling thread, so a modal dialog blocks here
    // until a whenShown thread closes it. If the text is missing, item returns null and this
    // throws.
    item(BINGODesktop.getInstance().getJMenuBar(), text).doClick(0);
  }

  // runs the action on the first window of the type that shows within ten seconds
  static Thread whenShown(Class<? extends Window> type, java.util.function.Consumer<Window> action) {
    // Polls 100 times at 100 ms intervals. If no window shows in that time, the thread ends
    // without running the action and join still returns.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 100; i++, sleep(100))
        for (Window w : Window.getWindows())
          if (type.isInstance(w) && w.isShowing()) { action.accept(w); return; }
    });
    t.start();
    return t;
  }

  static void sleep(int ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { }
  }

  /**
   * The returned Page is built on the same Link before handle runs, and the tests read title, text
   * and links from it, so the handler fills the Page of the link it is given.
   */
  static Page fetch(String url) throws Exception {
    Link link = new Link(url);
    Page page = new Page(link);
    HttpURLConnection c = (HttpURLConnection) link.url2r.origin.openConnection();
    new HandlerManager().getHandler(link.url2r, c).handle(null, link.url2r, c);
    return page;
  }

  @Test
  public void crawlFromRootsStoresAcceptedPagesFollowingTheirLinksFirst() throws Exception {
    // a model for two classes from the training pages t1..t4, as the menus make it
    Vector data = BaseFrame.getInstance().getTrainingData();
    // The training vector is shared, so entries left by other tests would otherwise enter the
    // model.
    data.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
    root.add(new DefaultMutableTreeNode("Sport9372"));
    root.add(new DefaultMutableTreeNode("Kochen9372"));
    for (int i = 1; i <= 4; i++) {
      // i < 3 puts t1 and t2 under Sport9372 and t3 and t4 under Kochen9372.
      BaseURL b = new BaseURL(base + "t" + i + ".html", (DefaultMutableTreeNode) root.getChildAt(i < 3 ? 0 : 1));
      b.tf = fetch(b.url).getTermFrequencies();
      data.add(b);
    }
    new xml.DFManager(50).work();
    new SVMModelFrame(BINGODesktop.getInstance()).setVisible(true);

    CrawlerFrame cf = CrawlerFrame.getInstance();
    // Clearing the roots makes the URL entered in the dialog the first entry, which is what the
    // assertion below checks.
    cf.getCrawlerURLs().clear();
    Thread t = whenShown(RootDialog.class, w -> {
      ((RootDialog) w).url.setText(base + "sport.html");
      ((RootDialog) w).url.postActionEvent();
      ((RootDialog) w).actionPerformed(new java.awt.event.ActionEvent(w, 0, "OK"));
    });
    menu("Root-URLs bearbeiten");
    t.join();
    assertEquals(base + "sport.html", cf.getCrawlerURLs().get(0));
    // "zehn" is not a number; the assertions show that the depth becomes 2 while the page limit
    // ends up at 100.
    t = whenShown(ControlDialog.class, w -> {
      ((ControlDialog) w).tfDepth.setText("2");
      ((ControlDialog) w).tfPages.setText("zehn");
      ((ControlDialog) w).actionPerformed(new java.awt.event.ActionEvent(w, 0, "OK"));
    });
    menu("Optionen");
    t.join();
    assertEquals(2, ControlDialog.getInstance().getMaxDepth());
    assertEquals(100, ControlDialog.getInstance().getMaxPages());

    // A Reset beforehand empties the table, so the rows counted below come from this run only.
    if (cf.crawler != null) menu("Reset");
    menu("Start");
    // Waits at most 30 s (300 × 100 ms) for the crawler to stop, then gives the table a further
    // 300 ms.
    for (int i = 0; i < 300 && cf.crawler.isRunning(); i++) sleep(100);
    sleep(300);
    // links of accepted pages first: cook.html (from sport2.html) before net2.html (from net.html)
    String[] order = {"sport.html", "net.html", "sport2.html", "cook.html", "net2.html"};
    // "abgelehnt" is the class the table shows for rejected pages; the network pages share no
    // terms with the training texts.
    String[] classes = {"ROOT/Sport9372/", "abgelehnt", "ROOT/Sport9372/", "ROOT/Kochen9372/", "abgelehnt"};
    assertEquals(order.length, cf.model.getRowCount());
    for (int i = 0; i < order.length; i++) {
      assertEquals(base + order[i], cf.model.getValueAt(i, 0));
      assertEquals(classes[i], cf.model.getValueAt(i, 2));
    }
    assertTrue(BINGODesktop.getInstance().miStart.isEnabled());

    // The crawled root is stored with Status 'C'.
    String id = value("select ID from BingoDocuments where URL = ? and Status = 'C'", base + "sport.html");
    assertEquals("ROOT/Sport9372/", value("select C.Name from Classes C, BingoDocuments B where B.Class_ID = C.Class_ID and B.ID = ?", id));
    assertTrue(Double.parseDouble(value("select SvmScore from BingoDocuments where ID = ?", id)) > 0);
    // sport.html holds two anchors, net.html and sport2.html.
    assertEquals("2", value("select count(*) from Links where ID = ?", id));
    // "Football" and "football" each count toward the stem footbal, giving TF 2.
    assertEquals("2", value("select TF from DocumentFeatures where ID = ? and Term = 'footbal'", id));
    // The archived title is the page's title tag, which the server sets to the file name.
    assertEquals("sport.html", value("select Title from ArchiveFiles where ID = ?", id));
    assertEquals("ROOT/Kochen9372/", value("select C.Name from Classes C, BingoDocuments B where B.Class_ID = C.Class_ID and B.URL = ?", base + "cook.html"));
    // A rejected page gets no BingoDocuments row.
    assertNull(value("select ID from BingoDocuments where URL = ?", base + "net.html"));

    menu("Reset");
    sleep(300);
    assertEquals(0, cf.model.getRowCount());
    // After Reset the frontier holds one link again, which matches the single root.
    assertEquals(1, cf.crawler.frontierSize());
  }

  @Test
  public void startWithoutModelOpensNoModelDialog() throws Exception {
    Vector models = session.getNodeModel();
    // Removes the model so that Start finds none; it is restored before the assertions so that a
    // failure leaves it in place for the other tests.
    session.setNodeModel(null);
    CrawlerFrame cf = CrawlerFrame.getInstance();
    String[] msg = new String[1];
    Thread t = whenShown(NoModelDialog.class, w -> {
      // Component 0 is the message field; the panel at index 1 holds the combo box and then a
      // button. The result is the message followed by the selected index, which is expected to be
      // 2.
      msg[0] = ((JTextField) ((NoModelDialog) w).getContentPane().getComponent(0)).getText();
      JComboBox cb = (JComboBox) ((javax.swing.JPanel) ((NoModelDialog) w).getContentPane().getComponent(1)).getComponent(0);
      msg[0] += cb.getSelectedIndex();
      cb.setSelectedIndex(0);
      ((AbstractButton) ((javax.swing.JPanel) ((NoModelDialog) w).getContentPane().getComponent(1)).getComponent(1)).doClick(0);
    });
    menu("Start");
    t.join();
    session.setNodeModel(models);
    assertEquals("Kein SVM-Modell geladen!2", msg[0]);
    // Either no crawler was ever made or the one from earlier tests is not running.
    assertTrue(cf.crawler == null || !cf.crawler.isRunning());
  }

  @Test
  public void htmlAndTextHandlingIntoPage() throws Exception {
    // Has a title, a script, a paragraph, a relative anchor with a fragment, a root-relative
    // anchor, a repeat of the first anchor and a frame.
    String html = "<html><head><title>Die Seite</title><script>var hidden = 1;</script></head><body>"
        + "<p>The Players were running</p><a href=\"sub/a.html#top\">A</a><a href=\"/b.txt\">B</a>"
        + "<a href=\"sub/a.html\">again</a><frameset><frame src=\"f.html\"></frameset></body></html>";
    Link link = new Link(base + "dir/index.html");
    Page page = new Page(link);
    DummyHttpURLConnection c = new DummyHttpURLConnection(link.url2r.origin, html);
    CrawlHandler h = new HandlerManager().getHandler(link.url2r, c);
    h.handle(null, link.url2r, c);
    assertEquals("Die Seite", page.title);
    assertEquals("Die Seite", ((TextItem) page.text.get(0)).getText());
    assertEquals("The Players were running", ((TextItem) page.text.get(1)).getText());
    // Five text items in all, the first two being the title and the paragraph; none of them
    // contains the script's text.
    assertEquals(5, page.text.size());
    for (Object i : page.text) assertFalse(((TextItem) i).getText().contains("hidden"));
    // Links resolve against base/dir/. "sub/a.html#top" loses its fragment, "/b.txt" goes to the
    // server root, the repeated anchor appears once and the frame src counts as a link, all in
    // page order.
    assertEquals("[" + base + "dir/sub/a.html, " + base + "b.txt, " + base + "dir/f.html]", page.links.toString());
    // The flags are set after handling, so getTermFrequencies applies stop-word cutting and
    // stemming when it is called. "Players" gives player 1 and "running" gives run 1, while "the"
    // and "were" are dropped.
    session.setCUT(true);
    session.setSTEM(true);
    Hashtable tf = page.getTermFrequencies();
    assertEquals(1, tf.get("player"));
    assertEquals(1, tf.get("run"));
    assertFalse(tf.containsKey("the") || tf.containsKey("were"));

    UrlVerifier v = new UrlVerifier(ControlDialog.getInstance().getMimeTypes());
    // The query string is ignored when guessing, and a URL ending in "/" is taken as text/html.
    assertEquals("text/plain", v.guessContentTypeFromName(base + "b.txt?x=1"));
    assertEquals("text/html", v.guessContentTypeFromName(base + "dir/"));
    assertTrue(v.verify(base + "b.txt"));
    assertFalse(v.verify(base + "c.pdf") || v.verify("mailto:x@y.de"));
    link = new Link(base + "b.txt");
    page = new Page(link);
    c = new DummyHttpURLConnection(link.url2r.origin, "plain words");
    new HandlerManager().getHandler(link.url2r, c).handle(null, link.url2r, c);
    assertEquals("plain words", ((TextItem) page.text.get(0)).getText());
    // If no exception is thrown, assertTrue(false) fails; its AssertionError is an Error, so catch
    // (Exception) does not swallow it.
    try {
      new HandlerManager().getHandler(link.url2r, new DummyHttpURLConnection(new URL(base + "c.pdf"), "%PDF"));
      assertTrue(false);
    } catch (Exception e) {
      assertTrue(e.getMessage().contains("application/pdf"));
    }
  }

  @Test
  public void frontierTakesHighestPriorityFirstInOrderOfArrival() throws Exception {
    Vector roots = new Vector();
    roots.add(base + "r.html");
    // r.html is already a root and is also added below, yet it comes out of the frontier only
    // once.
    URL_Crawler c = new URL_Crawler(roots, e -> { });
    c.addLink(new Link(base + "low.html", 1, 0.3f));
    c.addLink(new Link(base + "high1.html", 1, 1.5f));
    c.addLink(new Link(base + "high2.html", 1, 1.5f));
    c.addLink(new Link(base + "r.html", 1, 1.9f));
    c.addLink(new Link(base + "top.html", 2, 1.8f));
    String got = "";
    for (Link l = c.nextLink(); l != null; l = c.nextLink()) got += l.url2r.origin.getFile() + " ";
    // The expected order follows the float value, highest first: 1.9, 1.8, then the two at 1.5 in
    // the order they were added, then 0.3.
    assertEquals("/r.html /top.html /high1.html /high2.html /low.html ", got);
  }

  @Test
  public void hitsOnSmallGraph() throws Exception {
    // a -> b, a -> c, b -> c: authorities (0, 1, 1.618...) and hubs (1.618..., 1, 0) up to the norm
    String u = base + "hits/";
    // Three crawled documents, IDs 9372001..9372003, with the URLs hits/a, hits/b and hits/c.
    for (int i = 0; i < 3; i++) sql("insert into BingoDocuments (ID, URL, Status) values (?, ?, 'C')", 9372001 + i, u + (char) ('a' + i));
    sql("insert into Links (ID, URL) values (9372001, ?)", u + "b");
    sql("insert into Links (ID, URL) values (9372001, ?)", u + "c");
    sql("insert into Links (ID, URL) values (9372002, ?)", u + "c");
    // Disposing the number dialog without typing still lets HITS run, unlike the Escape key that
    // DesktopTest uses to cancel.
    Thread t = whenShown(bingo.util.NumberInDialog.class, w -> ((bingo.util.NumberInDialog) w).dispose());
    menu("Berechne HITS");
    t.join();
    double[] a = new double[3], h = new double[3];
    for (int i = 0; i < 3; i++) {
      a[i] = Double.parseDouble(value("select Authority from BingoDocuments where ID = ?", 9372001 + i));
      h[i] = Double.parseDouble(value("select Hub from BingoDocuments where ID = ?", 9372001 + i));
    }
    double golden = (1 + Math.sqrt(5)) / 2;
    assertEquals(0, a[0], 1e-9);
    // Ratios are compared so that the norm cancels out. The authority scores come from A^T A,
    // whose nonzero block [[1,1],[1,2]] has the largest eigenvalue (3+√5)/2 and the eigenvector
    // (1, 1.618...) for b and c.
    assertEquals(golden, a[2] / a[1], 1e-6);
    assertEquals(golden, h[0] / h[1], 1e-6);
    assertEquals(0, h[2], 1e-9);
  }
}
