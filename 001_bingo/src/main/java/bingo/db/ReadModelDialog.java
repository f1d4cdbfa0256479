/*
 * Modal dialog that lists the IDs in Models. On Ok it deserializes the chosen model vector and
 * installs it in the session and in SVMTreeClassifier. A failure stays in the label and keeps the
 * dialog open.
 */
package bingo.db;

import bingo.svm.NodeModel;
import bingo.svm.SVMTreeClassifier;
import bingo.util.SessionBuffer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Wählt ein in der Datenbank (Models) gespeichertes SVM-Modell und lädt es in die Sitzung
 */
public class ReadModelDialog extends JDialog implements ActionListener {
  private SessionBuffer session = SessionBuffer.getInstance();
  private JComboBox cb = new JComboBox();
  private JButton ok = new JButton("Ok");
  private JButton cancel = new JButton("Abbruch");
  private JLabel label = new JLabel("Modell-ID:");

  public ReadModelDialog(JFrame parentFrame) {
    super(parentFrame, "SVM-Modell aus Datenbank lesen", true);
    setSize(400, 110);
    getContentPane().setLayout(new BorderLayout());
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(label);
    panel.add(cb);
    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // The ID list is read once, when the dialog is built. A query error shows in the label and
    // leaves the list empty, so Ok then only closes the dialog.
    try {
      ResultSet rs = session.dbinterface.getConnection().createStatement().executeQuery("select ID from Models order by ID");
      while (rs.next()) cb.addItem(new Integer(rs.getInt(1)));
      rs.close();
    } catch (Exception e) {
      label.setText(e.toString());
    }
    ok.addActionListener(this);
    cancel.addActionListener(this);
    setLocationRelativeTo(parentFrame);
  }

  // loads the model stored under ID n as "Modell aus Datei" does
  public void readModel(int n) throws Exception {
    Connection con = session.dbinterface.getConnection();
    PreparedStatement ps = con.prepareStatement("select Model from Models where ID = ?");
    ps.setInt(1, n);
    ResultSet rs = ps.executeQuery();
    // An ID that was deleted after the list was filled gives no row, so it throws here.
    if (!rs.next()) throw new Exception("Kein Modell mit ID " + n);
    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes(1)));
    Vector nodeModelVector = (Vector) ois.readObject();
    ois.close();
    // The vector must not be empty, because firstElement throws otherwise. The first model's node
    // leads to the root of the class tree shared by all models, and its modelling type becomes the
    // session's.
    NodeModel nm = (NodeModel) nodeModelVector.firstElement();
    TreeNode rootNode = nm.getNode().getRoot();
    // The session gets the same root and vector that SVMTreeClassifier.setModel receives, in the
    // same order SVMModelFrame uses after training.
    session.setModellingType(nm.getModellingType());
    session.setNodeModel(nodeModelVector);
    session.setRootNode((DefaultMutableTreeNode) rootNode);
    SVMTreeClassifier.setModel(rootNode, nodeModelVector);
  }

  public void actionPerformed(ActionEvent e) {
    // Cancel, or Ok with nothing selected, falls through to dispose. A load error returns early,
    // so its message stays visible.
    if (e.getActionCommand().equals("Ok") && cb.getSelectedItem() != null) {
      try {
        readModel(((Integer) cb.getSelectedItem()).intValue());
      } catch (Exception any) {
        label.setText(any.toString());
        return;
      }
    }
    dispose();
  }
}
