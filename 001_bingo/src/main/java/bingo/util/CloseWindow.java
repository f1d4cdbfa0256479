package bingo.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

// window listener of the desktop: closing its window ends the program
public class CloseWindow extends WindowAdapter {
  private JFrame frame;

  public CloseWindow(JFrame frame) {
    this.frame = frame;
  }

  /**
   * Disposing first releases the frame; System.exit then ends the whole program, other open
   * windows included.
   */
  public void windowClosing(WindowEvent e) {
    frame.dispose();
    System.exit(0);
  }
}
