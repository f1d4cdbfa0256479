/*
 * Shows the training base as a read-only table of BaseURL entries and lets the user replace it
 * from a bookmark file or open the source view of a selected entry. One shared instance is created
 * lazily by getInstance, whose constructor builds the layout and adds the frame to the desktop.
 * Closing only hides the frame, so the same instance and its data survive. Loading a bookmark file
 * swaps in a new vector and rebuilds the table, and table row i shows element i of the vector it
 * was built from.
 */
package bingo.base;

import bingo.util.BINGODesktop;
import bingo.util.BookmarkParser;
import bingo.util.ParserFrame;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Die Trainingsbasis: URLs aus Bookmark-Dateien mit ihren Klassen
 */
public class BaseFrame extends JInternalFrame implements ActionListener {
  /**
   * The training documents as BaseURL objects; loadBookmarks replaces this vector rather than
   * clearing it.
   */
  private Vector data = new Vector();
  public JTable table = new JTable();
  private JButton bLoad = new JButton("Bookmarks laden");
  private JButton bSource = new JButton("Quellansicht");

  private static BaseFrame instance = null;
  public static BaseFrame getInstance() {
    if (instance == null) instance = new BaseFrame();
    return instance;
  }

  protected BaseFrame() {
    super("Trainingsbasis", true, true, true, true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(700, 400);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(bLoad);
    buttons.add(bSource);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    bLoad.addActionListener(this);
    bSource.addActionListener(this);
    buildTable(data);
    BINGODesktop.getInstance().add(this);
  }

  /**
   * Returns the current vector itself, so a caller that keeps it across a later bookmark load
   * still holds the old list.
   */
  public Vector getTrainingData() {
    return data;
  }

  // one row per training document: URL, class path, number of terms once computed
  public void buildTable(Vector data) {
    Object[][] rows = new Object[data.size()][];
    for (int i = 0; i < data.size(); i++) {
      BaseURL b = (BaseURL) data.elementAt(i);
      rows[i] = new Object[] {b.url, b.getClassPath(), (b.tf == null) ? "" : String.valueOf(b.tf.size())};
    }
    // A fresh model on each call replaces all old rows at once, and overriding isCellEditable
    // makes every cell read-only.
    table.setModel(new DefaultTableModel(rows, new Object[] {"URL", "Klasse", "Terme"}) {
      public boolean isCellEditable(int row, int column) { return false; }
    });
  }

  // a bookmark file (folders as classes) becomes the training base
  public void loadBookmarks(String file) {
    data = new BookmarkParser(file).parseBookmarks();
    buildTable(data);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("Bookmarks laden")) {
      FileDialog fileDialog = new FileDialog(BINGODesktop.getInstance(), "Bookmark-Datei lesen", FileDialog.LOAD);
      fileDialog.setVisible(true);
      // A cancelled dialog yields a null file name, so nothing is loaded.
      if (fileDialog.getFile() == null) return;
      loadBookmarks(fileDialog.getDirectory() + fileDialog.getFile());
    }
    else if (cmd.equals("Quellansicht") && table.getSelectedRow() > -1) {
      // The selected row index is used directly as the index into data, which matches because
      // buildTable adds the rows in data order.
      new ParserFrame(((BaseURL) data.elementAt(table.getSelectedRow())).url);
    }
  }
}
