/*
 * Runs the iterative training loop on a background thread from one shared desktop frame. Each
 * round recrawls, moves the highest-scoring crawled documents of each known class into the
 * training data, and marks them 'M' in the database. It then recomputes features and MI feature
 * spaces and retrains the SVM models. The order matters: takeBest needs the crawl results, feature
 * building needs the new rows, and training needs the new feature spaces. Progress and any
 * exception that ends the run go to the log area.
 */
package bingo.iteration;

import bingo.base.BaseFrame;
import bingo.base.BaseURL;
import bingo.base.FeatureDialog;
import bingo.crawler.CrawlerFrame;
import bingo.svm.IDFReader;
import bingo.svm.SVMModelFrame;
import bingo.util.BINGODesktop;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import stored.mi.MiManager;

import xml.MIManager;

/**
 * Das Iterationsprogramm: Crawlen, die besten gecrawlten Dokumente je Klasse in die
 * Trainingsdaten übernehmen (Status 'M'), Features neu berechnen, neu trainieren.
 */
public class IterationFrame extends JInternalFrame implements ActionListener, Runnable {
  private SessionBuffer session = SessionBuffer.getInstance();
  public JTextField tfIterations = new JTextField("2", 4);
  public JTextField tfBest = new JTextField("5", 4);
  private JButton bStart = new JButton("Start");
  public JTextArea log = new JTextArea();
  private Thread thread = null;

  private static IterationFrame instance = null;
  public static IterationFrame getInstance() {
    if (instance == null) instance = new IterationFrame();
    return instance;
  }

  protected IterationFrame() {
    super("Iterations-Manager", true, true, true, true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(600, 350);
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(new JLabel("Iterationen:"));
    panel.add(tfIterations);
    panel.add(new JLabel("beste Dokumente je Klasse:"));
    panel.add(tfBest);
    panel.add(bStart);
    log.setEditable(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
    bStart.addActionListener(this);
    BINGODesktop.getInstance().add(this);
  }

  public void actionPerformed(ActionEvent e) {
    // A click while a run is still alive is ignored, so this frame starts at most one iteration
    // thread at a time.
    if (thread != null && thread.isAlive()) return;
    thread = new Thread(this);
    thread.start();
  }

  // the running iteration program, or null
  public Thread getThread() {
    return thread;
  }

  private void log(String s) {
    log.append(s + "\n");
  }

  public void run() {
    try {
      int n = Integer.parseInt(tfIterations.getText().trim());
      int best = Integer.parseInt(tfBest.getText().trim());
      for (int i = 1; i <= n; i++) {
        log("Iteration " + i + ": Crawlen");
        crawl();
        int[] rows = takeBest(best);
        log("  " + rows.length + " Dokumente in die Trainingsdaten übernommen (Status 'M')");
        // A round that adopts no documents skips feature building and training and goes straight
        // to the next crawl.
        if (rows.length == 0) continue;
        BaseFrame bf = BaseFrame.getInstance();
        // FeatureDialog and SVMModelFrame are shown modally from this worker thread, so each
        // setVisible call blocks until its dialog is closed.
        new FeatureDialog(BINGODesktop.getInstance(), bf.getTrainingData(), rows).setVisible(true);
        bf.buildTable(bf.getTrainingData());
        featureSpaces();
        log("  Features und Feature-Räume (MI) neu berechnet");
        new SVMModelFrame(BINGODesktop.getInstance()).setVisible(true);
        log("  neu trainiert: " + (session.getNodeModel() == null ? 0 : session.getNodeModel().size()) + " Knotenmodelle");
      }
      log("fertig");
    } catch (Exception e) {
      log(e.toString());
    }
  }

  // crawls anew from the roots with the current model and waits until the crawler stops
  private void crawl() throws Exception {
    CrawlerFrame cf = CrawlerFrame.getInstance();
    // The old crawler is reset before initCrawler. The loop then polls every 200 ms until the
    // crawler no longer runs or is set to null.
    if (cf.crawler != null) cf.crawler.reset();
    cf.initCrawler();
    while (cf.crawler != null && cf.crawler.isRunning()) Thread.sleep(200);
  }

  // the best crawled documents (status 'C', highest SvmScore) of each class of the training base
  // become training documents (status 'M'); returns their rows in the training data
  public int[] takeBest(int best) throws Exception {
    Vector data = BaseFrame.getInstance().getTrainingData();
    // With no database connection or no training data, nothing is adopted and an empty array is
    // returned.
    if (!session.dbConnect || data.isEmpty()) return new int[0];
    Hashtable nodes = new Hashtable();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((BaseURL) data.firstElement()).classNode.getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Maps each class node's path, as BaseURL builds it, to its node so that class names from
      // the database can be looked up. Names with no matching node are skipped below.
      nodes.put(new BaseURL(null, node).getClassPath(), node);
    }
    Connection con = session.dbinterface.getConnection();
    ResultSet rs = con.createStatement().executeQuery("select D.ID, D.URL, C.Name from BingoDocuments D, Classes C "
        + "where D.Class_ID = C.Class_ID and D.Status = 'C' order by C.Name, D.SvmScore desc");
    PreparedStatement ps = con.prepareStatement("update BingoDocuments set Status = 'M' where ID = ?");
    Vector rows = new Vector();
    String name = null;
    int count = 0;
    while (rs.next()) {
      // Rows are sorted by class name and then by SvmScore descending, so count restarts at each
      // new name. With best = 5, the first five rows of each known class are set to 'M' and the
      // rest are skipped.
      if (!rs.getString(3).equals(name)) count = 0;
      name = rs.getString(3);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(name);
      if (node == null || count++ >= best) continue;
      ps.setInt(1, rs.getInt(1));
      ps.executeUpdate();
      // The index is taken before addElement, so it is the position the new BaseURL gets in the
      // training data. FeatureDialog receives these positions.
      rows.addElement(new Integer(data.size()));
      data.addElement(new BaseURL(rs.getString(2), node));
    }
    rs.close();
    int[] r = new int[rows.size()];
    for (int i = 0; i < r.length; i++) r[i] = ((Integer) rows.elementAt(i)).intValue();
    return r;
  }

  // MI feature spaces: on the database server when so set, else in memory from the training base
  private void featureSpaces() throws Exception {
    int n = session.getFeaturesPerClass();
    // IDFReader is shown modally here, so the spaces read from the server are in the session
    // before the SVM training of this round starts.
    if (session.dbConnect && BINGODesktop.getInstance().miStored.getState()) {
      new MiManager(n).go();
      new IDFReader(BINGODesktop.getInstance(), true).setVisible(true);
    }
    else new MIManager(n).work();
  }
}
