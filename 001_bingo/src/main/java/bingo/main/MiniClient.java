/*
 * One shared internal frame that sends the text area's SQL as a single statement on the session
 * connection. It shows either a table built from the result's metadata or the update count, and
 * errors appear in the label.
 */
package bingo.main;

import bingo.util.BINGODesktop;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * SQL-Mini-Client: eine Anweisung hinein, Ergebnistabelle oder Anzahl geänderter Zeilen heraus
 */
public class MiniClient extends JInternalFrame implements ActionListener {
  private SessionBuffer session = SessionBuffer.getInstance();
  public JTextArea sql = new JTextArea(4, 40);
  public JTable table = new JTable();
  public JLabel label = new JLabel(" ");
  private JButton bExec = new JButton("Ausführen");

  private static MiniClient instance = null;
  public static MiniClient getInstance() {
    if (instance == null) instance = new MiniClient();
    return instance;
  }

  protected MiniClient() {
    super("SQL-Mini-Client", true, true, true, false);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(700, 400);
    sql.setLineWrap(true);
    JPanel top = new JPanel(new BorderLayout());
    top.add(new JScrollPane(sql), BorderLayout.CENTER);
    top.add(bExec, BorderLayout.EAST);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    getContentPane().add(label, BorderLayout.SOUTH);
    bExec.addActionListener(this);
    BINGODesktop.getInstance().add(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Without a connection nothing is executed, and the previous result stays on screen.
    if (!session.dbConnect) {
      label.setText("Keine Datenbankverbindung");
      return;
    }
    try {
      Statement st = session.dbinterface.getConnection().createStatement();
      // execute returns true only when the first result is a result set. False means an update
      // count, which the else branch reports.
      if (st.execute(sql.getText().trim())) {
        ResultSet rs = st.getResultSet();
        ResultSetMetaData md = rs.getMetaData();
        Vector names = new Vector(), rows = new Vector();
        // JDBC columns are numbered from 1, so both loops run from 1 up to and including
        // getColumnCount.
        for (int i = 1; i <= md.getColumnCount(); i++) names.addElement(md.getColumnName(i));
        while (rs.next()) {
          Vector row = new Vector();
          for (int i = 1; i <= md.getColumnCount(); i++) row.addElement(rs.getObject(i));
          rows.addElement(row);
        }
        // Unlike DBFrame, the model keeps DefaultTableModel's editable cells. An edit changes only
        // the model in memory, not the database.
        table.setModel(new DefaultTableModel(rows, names));
        label.setText(rows.size() + " Zeilen");
      }
      else label.setText(st.getUpdateCount() + " Zeilen geändert");
      st.close();
    } catch (Exception any) {
      // The label shows the exception's toString, such as the driver's SQL error, and the table
      // keeps its previous contents.
      label.setText(any.toString());
    }
  }
}
