/*
 * Shows a modal dialog with a model-loading error and a choice of four actions: cancel, read the
 * IDF feature table, read an SVM model from a file, or read one from the database. The choice is
 * preselected from the message text. Building the dialog stops the given crawler and switches off
 * parser dialogs in the session, even if it is never shown. Loading from a file reads a zipped
 * vector of NodeModel, stores its modelling type, the vector and the tree root in the session, and
 * passes them to SVMTreeClassifier. Any failure is shown in the dialog, which stays open.
 */
package bingo.util;

import bingo.crawler.URL_Crawler;
import bingo.db.ReadModelDialog;
import bingo.svm.IDFReader;
import bingo.svm.NodeModel;
import bingo.svm.SVMTreeClassifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NoModelDialog extends JDialog implements ActionListener
{
  private SessionBuffer session = SessionBuffer.getInstance();
  /**
   * The order of these entries is relied on: indices 0 to 3 are used both for the preselection and
   * for dispatch in actionPerformed.
   */
  private Object[] domain_cb1 = {"Abbruch",
                                   "Lese IDF/Feature-Tabelle",
                                   "Lese SVM-Modell aus Datei",
                                   "Lese SVM-Modell aus DB"};

  private JComboBox cb1 = new JComboBox(domain_cb1);
  private JButton ok		= new JButton("Ok");
  private JTextField label = new JTextField();
  private JFrame parentFrame;
  private String errorMsg;
  private URL_Crawler crawler = null;

  public NoModelDialog(JFrame parentFrame, String title, String errorMsg, URL_Crawler crawler)
  {
    super(parentFrame, title, true);

    this.parentFrame = parentFrame;
    this.errorMsg = errorMsg;
    this.crawler = crawler;

    setSize(400, 115);
 
    Container content = getContentPane();
    content.setLayout(new BorderLayout());

    cb1.setBackground(Color.white);

    label.setText(errorMsg);
    label.setFont(new Font("Serif", Font.BOLD, 15));
    label.setBackground(Color.white);
    label.setForeground(Color.red);
    label.setEditable(false);

    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    panel1.setLayout(new FlowLayout());
    panel2.setLayout(new FlowLayout());

    panel2.add(cb1);
    panel2.add(ok);
    content.add(label, BorderLayout.CENTER);
    content.add(panel2, BorderLayout.SOUTH);

    // "SVM" is checked first, so a message mentioning both SVM and IDF preselects loading the
    // model from a file.
    if(errorMsg.indexOf("SVM") > -1)
      cb1.setSelectedIndex(2);
    else if(errorMsg.indexOf("IDF") > -1)
      cb1.setSelectedIndex(1);
    else
      cb1.setSelectedIndex(0);
      
    ok.addActionListener(this);

    setLocationRelativeTo(parentFrame);

    if (crawler != null)
      crawler.stop();
    // Set directly on the field, so per-document parser error dialogs stay off for the rest of the
    // session.
    session.bShowParserDialog = false;
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    // A JButton's action command defaults to its label, so this string must match the button text.
    if(cmd.equals("Ok"))
    {
      if(cb1.getSelectedIndex() == 0)
        super.dispose();
      else if(cb1.getSelectedIndex() == 1)
      {
        new IDFReader(parentFrame, true).setVisible(true);

        super.dispose();				
      }
      else if(cb1.getSelectedIndex() == 2)
      {
        try
        {
          FileDialog fileDialog = new FileDialog(parentFrame, "Modelldatei lesen", FileDialog.LOAD);
          fileDialog.setVisible(true);

          // If the file chooser is cancelled, the method returns without disposing, so the user
          // can make another choice.
          if(fileDialog.getFile() == null) // wurde Cancel gedrückt
            return;

          String sFileName = (fileDialog.getDirectory() + fileDialog.getFile());
          // If reading fails, readZippedObject returns null. The null, an empty vector or a wrong
          // type all raise exceptions that the catch below shows in the label.
          Vector nodeModelVector =  (Vector) FileInterface.readZippedObject(sFileName);
          NodeModel nm = (NodeModel)nodeModelVector.firstElement();
          
          if (nm == null) {
            throw new NullPointerException("Keine gültige Modelldatei!");
          }
          // The tree root is taken from the first model's node, and the same root and vector are
          // stored in the session and given to the classifier.
          TreeNode rootNode = nm.getNode().getRoot();

          session.setModellingType(nm.getModellingType());
          session.setNodeModel(nodeModelVector);
          session.setRootNode((DefaultMutableTreeNode)rootNode);
          
          SVMTreeClassifier.setModel(rootNode, nodeModelVector);
        } catch (Exception any)
        {
          // The exception text replaces the message, and the dialog stays open so the user can
          // pick again.
          errorMsg = any.toString().trim();
          label.setText(errorMsg);
          return;
        }
        super.dispose();
      }
      else if(cb1.getSelectedIndex() == 3)
      {
        new ReadModelDialog(parentFrame).setVisible(true);

        super.dispose();				
      }
    }
  }
}
