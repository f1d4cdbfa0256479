/*
 * Starts the focused crawler and shows its progress in one internal frame shared through
 * getInstance: a table of fetched pages above a status line. initCrawler refuses to start without
 * an SVM model and feature spaces in the session. Otherwise it creates the URL_Crawler once on the
 * root URL vector, passes the options from ControlDialog and starts it. The crawler calls
 * stateChanged from its own thread; that method copies what it needs and applies it to the table
 * and the desktop menu on the event thread.
 */
package bingo.crawler;

import bingo.util.BINGODesktop;
import bingo.util.NoModelDialog;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Crawler-Interface: die abgeholten Seiten mit Tiefe, Klasse und SVM-Score, darunter der Stand.
 */
public class CrawlerFrame extends JInternalFrame implements ChangeListener
{
  public URL_Crawler crawler = null;
  /**
   * Passed by reference to the crawler, which reads it again on each reset, so edits to this
   * vector take effect at the next reset.
   */
  private Vector crawlerURLs = new Vector();
  DefaultTableModel model = new DefaultTableModel(
      new Object[] {"URL", "Tiefe", "Klasse", "SVM-Score"}, 0);
  JLabel status = new JLabel(" ");

  private static CrawlerFrame instance = null;

  public static CrawlerFrame getInstance()
  {
    if (instance == null) instance = new CrawlerFrame();
    return instance;
  }

  protected CrawlerFrame()
  {
    super("Crawler", true, true, true, true);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    setSize(750, 400);
    getContentPane().setLayout(new BorderLayout());
    JTable table = new JTable(model);
    table.getColumnModel().getColumn(0).setPreferredWidth(350);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    BINGODesktop.getInstance().add(this);
  }

  /** die Root-URLs des Crawlers (Vector von String), von <code>RootDialog</code> bearbeitet */
  public Vector getCrawlerURLs()
  {
    return crawlerURLs;
  }

  /**
   * Startet den Crawler mit den Optionen aus <code>ControlDialog</code>; ohne SVM-Modell oder
   * Feature-Räume öffnet sich <code>NoModelDialog</code>.
   */
  public void initCrawler()
  {
    SessionBuffer session = SessionBuffer.getInstance();
    Vector nodeModel = session.getNodeModel();
    Hashtable featureSpaces = session.getAllFeatureSpaces();
    String errorMsg = null;
    if (nodeModel == null || nodeModel.isEmpty()) errorMsg = "Kein SVM-Modell geladen!";
    else if (featureSpaces == null || featureSpaces.isEmpty()) errorMsg = "Keine IDF/Feature-Räume geladen!";
    if (errorMsg != null) {
      new NoModelDialog(BINGODesktop.getInstance(), "Crawler", errorMsg, crawler).setVisible(true);
      return;
    }
    // The crawler is created only once. Later starts continue its frontier and counters, with the
    // options refreshed each time.
    if (crawler == null) crawler = new URL_Crawler(crawlerURLs, this);
    ControlDialog cd = ControlDialog.getInstance();
    crawler.setOptions(cd.getMaxPages(), cd.getMaxDepth(), cd.getMimeTypes());
    crawler.start();
  }

  /** zeigt die neuen Seiten und den Stand des Crawlers; Start und Stop im Menü je nach Lauf */
  public void stateChanged(ChangeEvent e)
  {
    final URL_Crawler c = (URL_Crawler) e.getSource();
    final Vector rows;
    synchronized (c) {
      // Copied under the crawler's lock, the same one that addRow takes, so the event thread later
      // works on a stable snapshot.
      rows = new Vector(c.rows);
    }
    final boolean running = c.isRunning();
    final String s = " Seiten: " + c.pages + "   akzeptiert: " + c.accepted + "   Fehler: " + c.errors
        + "   in der Schlange: " + c.frontierSize() + (running ? "   (läuft)" : "");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // If the table shows more rows than the crawler has, a reset has cleared its list, so the
        // table starts over. Otherwise only the rows added since the last update are appended:
        // with 5 shown and 8 in the snapshot, rows 5 to 7 are added.
        if (model.getRowCount() > rows.size()) model.setRowCount(0);
        for (int i = model.getRowCount(); i < rows.size(); i++) model.addRow((Object[]) rows.elementAt(i));
        status.setText(s);
        BINGODesktop desktop = BINGODesktop.getInstance();
        // Start is enabled only while the crawler is stopped, and Stop only while it is running.
        desktop.miStart.setEnabled(!running);
        desktop.miStop.setEnabled(running);
      }
    });
  }
}
