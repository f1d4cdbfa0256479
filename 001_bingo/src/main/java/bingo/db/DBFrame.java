/*
 * Shows BingoDocuments joined with class names in a read-only table on the desktop, as one shared
 * frame. Each getInstance call and each click on the button reloads all rows.
 */
package bingo.db;

import bingo.util.BINGODesktop;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Die Dokumente der Datenbank mit Klasse, Status und Scores
 */
public class DBFrame extends JInternalFrame implements ActionListener {
  private SessionBuffer session = SessionBuffer.getInstance();
  private JTable table = new JTable();
  private JLabel label = new JLabel(" ");
  private JButton bRefresh = new JButton("Aktualisieren");

  /**
   * Created lazily. The constructor adds the frame to the desktop once, and closing only hides it,
   * so later calls reuse the same frame.
   */
  private static DBFrame instance = null;
  public static DBFrame getInstance() {
    if (instance == null) instance = new DBFrame();
    instance.refresh();
    return instance;
  }

  protected DBFrame() {
    super("Datenbank-Interface", true, true, true, true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(800, 400);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    getContentPane().add(bRefresh, BorderLayout.SOUTH);
    bRefresh.addActionListener(this);
    BINGODesktop.getInstance().add(this);
  }

  public void refresh() {
    // Without a database connection only the label changes, and the previous table model stays.
    if (!session.dbConnect) {
      label.setText("Keine Datenbankverbindung");
      return;
    }
    String[] columns = {"ID", "URL", "Klasse", "Status", "SvmScore", "Authority", "Hub"};
    Vector rows = new Vector();
    try {
      // The outer join keeps documents with no matching class, and their class cell is null. The
      // select list must stay in the order of columns, because cells are read by position.
      ResultSet rs = session.dbinterface.getConnection().createStatement().executeQuery(
          "select B.ID, B.URL, C.Name, B.Status, B.SvmScore, B.Authority, B.Hub from BingoDocuments B "
          + "left outer join Classes C on B.Class_ID = C.Class_ID order by B.ID");
      while (rs.next()) {
        Vector row = new Vector();
        for (int i = 1; i <= columns.length; i++) row.addElement(rs.getObject(i));
        rows.addElement(row);
      }
      rs.close();
      label.setText(rows.size() + " Dokumente");
    } catch (Exception e) {
      // After a failed query the label shows the error, but the model below is still replaced with
      // the rows read up to that point.
      label.setText(e.toString());
    }
    Vector names = new Vector();
    for (int i = 0; i < columns.length; i++) names.addElement(columns[i]);
    table.setModel(new DefaultTableModel(rows, names) {
      public boolean isCellEditable(int row, int column) { return false; }
    });
    // Column 1 holds the URL. setModel recreates the columns, so the width has to be set again
    // after each refresh.
    table.getColumnModel().getColumn(1).setPreferredWidth(250);
  }

  public void actionPerformed(ActionEvent e) {
    refresh();
  }
}
