/*
 * Computes term frequencies for the chosen training documents in a modal progress dialog. When the
 * session has a database connection, it also writes each document with its class, title, preview,
 * links and features. The constructor only prepares the dialog, and the worker thread starts from
 * windowOpened, so the work runs while the modal setVisible call blocks the caller. For each row,
 * run fetches the page through a handler, keeps the frequencies in the BaseURL and calls store; on
 * failure it records the error and may show a ParserDialog. nextID and classID supply the keys
 * that store needs.
 */
package bingo.base;

import bingo.crawler.Link;
import bingo.crawler.Page;
import bingo.crawler.handler.HandlerManager;
import bingo.crawler.handler.parser.TextItem;
import bingo.util.ParserDialog;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Berechnet die Feature-Vektoren (Termhäufigkeiten) der gewählten Trainingsdokumente
 * und speichert sie, mit Datenbank, als Trainingsdokumente (Status 'B').
 */
public class FeatureDialog extends JDialog implements Runnable {
  private static SessionBuffer session = SessionBuffer.getInstance();
  /**
   * Parser dialogs currently shown by any instance, kept so that closeDialogs can dispose them
   * from outside.
   */
  private static Vector dialogs = new Vector();
  private Vector data;
  private int[] rows;
  private JProgressBar progress = new JProgressBar();
  private JLabel label = new JLabel(" ");

  public FeatureDialog(JFrame parent, Vector data, int[] rows) {
    super(parent, "Berechne Feature-Vektoren", true);
    this.data = data;
    this.rows = rows;
    // An empty selection means every document: for 3 documents, rows becomes {0, 1, 2}.
    if (rows.length == 0) {
      this.rows = new int[data.size()];
      for (int i = 0; i < data.size(); i++) this.rows[i] = i;
    }
    setSize(500, 90);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.NORTH);
    getContentPane().add(progress, BorderLayout.SOUTH);
    progress.setMaximum(this.rows.length);
    setLocationRelativeTo(parent);
    addWindowListener(new WindowAdapter() {
      // Starting the thread here, not in the constructor, lets the dialog appear before the first
      // page is fetched.
      public void windowOpened(WindowEvent e) { new Thread(FeatureDialog.this).start(); }
    });
  }

  // closes the parser dialogs still open
  public static void closeDialogs() {
    for (int i = dialogs.size() - 1; i >= 0; i--) ((JDialog) dialogs.elementAt(i)).dispose();
  }

  public void run() {
    // Clears the break flag first so that a stop requested in an earlier run does not end this one
    // at once; the loop checks the flag before each document.
    session.setParserBreak(false);
    for (int i = 0; i < rows.length && !session.getParserBreak(); i++) {
      BaseURL b = (BaseURL) data.elementAt(rows[i]);
      label.setText(b.url);
      try {
        Link link = new Link(b.url);
        Page page = new Page(link);
        HttpURLConnection c = (HttpURLConnection) link.url2r.origin.openConnection();
        // A null crawler is passed to the handler. The handler fills the Page, which registered
        // itself with link.url2r when it was constructed, so getTermFrequencies below sees the
        // parsed text.
        new HandlerManager().getHandler(link.url2r, c).handle(null, link.url2r, c);
        b.tf = page.getTermFrequencies();
        if (session.dbConnect) store(b, page);
      } catch (Exception e) {
        session.setErrorMsg(e.toString());
        // The ParserDialog is modal, so the loop waits here until it is closed; it stays in
        // dialogs only while it is open.
        if (session.bShowParserDialog) {
          ParserDialog pd = new ParserDialog(this, "Fehler beim Parsen der URL !", true, b.url, e.toString());
          dialogs.addElement(pd);
          pd.setVisible(true);
          dialogs.removeElement(pd);
        }
      }
      // Failed documents are counted too, so the bar reaches rows.length when the loop ends
      // without a break.
      progress.setValue(i + 1);
    }
    // dispose is handed to the event thread because this method runs on the worker thread.
    SwingUtilities.invokeLater(new Runnable() { public void run() { dispose(); } });
  }

  // a new ID: one above the highest of the table
  static int nextID(Connection con, String table, String column) throws Exception {
    // An empty table gives nvl(null, 0) + 1 = 1; otherwise the result is the highest existing
    // value plus one, e.g. 41 after 40.
    ResultSet rs = con.createStatement().executeQuery("select nvl(max(" + column + "), 0) + 1 from " + table);
    rs.next();
    return rs.getInt(1);
  }

  // the class of a class path, made when missing
  private static int classID(Connection con, String name) throws Exception {
    PreparedStatement ps = con.prepareStatement("select Class_ID from Classes where Name = ?");
    ps.setString(1, name);
    ResultSet rs = ps.executeQuery();
    // The class path string, e.g. "ROOT/Sport/", serves as the class name. An existing row is
    // reused; otherwise a new one is inserted with the next ID.
    if (rs.next()) return rs.getInt(1);
    int id = nextID(con, "Classes", "Class_ID");
    ps = con.prepareStatement("insert into Classes (Class_ID, Name) values (?, ?)");
    ps.setInt(1, id);
    ps.setString(2, name);
    ps.executeUpdate();
    return id;
  }

  // stores the document (status 'B') with its class, title, preview, links and features
  private void store(BaseURL b, Page page) throws Exception {
    Connection con = session.dbinterface.getConnection();
    int classID = classID(con, b.getClassPath());
    PreparedStatement ps = con.prepareStatement("select ID, Status from BingoDocuments where URL = ?");
    ps.setString(1, b.url);
    ResultSet rs = ps.executeQuery();
    int id;
    // a document the iteration manager took into the training data keeps its status 'M'
    String status = "B";
    if (rs.next()) {
      id = rs.getInt(1);
      if ("M".equals(rs.getString(2))) status = "M";
      // For a document already stored, its old dependent rows are deleted first so the inserts
      // below replace them instead of adding to them. The document row itself keeps its ID and is
      // updated.
      String[] tables = {"ArchiveFiles", "DocumentFeatures", "Links"};
      for (int t = 0; t < tables.length; t++) {
        ps = con.prepareStatement("delete from " + tables[t] + " where ID = ?");
        ps.setInt(1, id);
        ps.executeUpdate();
      }
      ps = con.prepareStatement("update BingoDocuments set Class_ID = ?, Status = ? where ID = ?");
      ps.setInt(1, classID);
      ps.setString(2, status);
      ps.setInt(3, id);
    }
    else {
      id = nextID(con, "BingoDocuments", "ID");
      ps = con.prepareStatement("insert into BingoDocuments (ID, Class_ID, Status, URL) values (?, ?, ?, ?)");
      ps.setInt(1, id);
      ps.setInt(2, classID);
      ps.setString(3, status);
      ps.setString(4, b.url);
    }
    // Executes either the update or the insert prepared in the branch above.
    ps.executeUpdate();

    StringBuffer text = new StringBuffer();
    for (int i = 0; i < page.text.size(); i++) text.append(((TextItem) page.text.elementAt(i)).getText()).append(' ');
    ps = con.prepareStatement("insert into ArchiveFiles (ID, Title, Preview) values (?, ?, ?)");
    ps.setInt(1, id);
    ps.setString(2, page.title);
    // Text items are joined with one space each. Text longer than 1000 characters is cut to the
    // first 1000; shorter text is trimmed.
    ps.setString(3, text.length() > 1000 ? text.substring(0, 1000) : text.toString().trim());
    ps.executeUpdate();

    ps = con.prepareStatement("insert into Links (ID, URL) values (?, ?)");
    for (int i = 0; i < page.links.size(); i++) {
      ps.setInt(1, id);
      ps.setString(2, (String) page.links.elementAt(i));
      ps.executeUpdate();
    }
    ps = con.prepareStatement("insert into DocumentFeatures (ID, Term, TF) values (?, ?, ?)");
    // Writes one row per distinct term, with its count taken from b.tf.
    for (Enumeration e = b.tf.keys(); e.hasMoreElements(); ) {
      String term = (String) e.nextElement();
      ps.setInt(1, id);
      ps.setString(2, term);
      ps.setInt(3, ((Integer) b.tf.get(term)).intValue());
      ps.executeUpdate();
    }
    // one row (word, stem) per word kept
    ps = con.prepareStatement("insert into terms (term, stem) values (?, ?)");
    Vector words = page.getWords();
    for (int i = 0; i < words.size(); i++) {
      ps.setString(1, (String) words.elementAt(i));
      ps.setString(2, page.getTerm((String) words.elementAt(i)));
      ps.executeUpdate();
    }
  }
}
