/*
 * Keeps one session's settings and data in a single shared object, which getInstance creates on
 * its first call and returns on every later call. Parser switches and dialog defaults are public
 * fields, set directly or through setters. The feature spaces map a class path to a table of term
 * to IDF; DFManager.work fills them, and SVMTreeClassifier.featureSpace reads them while
 * classifying.
 */
package bingo.util;

import bingo.db.DBInterface;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Die Einstellungen und Daten einer Sitzung des Desktops: Parser-Schalter, Datenbank,
 * Feature-Räume und SVM-Modelle.
 */
public class SessionBuffer
{
  // maximale Tiefe der Ordner einer Bookmark-Datei
  public static int maxDepth = 32;

  // Parser: Stemming, Stopwörter, WordNet
  public boolean bSTEM = true;
  public boolean bCUT = true;
  public boolean bWN = false;
  public boolean bShowParserDialog = true;
  private boolean bParserBreak = false;
  private String errorMsg = "";

  // Datenbank
  public DBInterface dbinterface = null;
  public boolean dbConnect = false;

  // Vorgaben der Zahlendialoge
  public int numDF = 100;
  public int numMI = 100;
  public int numHITS = 10;
  private int featuresPerClass = 100;

  // Modellierung und Klassifikation
  private boolean obeyLevel = false;
  /**
   * When true, SVMTreeClassifier.featureSpace merges a node's space with those of all its
   * subclasses, breadth first, and a term keeps the value from the space met first; when false,
   * only the node's own space is used.
   */
  private boolean useUnionSelect = false;
  private Vector nodeModel = null;
  private DefaultMutableTreeNode rootNode = null;
  // Klassenpfad ("ROOT/", "ROOT/Sport/") -> Feature-Raum (Term -> Double IDF)
  private Hashtable allFeatureSpaces = null;

  private static SessionBuffer instance = null;

  /**
   * Every caller shares the one object, so a switch set anywhere applies to the whole session.
   */
  public static SessionBuffer getInstance()
  {
    if (instance == null) instance = new SessionBuffer();
    return instance;
  }

  public void setCUT(boolean b) { bCUT = b; }
  public void setSTEM(boolean b) { bSTEM = b; }
  public void setUseWordNet(boolean b) { bWN = b; }

  public boolean getObeyLevel() { return obeyLevel; }
  public void setObeyLevel(boolean b) { obeyLevel = b; }
  // the modelling type of a stored model is its obey-level setting
  public void setModellingType(boolean b) { obeyLevel = b; }

  public boolean getUseUnionSelect() { return useUnionSelect; }
  public void setUseUnionSelect(boolean b) { useUnionSelect = b; }

  public int getFeaturesPerClass() { return featuresPerClass; }
  public void setFeaturesPerClass(int n) { featuresPerClass = n; }

  public Vector getNodeModel() { return nodeModel; }
  public void setNodeModel(Vector v) { nodeModel = v; }

  public DefaultMutableTreeNode getRootNode() { return rootNode; }
  public void setRootNode(DefaultMutableTreeNode root) { rootNode = root; }

  /**
   * This is null until setAllFeatureSpaces is called, and featureSpace looks class paths up here
   * without a check, so the spaces must be set before classifying.
   */
  public Hashtable getAllFeatureSpaces() { return allFeatureSpaces; }
  public void setAllFeatureSpaces(Hashtable h) { allFeatureSpaces = h; }

  public void setShowParserDialog(boolean b) { bShowParserDialog = b; }

  public boolean getParserBreak() { return bParserBreak; }
  public void setParserBreak(boolean b) { bParserBreak = b; }

  public void setErrorMsg(String s) { errorMsg = s; }
}
