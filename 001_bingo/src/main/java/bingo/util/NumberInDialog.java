/*
 * Shows a modal dialog, centred on the desktop, with a text field preset to a number. Enter or the
 * Ok button closes it, and Escape closes it and sets canceled. Because the dialog is modal, the
 * caller can check canceled and call getNumber once setVisible returns.
 */
package bingo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class NumberInDialog extends JDialog implements ActionListener
{
    private JButton ok = new JButton("Ok");
    private JTextField label = new JTextField();
    NumberInDialog nid;
    public boolean canceled = false;

  public NumberInDialog(String title, int number)
  {
    super(BINGODesktop.getInstance(), title, true);

    setSize(240, 80);

    Container content = getContentPane();

    content.setLayout(new BorderLayout());
    // Gives the anonymous key listener below a reference to this dialog, so it can set canceled
    // and dispose it.
    nid = this;
    KeyAdapter keyAdapter = new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          nid.dispose();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          nid.canceled = true;
          nid.dispose();
        }
      }
    };

    label.addKeyListener(keyAdapter);
    label.setText(String.valueOf(number));
    // The field stays editable, and the user types the new number into it.
    label.setFont(new Font("Serif", Font.BOLD, 15));
    label.setBackground(Color.white);
    label.setForeground(Color.red);
    
    content.add(label, BorderLayout.NORTH);
    content.add(ok, BorderLayout.SOUTH);
    ok.addActionListener(this);
    
    setLocationRelativeTo(BINGODesktop.getInstance());
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    // Uses the button label as the default action command, so this comparison must match the
    // button text.
    if(cmd.equals("Ok"))
    {
      super.dispose();
    }
  }
  
  /**
   * Text that is not an integer returns 0. For example, "12a" and an empty field both give 0, the
   * same as an entered 0.
   */
  public int getNumber(){
    try {
      return Integer.parseInt(label.getText());
    } catch (Exception e) {
      return 0;
    }
  }
}
