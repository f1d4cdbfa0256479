/*
 * Builds the application's main window: a maximized frame whose centre is a desktop pane for
 * internal frames and whose bottom row holds task buttons, topped by a German-language menu bar.
 * The menu items and buttons report to actionPerformed, which dispatches on each item's text to
 * bring singleton frames forward, open dialogs, load or save zipped objects through FileInterface,
 * or start feature and link computations. The checkbox items report to itemStateChanged, which
 * copies their states into the shared SessionBuffer. main first tries to open the database
 * connection stored in SessionBuffer, then creates the single desktop through getInstance and
 * greys out database-dependent items if that connection failed.
 */
package bingo.util;

import bingo.base.BaseFrame;
import bingo.base.FeatureDialog;
import bingo.crawler.ControlDialog;
import bingo.crawler.CrawlerFrame;
import bingo.crawler.RootDialog;
import bingo.db.DBFrame;
import bingo.db.DBInterface;
import bingo.db.ReadModelDialog;
import bingo.iteration.IterationFrame;
import bingo.main.MiniClient;
import bingo.svm.IDFReader;
import bingo.svm.NodeModel;
import bingo.svm.SVMModelFrame;
import bingo.svm.SVMTreeClassifier;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import stored.berechne_df;
import stored.berechne_hits;
import stored.mi.MiManager;

import xml.DFManager;
import xml.MIManager;

///////////////////////////////////////////////////////////////////////////
//                                                                       //
// This class is the implementation of the java.desktop object and the   //
// jump-to-major-feature-frames-buttons.                                 //
//                                                                       //
///////////////////////////////////////////////////////////////////////////

public class BINGODesktop extends JFrame implements ActionListener, ItemListener {
  /**
   * Shared SessionBuffer singleton; it supplies the initial checkbox states, the default numbers
   * for the input dialogs, the database interface and the loaded models and feature spaces.
   */
  private SessionBuffer session;

  // program menu
  private JDesktopPane desktopPane;
  private JMenuBar menuBar = new JMenuBar();

  private JPanel panel1 = new JPanel();
  private JPanel panel2 = new JPanel();
  private JPanel panel3 = new JPanel();
  private JPanel panel4 = new JPanel();
  private JLabel label1 = new JLabel();
  private JLabel label2 = new JLabel();
  private JLabel label3 = new JLabel();
  private JLabel label4 = new JLabel();
	/**
	 * The checkbox items below are set from the session in the constructor and written back to it
	 * by itemStateChanged, so the menu and the session stay in step.
	 */
	private JCheckBoxMenuItem miStem = new JCheckBoxMenuItem("Stemming von Worttermen");
  private JCheckBoxMenuItem miCut = new JCheckBoxMenuItem("Löschen von Stopwörtern");
  private JCheckBoxMenuItem miWN = new JCheckBoxMenuItem("WordNet Dictionary Lookup");
  private JCheckBoxMenuItem miSelectionType = new JCheckBoxMenuItem("Feature-Selektion auf Vereinigung der Feature-Räume der jew. Unterkategorien");
  private JCheckBoxMenuItem miModellingType = new JCheckBoxMenuItem("Knotenspezifisches Modellieren nur auf Dokumenten aus jew. Unterkategorien");
  /**
   * Starts unchecked and is not copied into the session by itemStateChanged, so code that needs
   * this choice must read the item's state directly; that is why it is public.
   */
  public JCheckBoxMenuItem miStored = new JCheckBoxMenuItem("Feature-Berechnung auf Oracle-Server", false);
  
  // menu items that need a database connection
  private JMenuItem miReadModelDB, miWriteModelDB, miReadIDFDB, miHITS,
                    miDF, miMI;

  // jump-to-feature-frames-buttons
  private JButton bBase = new JButton("Trainingsbasis");
	private JButton bCrawl = new JButton("Crawler");
  private JButton bDB = new JButton("Datenbank");
  private JButton bIter = new JButton("Iterations-Manager");

  // common fonts
  private Font f = new Font("Serif", Font.ITALIC, 14);
  private Font ff = new Font("Serif", Font.BOLD, 16);


  /**
   * Counts every frame passed to add and is never reset, so each new internal frame is placed
   * further down and to the right than the one before.
   */
  static int openFrameCount = 0;
  static final int xOffset = 50, yOffset = 50;

  // crawler control menu items
  public JMenuItem miStart;
  /**
   * Starts disabled; nothing in this class enables it again.
   */
  public JMenuItem miStop;
  public JMenuItem miReset;

  // constructor: create main frame, create the menu, adds its action listeners
  protected BINGODesktop() {
    // Must be fetched before the checkbox states are read from it further down.
    session = SessionBuffer.getInstance();
    addWindowListener(new CloseWindow(this));
    setTitle("BINGO! - Bookmark-Induced Gathering of Information");
    
    // setup menu...
    setJMenuBar(menuBar);
    
    JMenu mFile = new JMenu("BINGO!");
    menuBar.add(mFile);
    JMenuItem miExit = addMenuItem(mFile, "Beenden");

    JMenu mBase = new JMenu("Trainingsbasis");
    menuBar.add(mBase);
    JMenuItem miBase = addMenuItem(mBase, "Trainingsbasis bearbeiten");
    mBase.addSeparator();
    JMenuItem miFeat = addMenuItem(mBase, "Berechne Feature-Vektoren");

    JMenu mFeatures = new JMenu("Feature-Räume");
		menuBar.add(mFeatures);
    miDF = addMenuItem(mFeatures, "Berechne DF/IDF");
    miMI = addMenuItem(mFeatures, "Berechne MI");
    mFeatures.addSeparator();
    JMenu mInMemory = new JMenu("<In-Memory>");
    JMenuItem miINDF = addMenuItem(mInMemory, "DF/IDF (keine Datenbank)");
    JMenuItem miINMI = addMenuItem(mInMemory, "MI (keine Datenbank)");
    mFeatures.add(mInMemory);
    mFeatures.addSeparator();
    JMenu readIDF = new JMenu("Feature-Räume lesen");
		mFeatures.add(readIDF);
    JMenuItem miReadIDFFile = addMenuItem(readIDF, "Features aus Datei");
    miReadIDFDB = addMenuItem(readIDF, "Features aus Datenbank");
    JMenu writeIDF = new JMenu("Feature-Räume schreiben");
		mFeatures.add(writeIDF);
    JMenuItem miWriteIDFFile = addMenuItem(writeIDF, "Features in Datei");

    JMenu mSVM = new JMenu("SVM");
		menuBar.add(mSVM);
    JMenuItem miModel = addMenuItem(mSVM, "Modellierung");
		mSVM.addSeparator();
    JMenu readModel = new JMenu("SVM-Modell lesen");
		mSVM.add(readModel);
    JMenuItem miReadModelFile = addMenuItem(readModel, "Modell aus Datei");
    miReadModelDB = addMenuItem(readModel, "Modell aus Datenbank");
    JMenu writeModel = new JMenu("SVM-Modell schreiben");
		mSVM.add(writeModel);
    JMenuItem miWriteModelFile = addMenuItem(writeModel, "Modell in Datei");
    miWriteModelDB = addMenuItem(writeModel, "Modell in Datenbank");

    JMenu mHITS = new JMenu("Linkanalyse");
		menuBar.add(mHITS);
    miHITS = addMenuItem(mHITS, "Berechne HITS");

    JMenu mDB = new JMenu("Datenbank");
		menuBar.add(mDB);
    JMenuItem miDB = addMenuItem(mDB, "Datenbank-Interface");
		mDB.addSeparator();
    JMenuItem miClient = addMenuItem(mDB, "SQL-Mini-Client");

    JMenu mXML = new JMenu("XML");
    JMenuItem miXIDF = addMenuItem(mXML, "Berechne DF/IDF");
    JMenuItem miXMI = addMenuItem(mXML, "Berechne MI");

    JMenu myfeatures = new JMenu("Myfeatures");
    JMenuItem miModelStrat = addMenuItem(myfeatures, "Modellstrategie");
		myfeatures.addSeparator();
    JMenuItem miClassyStrat = addMenuItem(myfeatures, "Classifystrategie");
		myfeatures.addSeparator();
    JMenuItem miPrepModel = addMenuItem(myfeatures, "Modellierung vorbereiten");

    JMenu mCrawler = new JMenu("Crawler");
		menuBar.add(mCrawler);
    JMenuItem miCrawler = addMenuItem(mCrawler, "Crawler-Interface");
    JMenuItem miRoots = addMenuItem(mCrawler, "Root-URLs bearbeiten");
		mCrawler.addSeparator();
    miStart = addMenuItem(mCrawler, "Start");
    miStop = addMenuItem(mCrawler, "Stop");
    miReset = addMenuItem(mCrawler, "Reset");
		mCrawler.addSeparator();
    JMenuItem miSettings = addMenuItem(mCrawler, "Optionen");

    JMenu mIteration = new JMenu("Iterations-Manager");
		menuBar.add(mIteration);
    JMenuItem miIter = addMenuItem(mIteration, "Iterationsprogramm aufstellen");

    JMenu mSettings = new JMenu("Globale Einstellungen");
		menuBar.add(mSettings);
    JMenu mStemmer = new JMenu("Parser");
      miStem.setState(session.bSTEM);
      miCut.setState(session.bCUT);
			miWN.setState(session.bWN);
			mStemmer.add(miStem);
			mStemmer.add(miCut);
		mSettings.add(mStemmer);
	  JMenu mModel = new JMenu("Modellierung");
      miModellingType.setState(session.getObeyLevel());
			mModel.add(miModellingType);
		mSettings.add(mModel);
    JMenu mClass = new JMenu("Klassifikation");
			mClass.add(miSelectionType);
      miSelectionType.setState(session.getUseUnionSelect());
		mSettings.add(mClass);
    JMenu mStored = new JMenu("Stored-Procedures");
      mStored.add(miStored);
    mSettings.add(mStored);

    JMenu mHelp = new JMenu("Hilfe");
		menuBar.add(mHelp);
    JMenuItem miHelp = addMenuItem(mHelp, "Was soll das?");
    
    // add action listeners...
    miExit.addActionListener(this);
    miBase.addActionListener(this);
    miFeat.addActionListener(this);
    miDF.addActionListener(this);
    miMI.addActionListener(this);
    miReadIDFFile.addActionListener(this);
    miReadIDFDB.addActionListener(this);
    miWriteIDFFile.addActionListener(this);
    miModel.addActionListener(this);
    miReadModelFile.addActionListener(this);
    miReadModelDB.addActionListener(this);
    miWriteModelFile.addActionListener(this);
    miWriteModelDB.addActionListener(this);
    miHITS.addActionListener(this);
    miDB.addActionListener(this);
    miClient.addActionListener(this);
    miXIDF.addActionListener(this);
    miXMI.addActionListener(this);
    miModelStrat.addActionListener(this);
    miClassyStrat.addActionListener(this);
    miPrepModel.addActionListener(this);
    miCrawler.addActionListener(this);
    miRoots.addActionListener(this);
    miSettings.addActionListener(this);
    miIter.addActionListener(this);
    miHelp.addActionListener(this);
    miStart.addActionListener(this);
    miStop.addActionListener(this);
    miReset.addActionListener(this);
    miINDF.addActionListener(this);
    miINMI.addActionListener(this);
    bBase.addActionListener(this);
    bCrawl.addActionListener(this);
    bDB.addActionListener(this);
    bIter.addActionListener(this);
    miStem.addItemListener(this);
		miCut.addItemListener(this);
		miWN.addItemListener(this);
		miModellingType.addItemListener(this);
    miSelectionType.addItemListener(this);
    miStored.addItemListener(this);

    // create java desktop pane...
    desktopPane = new JDesktopPane();

    // create jump-to-frames-buttons layout...
    JPanel jumpTo = new JPanel();
    jumpTo.setLayout(new FlowLayout());
    jumpTo.add(new JLabel("Tasks:"));
    jumpTo.add(bBase);
		jumpTo.add(bCrawl);
    jumpTo.add(bDB);
    jumpTo.add(bIter);
    
    // create java layout for this java.desktop...
    Container container = new Container();
    container.setLayout(new BorderLayout());
    container.add(desktopPane, BorderLayout.CENTER);
    container.add(jumpTo, BorderLayout.SOUTH);
    setContentPane(container);

    // initialize java: go maximized, drag frames as outlines only
    desktopPane.setDragMode(desktopPane.OUTLINE_DRAG_MODE);
    // The frame is shown before it is maximized.
    setVisible(true);
    setExtendedState(Frame.MAXIMIZED_BOTH);
    // Closing the main window ends the whole program.
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    miStop.setEnabled(false);
		// Pushes the initial checkbox states into the session; a null event is allowed because
		// itemStateChanged never reads its argument.
		this.itemStateChanged(null);
  }

  // this method enables adding an internal java frame, reused by every child
  public void add(JInternalFrame frame) {
    // The counter is raised before positioning, so the first frame lands at (50,50), the second at
    // (100,100), and so on.
    openFrameCount++;
    frame.setVisible(true);
    desktopPane.add(frame);
    frame.setLocation(xOffset*openFrameCount, yOffset*openFrameCount);
    try {
      // If a listener vetoes the selection, the frame stays open but unselected; the veto is
      // ignored.
      frame.setSelected(true);
    } catch (PropertyVetoException pve) {}
  }

  // this method is a convenience method for adding menu items
  private JMenuItem addMenuItem(JMenu target, String text) {
    JMenuItem mi = new JMenuItem(text);
		target.add(mi);
    return mi;
  }

  // action listener: evaluate action event on any menu...
  public void actionPerformed(ActionEvent e) {
    // Swing sets a menu item's or button's action command to its label by default, so the branches
    // below dispatch on the visible German text, and renaming a label changes which branch runs.
    // Items whose text matches no branch do nothing.
    String cmd = e.getActionCommand();
    // Any exception from a branch is printed to standard error and swallowed, so a failed action
    // leaves the desktop running.
    try {

      if (cmd.equals("Beenden")) {
        System.exit(0);
        return;
      }

      // startsWith matches both the "Trainingsbasis" button and the "Trainingsbasis bearbeiten"
      // menu item; setIcon(false) restores the frame if it was minimized before it is selected.
      if (cmd.startsWith("Trainingsbasis")) {
        BaseFrame bf = BaseFrame.getInstance();
				bf.setIcon(false);
				bf.setSelected(true);
        bf.setVisible(true);
        return;
      }

      if (cmd.equals("Berechne Feature-Vektoren")) {
        BaseFrame bf = BaseFrame.getInstance();
				bf.setIcon(false);
				bf.setSelected(true);
        bf.setVisible(true);
        // The dialog receives the training data and the rows currently selected in the base
        // frame's table; the table is rebuilt from the training data once the dialog's setVisible
        // call returns.
        new FeatureDialog(getInstance(), bf.getTrainingData(), bf.table.getSelectedRows()).setVisible(true);
        bf.buildTable(bf.getTrainingData());
        return;
      }

      if (cmd.equals("Berechne DF/IDF")) {
        // The session's stored DF count is offered as the default; the computation runs only if
        // the dialog was not canceled, but the number is stored and the IDF reader opened in
        // either case.
        NumberInDialog nid = new NumberInDialog("Anzahl Features nach DF", session.numDF);
        nid.setVisible(true);
        if (!nid.canceled) new berechne_df(nid.getNumber()).go();
        session.setFeaturesPerClass(nid.getNumber());
        new IDFReader(getInstance(), true).setVisible(true);
        return;
      }

      if (cmd.equals("Berechne MI")) {
        // Unlike the DF branch, the feature count is stored only when the dialog was confirmed;
        // the IDF reader opens either way.
        NumberInDialog nid = new NumberInDialog("Anzahl Features nach MI", session.numMI);
        nid.setVisible(true);
        if (!nid.canceled) {
          session.setFeaturesPerClass(nid.getNumber());
          new MiManager(nid.getNumber()).go();
        }
        new IDFReader(getInstance(), true).setVisible(true);
        return;
      }

      if (cmd.equals("Berechne HITS")) {
        // The number entered here is passed to the HITS computation as its iteration count.
        NumberInDialog nid = new NumberInDialog("Anzahl HITS Iterationen", session.numHITS);
        nid.setVisible(true);
        if (!nid.canceled) new berechne_hits(nid.getNumber()).go();
        return;
      }

      if (cmd.equals("Modell aus Datei")) {
        Vector nodeModelVector;  TreeNode rootNode;
        FileDialog fileDialog = new FileDialog(getInstance(), "SVM-Modellhierarchie aus Datei lesen", FileDialog.LOAD);
        fileDialog.setVisible(true);
        // A null file name means the user canceled the file chooser.
        if (fileDialog.getFile() == null) return;
        String sFileName = (fileDialog.getDirectory()+fileDialog.getFile());
        // The file is expected to hold a zipped Vector of NodeModel objects; an empty Vector makes
        // firstElement throw NoSuchElementException, which the catch at the end reports.
        nodeModelVector = (Vector)FileInterface.readZippedObject(sFileName);
        NodeModel nm = (NodeModel)nodeModelVector.firstElement();
        if (nm != null) {
          // The tree root is found by walking up from the first model's node, so all models in the
          // file are assumed to hang in one tree.
          rootNode = nm.getNode().getRoot();
          session.setModellingType(nm.getModellingType());
          session.setNodeModel(nodeModelVector);
          session.setRootNode((DefaultMutableTreeNode)rootNode);
          // Modelling type, model list and root node are stored in the session before the
          // classifier receives the same tree and models.
          SVMTreeClassifier.setModel(rootNode, nodeModelVector);
        }
        return;
      }

      if (cmd.equals("Modell aus Datenbank")) {
        new ReadModelDialog(getInstance()).setVisible(true);
        return;
      }

      if (cmd.equals("Features aus Datei")) {
        FileDialog fileDialog = new FileDialog(getInstance(), "Feature-Räume aus Datei lesen", FileDialog.LOAD);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() == null) return;
        String sFileName = (fileDialog.getDirectory()+fileDialog.getFile());
        // The file must contain a Hashtable; any other type fails the cast and is reported by the
        // catch below.
        session.setAllFeatureSpaces((Hashtable)FileInterface.readZippedObject(sFileName));
        return;
      }

      if (cmd.equals("Features aus Datenbank")) {
        // Reuses the MI dialog text and default; a confirmed number becomes the features-per-class
        // value before the IDF reader opens.
        NumberInDialog nid = new NumberInDialog("Anzahl Features nach MI", session.numMI);
        nid.setVisible(true);
        if (!nid.canceled) session.setFeaturesPerClass(nid.getNumber());
        new IDFReader(getInstance(), true).setVisible(true);
        return;
      }

      if (cmd.equals("Modell in Datei")) {
        FileDialog fileDialog = new FileDialog(getInstance(), "SVM-Modellhierarchie in Datei schreiben", FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() == null) return;
        String sFileName = (fileDialog.getDirectory()+fileDialog.getFile());
        FileInterface.writeZippedObject(session.getNodeModel(), sFileName);
        return;
      }

      if (cmd.equals("Modell in Datenbank")) {
        // Needs the database interface created in main; without a connection this menu item is
        // disabled by disableDBMenues.
        session.dbinterface.pushModel(0);
        return;
      }

      if (cmd.equals("Features in Datei")) {
        FileDialog fileDialog = new FileDialog(getInstance(), "Feature-Räume in Datei schreiben", FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() == null) return;
        String sFileName = (fileDialog.getDirectory()+fileDialog.getFile());
        FileInterface.writeZippedObject(session.getAllFeatureSpaces(), sFileName);
        return;
      }
 
      if (cmd.equals("Modellierung")) {
        new SVMModelFrame(getInstance()).setVisible(true);
        return;
      }

      // Matches the "Datenbank" button and the "Datenbank-Interface" item; "Modell aus Datenbank"
      // and "Features aus Datenbank" never get here because earlier equals checks already returned
      // for them.
      if (cmd.startsWith("Datenbank")) {
        DBFrame df = DBFrame.getInstance();
        df.setIcon(false);
				df.setSelected(true);
        df.setVisible(true);
        return;
      }

      if (cmd.equals("SQL-Mini-Client")) {
        MiniClient mc = MiniClient.getInstance();
				mc.setVisible(true);
        return;
      }

      // Matches the "Crawler" button and the "Crawler-Interface" item.
      if (cmd.startsWith("Crawler")) {
        CrawlerFrame cf = CrawlerFrame.getInstance();
        cf.setIcon(false);
				cf.setSelected(true);
        cf.setVisible(true);
				cf.setVisible(true);
        return;
      }

      // Start, Stop and Reset first bring the crawler frame forward; Stop and Reset act only once
      // a crawler object exists in that frame.
      if (cmd.startsWith("Start")) {
        CrawlerFrame cf = CrawlerFrame.getInstance();
        cf.setIcon(false);
				cf.setSelected(true);
        cf.setVisible(true);
				cf.setVisible(true);
        cf.initCrawler();
        return;
      }

      if (cmd.startsWith("Stop")) {
        CrawlerFrame cf = CrawlerFrame.getInstance();
        cf.setIcon(false);
				cf.setSelected(true);
        cf.setVisible(true);
				cf.setVisible(true);
        if (cf.crawler != null)  cf.crawler.stop();
        return;
      }

      if (cmd.startsWith("Reset")) {
        CrawlerFrame cf = CrawlerFrame.getInstance();
        cf.setIcon(false);
				cf.setSelected(true);
        cf.setVisible(true);
				cf.setVisible(true);
        if (cf.crawler != null)  cf.crawler.reset();
        return;
      }
      
      if (cmd.equals("Root-URLs bearbeiten")) {
        // The root dialog is filled with the crawler frame's current URLs before it is shown.
        RootDialog rd = RootDialog.getInstance(getInstance());
        CrawlerFrame cf = CrawlerFrame.getInstance();
        rd.setRoots(cf.getCrawlerURLs());
        rd.setVisible(true);
        return;
      }
      
      if (cmd.equals("Optionen")) {
        ControlDialog cd = ControlDialog.getInstance();
        cd.setVisible(true);
        return;
      }

      // Matches both the "Iterations-Manager" button and the "Iterationsprogramm aufstellen" item.
      if (cmd.startsWith("Iteration")) {
        IterationFrame it = IterationFrame.getInstance();
        it.setIcon(false);
				it.setSelected(true);
        it.setVisible(true);
        return;
      }

      // The in-memory variants run the DF and MI computations without the database, so they stay
      // enabled when no connection exists; the entered number is stored even after a cancel.
      if (cmd.startsWith("DF/IDF (keine Datenbank)")) {
        NumberInDialog nid = new NumberInDialog("Anzahl Features nach DF", session.numDF);
        nid.setVisible(true);
        if (!nid.canceled) new DFManager(nid.getNumber()).work();
        session.setFeaturesPerClass(nid.getNumber());
        return;
      }

      if (cmd.startsWith("MI (keine Datenbank)")) {
        NumberInDialog nid = new NumberInDialog("Anzahl Features nach MI", session.numMI);
        nid.setVisible(true);
        if (!nid.canceled) new MIManager(nid.getNumber()).work();
        session.setFeaturesPerClass(nid.getNumber());
        return;
      }

    } catch (Exception any) {
      // Only the exception's text reaches standard error; no stack trace is printed.
      System.err.println(any);
    }
  }

  /**
   * Copies all five parser and modelling checkboxes into the session on every change, whichever
   * one fired, so the event argument is unused and may be null.
   */
  public void itemStateChanged(ItemEvent e) {
    session.setCUT(miCut.getState());
    session.setSTEM(miStem.getState());
    session.setUseWordNet(miWN.getState());
    session.setUseUnionSelect(miSelectionType.getState());
    session.setObeyLevel(miModellingType.getState());
  }


  // there is only one single instance of this java.desktop...
  private static BINGODesktop desktop = null;
  /**
   * Lazy singleton without synchronization: the first call builds the frame, which also makes it
   * visible and maximized, and later calls return the same object.
   */
  public static BINGODesktop getInstance() {
    if (desktop == null) desktop = new BINGODesktop();
    return desktop;
  }
  /**
   * Lets other code test whether the desktop exists without creating and showing it as a side
   * effect.
   */
  public static boolean isNull() { return (desktop == null); }

  /**
   * Only disables, never re-enables: if no connection was made, the database-backed items, the
   * union-selection checkbox and the stored-procedure checkbox are greyed out.
   */
  public void disableDBMenues() {
    if (!session.dbConnect) {
      miReadModelDB.setEnabled(false);
      miWriteModelDB.setEnabled(false);
      miReadIDFDB.setEnabled(false);
      miSelectionType.setEnabled(false);
      miHITS.setEnabled(false);
      miDF.setEnabled(false);
      miMI.setEnabled(false);
      miStored.setEnabled(false);
    }
  }

  // start: connect the database (account.dat), open the desktop
  public static void main(String[] args) {
    // The connection must be attempted before the desktop is created, because disableDBMenues
    // reads dbConnect right after construction.
    SessionBuffer session = SessionBuffer.getInstance();
    try {
      // If constructing the interface throws, dbConnect is not set here and the error is only
      // printed, so the program still starts without a database.
      session.dbinterface = new DBInterface();
      session.dbConnect = true;
    } catch (Exception e) {
      System.err.println(e);
    }
    // Creates and shows the desktop, then disables the database items if the connection attempt
    // failed.
    getInstance().disableDBMenues();
  }
}
