/*
 * When the window opens, starts a worker thread that builds one feature space per class from the
 * database, stores the map from class name to space in the session, and then closes the dialog. On
 * an error the message is logged and Ok is enabled, which only closes. Log lines reach the text
 * area through invokeLater because the worker is not the event thread.
 */
package bingo.svm;

import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import stored.berechne_df;

/**
 * Liest die Feature-Räume aus ClassFeatures in die Sitzung: je Klasse die besten
 * featuresPerClass Terme mit Evaluation > 0, nach MI (wenn berechnet), sonst nach DF; als Wert
 * die IDF des Terms unter den Trainingsdokumenten der Oberklasse. Schließt sich, wenn fertig.
 */
public class IDFReader extends JDialog implements Runnable, ActionListener
{
  private SessionBuffer session = SessionBuffer.getInstance();
  private JTextArea log = new JTextArea();
  private JButton ok = new JButton("Ok");

  public IDFReader(JFrame parentFrame, boolean modal)
  {
    super(parentFrame, "Feature-Räume aus Datenbank lesen", modal);
    setSize(400, 250);
    log.setEditable(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.SOUTH);
    ok.setEnabled(false);
    ok.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      // The thread starts only once the window opens, so a modal caller such as IterationFrame
      // stays blocked in setVisible until the worker disposes the dialog.
      public void windowOpened(WindowEvent e) {
        new Thread(IDFReader.this).start();
      }
    });
    setLocationRelativeTo(parentFrame);
  }

  public void run()
  {
    try {
      Connection con = session.dbinterface.getConnection();
      int n = session.getFeaturesPerClass();
      Hashtable spaces = new Hashtable();
      Hashtable parentDF = new Hashtable(), parentCount = new Hashtable();
      ResultSet rs = con.createStatement().executeQuery("select Class_ID, Name from Classes");
      // A term whose MI is null sorts as 0, so DF and then the term's spelling decide its place.
      PreparedStatement ps = con.prepareStatement("select Term from ClassFeatures where Class_ID = ? and Evaluation > 0 "
          + "order by nvl(MI, 0) desc, DF desc, Term");
      while (rs.next()) {
        String name = rs.getString(2);
        String parent = berechne_df.parent(name);
        // The DF table and document count are cached per parent class, so sibling classes query
        // them only once.
        if (!parentDF.containsKey(parent)) {
          parentDF.put(parent, berechne_df.df(con, parent));
          parentCount.put(parent, new Integer(berechne_df.count(con, parent)));
        }
        Hashtable dfP = (Hashtable) parentDF.get(parent);
        int nP = ((Integer) parentCount.get(parent)).intValue();
        Hashtable space = new Hashtable();
        ps.setLong(1, rs.getLong(1));
        ResultSet terms = ps.executeQuery();
        // Terms are taken in query order until n are stored. A term missing from the parent's DF
        // table is skipped and does not count toward n.
        while (space.size() < n && terms.next()) {
          Integer df = (Integer) dfP.get(terms.getString(1));
          // The value is ln(nP / df). With 100 parent documents and a df of 10, it is ln 10 ≈
          // 2.303.
          if (df != null) space.put(terms.getString(1), new Double(Math.log((double) nP / df.intValue())));
        }
        terms.close();
        spaces.put(name, space);
        log(name + ": " + space.size() + " Features");
      }
      rs.close();
      ps.close();
      session.setAllFeatureSpaces(spaces);
      // The dispose call goes through invokeLater so that the dialog is closed on the event
      // thread.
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
