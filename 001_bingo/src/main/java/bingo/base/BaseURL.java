package bingo.base;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

// one training document: its URL, its class node and, once computed, its term frequencies
public class BaseURL {
  public String url;
  public DefaultMutableTreeNode classNode;
  /**
   * Stays null until FeatureDialog computes it. BaseFrame then shows an empty term count.
   */
  public Hashtable tf = null;

  public BaseURL(String url, DefaultMutableTreeNode classNode) {
    this.url = url;
    this.classNode = classNode;
  }

  // the class names from the root down, each followed by "/", e.g. "ROOT/Sport/"
  public String getClassPath() {
    StringBuffer sb = new StringBuffer();
    // getPath runs from the root down, so the root's name comes first and the result always ends
    // with "/".
    TreeNode[] path = classNode.getPath();
    for (int i = 0; i < path.length; i++)
      sb.append(((DefaultMutableTreeNode) path[i]).getUserObject()).append("/");
    return sb.toString();
  }
}
