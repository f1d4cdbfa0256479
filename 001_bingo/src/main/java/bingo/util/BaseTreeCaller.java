package bingo.util;

import javax.swing.tree.DefaultMutableTreeNode;

///////////////////////////////////////////////////////////////////////////
//                                                                       //
// This interface is implemented by classes using a tree component.      //
//                                                                       //
///////////////////////////////////////////////////////////////////////////

public interface BaseTreeCaller {

  // this interface method provides call back methods for tree classes
  public void setPath(String path, DefaultMutableTreeNode node, Double number);
  /**
   * Receives any int; nothing here restricts the range, so implementers decide how to handle
   * negative or out-of-range values.
   */
  public void setSelectedIndex(int number);
}
