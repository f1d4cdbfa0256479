/*
 * Edits a list of root URLs in a modal dialog shared through getInstance. setRoots loads a vector
 * into the list and remembers it. The buttons, and Enter in the text field, change only the list
 * model until OK rewrites the remembered vector in place, so whoever holds that vector sees the
 * new roots. Abbruch drops the edits.
 */
package bingo.crawler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Bearbeitet die Root-URLs des Crawlers; mit OK gehen sie in den Vector des Crawlers.
 */
public class RootDialog extends JDialog implements ActionListener
{
  /**
   * Until setRoots is called, this is a private empty vector, so OK writes only to it.
   */
  private Vector roots = new Vector();
  DefaultListModel listModel = new DefaultListModel();
  JList list = new JList(listModel);
  JTextField url = new JTextField(30);

  private static RootDialog instance = null;

  public static RootDialog getInstance(JFrame parentFrame)
  {
    if (instance == null) instance = new RootDialog(parentFrame);
    return instance;
  }

  private RootDialog(JFrame parentFrame)
  {
    super(parentFrame, "Root-URLs", true);
    setSize(500, 300);
    getContentPane().setLayout(new BorderLayout());

    JPanel top = new JPanel(new FlowLayout());
    top.add(url);
    top.add(button("Hinzufügen"));
    JPanel bottom = new JPanel(new FlowLayout());
    bottom.add(button("Entfernen"));
    bottom.add(button("OK"));
    bottom.add(button("Abbruch"));

    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    getContentPane().add(bottom, BorderLayout.SOUTH);
    url.addActionListener(this);
    // Enter in the text field sends the same command as the add button.
    url.setActionCommand("Hinzufügen");
    setLocationRelativeTo(parentFrame);
  }

  private JButton button(String text)
  {
    JButton b = new JButton(text);
    b.addActionListener(this);
    return b;
  }

  public void setRoots(Vector roots)
  {
    this.roots = roots;
    listModel.clear();
    for (int i = 0; i < roots.size(); i++) listModel.addElement(roots.elementAt(i));
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("Hinzufügen")) {
      String s = url.getText().trim();
      // Blank entries and duplicates, compared as exact strings after trimming, are not added.
      if (s.length() > 0 && !listModel.contains(s)) listModel.addElement(s);
      url.setText("");
    }
    else if (cmd.equals("Entfernen")) {
      int[] rows = list.getSelectedIndices();
      // Removes from the highest index down so that earlier removals do not shift the indices
      // still to be removed.
      for (int i = rows.length - 1; i >= 0; i--) listModel.remove(rows[i]);
    }
    else if (cmd.equals("OK")) {
      // The vector is cleared and refilled, not replaced, so the caller's vector object receives
      // the new contents.
      roots.clear();
      for (int i = 0; i < listModel.size(); i++) roots.addElement(listModel.elementAt(i));
      dispose();
    }
    else if (cmd.equals("Abbruch")) {
      dispose();
    }
  }
}
