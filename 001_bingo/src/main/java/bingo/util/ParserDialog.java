/*
 * Shows a dialog for a parse error with the URL on top, the message in red and three buttons. OK
 * just closes it. "OK (alle)" turns off later parser dialogs in the session and closes open
 * FeatureDialogs through FeatureDialog.closeDialogs. "Abbruch" sets the session's parser-break
 * flag. The two constructors differ only in the owner type and share buildUp.
 */
package bingo.util;

import bingo.base.FeatureDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParserDialog extends JDialog implements ActionListener
{
  private SessionBuffer session = SessionBuffer.getInstance();

  private JButton ok = new JButton("OK");
  private JButton ok_all = new JButton("OK (alle)");
  private JButton cancel = new JButton("Abbruch");
  private JTextField label1 = new JTextField();
  private JTextField label2 = new JTextField();
  private JPanel panel1 = new JPanel();

  public ParserDialog(JDialog parentFrame, String title, boolean modal, String sURL, String errorMsg)
  {
    super(parentFrame, title, modal);
    buildUp(sURL, errorMsg);
    // Runs after buildUp has set the size, so the dialog is centred using its final dimensions.
    setLocationRelativeTo(parentFrame);
  }

  public ParserDialog(JFrame parentFrame, String title, boolean modal, String sURL, String errorMsg)
  {
    super(parentFrame, title, modal);
    buildUp(sURL, errorMsg);
    setLocationRelativeTo(parentFrame);
  }

  /**
   * Builds the whole layout and registers this dialog as the listener for all three buttons, which
   * actionPerformed tells apart by command.
   */
  private void buildUp(String sURL, String errorMsg)
  {
    setSize(450, 130);

    Container content = getContentPane();
    content.setLayout(new BorderLayout());

    label1.setText(sURL);
    label1.setFont(new Font("Serif", Font.ITALIC, 15));
    label1.setBackground(Color.white);
    label1.setForeground(Color.black);
    label1.setEditable(false);

    label2.setText(errorMsg);
    label2.setFont(new Font("Serif", Font.BOLD, 15));
    label2.setBackground(Color.white);
    label2.setForeground(Color.red);
    label2.setEditable(false);

    panel1.setLayout(new FlowLayout());
    panel1.add(ok);
    panel1.add(ok_all);
    panel1.add(cancel);

    content.add(label1, BorderLayout.NORTH);
    content.add(label2, BorderLayout.CENTER);
    content.add(panel1, BorderLayout.SOUTH);

    ok.addActionListener(this);
    ok_all.addActionListener(this);
    cancel.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // A JButton's action command defaults to its label, so each comparison below must match its
    // button text exactly. A renamed button would no longer be handled.
    String cmd = e.getActionCommand();

    if(cmd.equals("OK"))
      super.dispose();
    else if(cmd.equals("OK (alle)"))
    {
      // Turns off further parser error dialogs for the session, then closes FeatureDialogs that
      // are already open.
      session.setShowParserDialog(false);
      FeatureDialog.closeDialogs();
      super.dispose();
    }
    else if(cmd.equals("Abbruch"))
    {
      // Only the session flag is set here. This dialog does not stop any parsing itself.
      session.setParserBreak(true);
      super.dispose();
    }
  }
}
