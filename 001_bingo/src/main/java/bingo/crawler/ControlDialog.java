/*
 * Holds the crawler's page limit, its depth limit and its per-MIME-type settings, and lets the
 * user edit them in one modal dialog shared through getInstance. The table model reads and writes
 * the MimeType objects in mimeTypes directly, so a change in the table takes effect at once. The
 * two number fields, by contrast, are parsed only when OK is pressed. CrawlerFrame reads the
 * values through the getters on each start, and because the instance is kept, later openings show
 * the last accepted values.
 */
package bingo.crawler;

import bingo.util.BINGODesktop;
import bingo.util.MimeType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Optionen des Crawlers: höchstens so viele Seiten, höchstens so tief ab den Root-URLs, und je
 * MIME-Typ, ob er abgeholt wird und bis zu welcher Größe.
 */
public class ControlDialog extends JDialog implements ActionListener
{
  private int maxPages = 100;
  private int maxDepth = 3;
  /**
   * Starts with text/html and text/plain; the table rows are the elements of this vector, in
   * order.
   */
  private Vector mimeTypes = new Vector();
  JTextField tfPages = new JTextField(String.valueOf(maxPages), 6);
  JTextField tfDepth = new JTextField(String.valueOf(maxDepth), 6);

  private static ControlDialog instance = null;

  public static ControlDialog getInstance()
  {
    if (instance == null) instance = new ControlDialog();
    return instance;
  }

  private ControlDialog()
  {
    super(BINGODesktop.getInstance(), "Crawler-Optionen", true);
    mimeTypes.addElement(new MimeType("text/html", "HTML-Seiten (text/html)"));
    mimeTypes.addElement(new MimeType("text/plain", "Text (text/plain)"));
    setSize(450, 250);
    getContentPane().setLayout(new BorderLayout());

    JPanel numbers = new JPanel(new GridLayout(2, 2));
    numbers.add(new JLabel(" Maximale Anzahl Seiten"));
    numbers.add(tfPages);
    numbers.add(new JLabel(" Maximale Tiefe ab Root-URL"));
    numbers.add(tfDepth);

    JTable table = new JTable(new AbstractTableModel() {
      String[] names = {"MIME-Typ", "erlaubt", "max. Größe (Bytes)"};
      public int getRowCount() { return mimeTypes.size(); }
      public int getColumnCount() { return 3; }
      public String getColumnName(int col) { return names[col]; }
      // Declaring column 1 as Boolean makes the table show a check box, and declaring column 2 as
      // Integer gives it a numeric editor.
      public Class getColumnClass(int col) { return (col == 1) ? Boolean.class : (col == 2) ? Integer.class : String.class; }
      // The type name in column 0 stays fixed; only the allowed flag and the maximum size can be
      // edited.
      public boolean isCellEditable(int row, int col) { return col > 0; }
      public Object getValueAt(int row, int col) {
        MimeType mt = (MimeType) mimeTypes.elementAt(row);
        if (col == 0) return mt.toString();
        if (col == 1) return Boolean.valueOf(mt.isAllowed());
        return new Integer(mt.getMaxSize());
      }
      public void setValueAt(Object value, int row, int col) {
        MimeType mt = (MimeType) mimeTypes.elementAt(row);
        if (col == 1) mt.setAllowed(((Boolean) value).booleanValue());
        // A null value leaves the previous maximum size in place.
        if (col == 2 && value != null) mt.setMaxSize(((Integer) value).intValue());
      }
    });

    JPanel buttons = new JPanel(new FlowLayout());
    JButton ok = new JButton("OK");
    ok.addActionListener(this);
    buttons.add(ok);

    getContentPane().add(numbers, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setLocationRelativeTo(getParent());
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK")) {
      try {
        maxPages = Integer.parseInt(tfPages.getText().trim());
      } catch (NumberFormatException nfe) {
        // Unparsable input, e.g. "abc", keeps the previous value and writes it back into the
        // field.
        tfPages.setText(String.valueOf(maxPages));
      }
      try {
        maxDepth = Integer.parseInt(tfDepth.getText().trim());
      } catch (NumberFormatException nfe) {
        tfDepth.setText(String.valueOf(maxDepth));
      }
      // The singleton is kept after dispose, so the next call to getInstance shows these values
      // again.
      dispose();
    }
  }

  public int getMaxPages() { return maxPages; }
  public int getMaxDepth() { return maxDepth; }
  public Vector getMimeTypes() { return mimeTypes; }
}
