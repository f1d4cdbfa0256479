/*
 * Runs a best-first crawl on its own thread. Links wait in a priority queue; each fetched page is
 * parsed by a handler and classified by SVMTreeClassifier, and accepted pages are stored when a
 * database is connected. Found links are queued up to maxDepth, with a priority that ranks
 * accepted pages above rejected ones and higher scores above lower. Frontier, seen set and rows
 * are changed under the crawler's lock, and the listener hears of each page, start, end and reset.
 * setOptions must be called before start, since run uses the verifier it creates.
 */
package bingo.crawler;

import bingo.crawler.handler.HandlerManager;
import bingo.crawler.handler.UrlVerifier;
import bingo.svm.SVMTreeClassifier;
import bingo.util.SessionBuffer;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Der fokussierte Crawler: holt die Seiten der Schlange, klassifiziert sie mit dem SVM-Modell der
 * Sitzung, speichert die akzeptierten und folgt zuerst den Links der akzeptierten Seiten.
 */
public class URL_Crawler implements Runnable
{
  private SessionBuffer session = SessionBuffer.getInstance();
  private ChangeListener listener;
  private Vector roots;
  // je abgeholte Seite: URL, Tiefe, Klasse (oder "abgelehnt", "Fehler: ..."), SVM-Score
  Vector rows = new Vector();

  public UrlVerifier verifier;
  int maxPages = 100;
  int maxDepth = 3;

  // höchste Priorität zuerst, bei gleicher Priorität in der Reihenfolge des Eintragens
  private PriorityQueue frontier = new PriorityQueue(11, new Comparator() {
    public int compare(Object o1, Object o2) {
      Link l1 = (Link) o1, l2 = (Link) o2;
      // Returns -1 when l1 has the higher priority, so the queue's head, which is its least
      // element, is the highest-priority link.
      if (l1.getPriority() != l2.getPriority()) return (l1.getPriority() > l2.getPriority()) ? -1 : 1;
      return (l1.order < l2.order) ? -1 : (l1.order > l2.order) ? 1 : 0;
    }
  });
  /**
   * URL strings queued since the last reset; a link is never queued twice, even after it has been
   * fetched.
   */
  private HashSet seen = new HashSet();
  private long order = 0;
  int pages = 0, accepted = 0, errors = 0;
  /**
   * The page count at which the current run stops.
   */
  private int limit = 0;
  /**
   * Volatile because stop and isRunning are called from threads other than the crawl loop that
   * reads it.
   */
  private volatile boolean running = false;
  private Thread thread = null;

  /**
   * @param listener wird nach jeder Seite und bei Start, Ende und Reset benachrichtigt
   */
  public URL_Crawler(Vector roots, ChangeListener listener)
  {
    this.listener = listener;
    this.roots = roots;
    reset();
  }

  void setOptions(int maxPages, int maxDepth, Vector mimeTypes)
  {
    this.maxPages = maxPages;
    this.maxDepth = maxDepth;
    verifier = new UrlVerifier(mimeTypes);
  }

  synchronized void start()
  {
    if (running) return;
    // jeder Start holt höchstens maxPages weitere Seiten
    limit = pages + maxPages;
    running = true;
    changed();
    thread = new Thread(this);
    thread.start();
  }

  public void stop()
  {
    running = false;
  }

  /**
   * Hält an und beginnt neu bei den Root-URLs.
   */
  public void reset()
  {
    stop();
    try {
      // Waits for the crawl thread to leave its loop, which happens only after the current page,
      // so the clearing below does not overlap a page in progress. An interrupt while waiting is
      // ignored.
      if (thread != null) thread.join();
    } catch (InterruptedException e) { }
    synchronized (this) {
      frontier.clear();
      seen.clear();
      pages = accepted = errors = 0;
      rows.clear();
      for (int i = 0; i < roots.size(); i++) {
        try {
          // Root-URLs kommen vor allen gefundenen Links (deren Priorität liegt unter 2)
          addLink(new Link((String) roots.elementAt(i), 0, 2));
        } catch (Exception e) {
          session.setErrorMsg(e.toString());
        }
      }
    }
    changed();
  }

  private void changed()
  {
    // Called on whichever thread changed the state, the crawl thread included, so listeners must
    // hand UI work to the event thread themselves.
    listener.stateChanged(new ChangeEvent(this));
  }

  synchronized void addLink(Link link)
  {
    // HashSet.add returns false for a URL already seen, which drops the duplicate.
    if (!seen.add(link.url2r.origin.toString())) return;
    link.order = order++;
    frontier.add(link);
  }

  synchronized Link nextLink()
  {
    return (Link) frontier.poll();
  }

  synchronized int frontierSize()
  {
    return frontier.size();
  }

  public void run()
  {
    Link link;
    // The loop stops when stop was called, when the per-start limit is reached or when the
    // frontier is empty.
    while (running && pages < limit && (link = nextLink()) != null) {
      String url = link.url2r.origin.toString();
      // A URL the verifier rejects is skipped without counting toward pages or the limit.
      if (!verifier.verify(url)) continue;
      // Counted before fetching, so failed pages also use up the limit.
      pages++;
      try {
        Page page = new Page(link);
        HttpURLConnection c = (HttpURLConnection) link.url2r.origin.openConnection();
        // Connect and read are bounded at 10 and 20 seconds so that one slow server cannot hold up
        // the crawl indefinitely.
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        verifier.verify(c);
        new HandlerManager().getHandler(link.url2r, c).handle(this, link.url2r, c);
        c.disconnect();

        Hashtable tf = page.getTermFrequencies();
        double[] score = new double[1];
        // score is a one-element array so that classify can return the SVM score along with the
        // node; a null node means the page was rejected.
        DefaultMutableTreeNode node = SVMTreeClassifier.classify(tf, score);
        String classPath = null;
        if (node != null) {
          accepted++;
          classPath = SVMTreeClassifier.classPath(node);
          if (session.dbConnect) store(url, classPath, score[0], page, tf);
        }
        // Links akzeptierter Seiten vor denen abgelehnter, je nach Score (Priorität 1..2 bzw. 0..1)
        float priority = (node != null ? 1 : 0) + (float) (1 / (1 + Math.exp(-score[0])));
        // Links of a page at maxDepth are not queued: with maxDepth 3, pages at depth 3 are
        // fetched but their links are dropped.
        if (link.depth < maxDepth) {
          for (int i = 0; i < page.links.size(); i++)
            addLink(new Link((String) page.links.elementAt(i), link.depth + 1, priority));
        }
        addRow(url, link.depth, classPath == null ? "abgelehnt" : classPath, score[0]);
      } catch (Exception e) {
        errors++;
        session.setErrorMsg(e.toString());
        // Errors still add a row, with score 0, so the table lists every counted page.
        addRow(url, link.depth, "Fehler: " + e.getMessage(), 0);
      }
      changed();
    }
    // Reached by stop, by the limit or by an empty frontier. Clearing running before the last
    // notification lets the frame enable Start again.
    running = false;
    changed();
  }

  private synchronized void addRow(String url, int depth, String classPath, double score)
  {
    rows.addElement(new Object[] {url, new Integer(depth), classPath, new Double(score)});
  }

  public boolean isRunning()
  {
    return running;
  }

  /**
   * Speichert eine akzeptierte Seite (Status 'C') mit Klasse, Score, Titel, Vorschau, Links und
   * Features; eine URL, die schon in BingoDocuments steht, bleibt, wie sie ist.
   */
  private void store(String url, String classPath, double score, Page page, Hashtable tf) throws Exception
  {
    Connection con = session.dbinterface.getConnection();
    // The whole sequence runs under the connection's lock, so other code synchronizing on it does
    // not interleave with the ID lookups and inserts.
    synchronized (con) {
      PreparedStatement ps = con.prepareStatement("select ID from BingoDocuments where URL = ?");
      ps.setString(1, url);
      ResultSet rs = ps.executeQuery();
      boolean known = rs.next();
      ps.close();
      // A URL already in BingoDocuments, whatever its status, is left untouched, and nothing else
      // is written.
      if (known) return;

      ps = con.prepareStatement("select Class_ID from Classes where Name = ?");
      ps.setString(1, classPath);
      rs = ps.executeQuery();
      int classId;
      if (rs.next()) {
        classId = rs.getInt(1);
        ps.close();
      } else {
        ps.close();
        // A new class ID is one above the highest, or 1 for an empty table.
        classId = nextId(con, "select nvl(max(Class_ID), 0) + 1 from Classes");
        ps = con.prepareStatement("insert into Classes (Class_ID, Name) values (?, ?)");
        ps.setInt(1, classId);
        ps.setString(2, classPath);
        ps.executeUpdate();
        ps.close();
      }

      int id = nextId(con, "select nvl(max(ID), 0) + 1 from BingoDocuments");
      ps = con.prepareStatement("insert into BingoDocuments (ID, URL, Class_ID, Status, SvmScore) values (?, ?, ?, 'C', ?)");
      ps.setInt(1, id);
      ps.setString(2, url);
      ps.setInt(3, classId);
      ps.setDouble(4, score);
      ps.executeUpdate();
      ps.close();

      StringBuffer preview = new StringBuffer();
      // Items are added until the preview reaches 250 characters: three 100-character items give
      // 303 characters, which are cut below to 250. Shorter previews are trimmed instead.
      for (int i = 0; i < page.text.size() && preview.length() < 250; i++)
        preview.append(((bingo.crawler.handler.parser.TextItem) page.text.elementAt(i)).getText().trim()).append(' ');
      ps = con.prepareStatement("insert into ArchiveFiles (ID, Title, Preview) values (?, ?, ?)");
      ps.setInt(1, id);
      // A page without a title uses its URL as title.
      ps.setString(2, page.title == null ? url : page.title.trim());
      ps.setString(3, preview.length() > 250 ? preview.substring(0, 250) : preview.toString().trim());
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement("insert into Links (ID, URL) values (?, ?)");
      for (int i = 0; i < page.links.size(); i++) {
        ps.setInt(1, id);
        ps.setString(2, (String) page.links.elementAt(i));
        ps.executeUpdate();
      }
      ps.close();

      ps = con.prepareStatement("insert into DocumentFeatures (ID, Term, TF) values (?, ?, ?)");
      for (Enumeration e = tf.keys(); e.hasMoreElements(); ) {
        String term = (String) e.nextElement();
        ps.setInt(1, id);
        ps.setString(2, term);
        ps.setInt(3, ((Integer) tf.get(term)).intValue());
        ps.executeUpdate();
      }
      ps.close();

      Vector words = page.getWords();
      ps = con.prepareStatement("insert into terms (term, stem) values (?, ?)");
      for (int i = 0; i < words.size(); i++) {
        String word = (String) words.elementAt(i);
        ps.setString(1, word);
        ps.setString(2, page.getTerm(word));
        ps.executeUpdate();
      }
      ps.close();
    }
  }

  /**
   * Runs a query that returns one number and gives its first column, as used here for max-plus-one
   * IDs.
   */
  private int nextId(Connection con, String sql) throws Exception
  {
    PreparedStatement ps = con.prepareStatement(sql);
    ResultSet rs = ps.executeQuery();
    rs.next();
    int id = rs.getInt(1);
    ps.close();
    return id;
  }
}
