/*
 * Opens an internal desktop window for a URL: the page's HTML is shown rendered in the top pane
 * and the parser's text items in the bottom pane. The constructor builds the layout, registers the
 * frame with the desktop and then starts a thread. That thread runs run, then displayURL, which
 * fetches the content once, hands it to the crawl handler matched to the URL, renders it and
 * appends the text items. Any failure goes to handleException, which records it in the shared
 * session and may show a modal dialog. The OK button closes the frame.
 */
package bingo.util;

import bingo.crawler.Link;
import bingo.crawler.Page;
import bingo.crawler.handler.CrawlHandler;
import bingo.crawler.handler.HandlerManager;
import bingo.crawler.handler.parser.TextItem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Zeigt Quelle und ihren Parser-Inhalt an
 */
public class ParserFrame extends JInternalFrame implements ActionListener, Runnable {

  /**
   * Shared session singleton that stores the last error message; its bShowParserDialog flag
   * decides whether a dialog appears.
   */
  private static SessionBuffer session = SessionBuffer.getInstance();
  private String sURL;
  private JScrollPane editorPane;
  private JScrollPane parserPane;
  private JButton ok = new JButton("OK");
  private JTextArea parserTextArea = new JTextArea();
  private JLabel label1 = new JLabel(" HTML Ansicht ");
  private JLabel label2 = new JLabel(" Parser Ansicht ");
  private JEditorPane htmlPane;
  /**
   * The parser always passes true for ignoreCharSet, whatever the caller asks. It discards any
   * exception, so a charset declaration or bad markup does not stop the document from being read.
   */
  private HTMLEditorKit kit = new HTMLEditorKit() {
    protected HTMLEditorKit.Parser getParser() {
      return new HTMLEditorKit.Parser() {
        public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) {
          try {
            new ParserDelegator().parse(r, cb, true);
          } catch (Exception ex) { }
        }
      };
  }};

  /**
   * Zeigt Quelle und ihren Parser-Inhalt an
   * @param sURL URL der Seite, deren Quelle angezeigt werden soll
   */
  public ParserFrame(String sURL) {
    // The four flags make the frame resizable, closable, maximizable and iconifiable.
    super("Quellansicht", true, true, true, true);
    this.sURL = sURL;
    BINGODesktop.getInstance().add(this);
    setTitle("Quellansicht: " + sURL);
    setSize(700, 600);
    setVisible(true);

    Container content = getContentPane();
    content.setLayout(new BorderLayout());

    htmlPane = new JEditorPane();
    htmlPane.setEditable(false);

    parserTextArea.setEditable(false);
    parserTextArea.setLineWrap(true);

    editorPane = new JScrollPane(htmlPane);
    parserPane = new JScrollPane(parserTextArea);
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setDividerSize(2);
    splitPane.setContinuousLayout(true);
    splitPane.setTopComponent(editorPane);
    splitPane.setBottomComponent(parserPane);
    // At 420 pixels of the 600-pixel frame height, the HTML view gets the larger share.
    splitPane.setDividerLocation(420);

    label1.setFont(new Font("Serif", Font.ITALIC, 18));
    label2.setFont(new Font("Serif", Font.ITALIC, 18));

    content.add(splitPane, BorderLayout.CENTER);
    content.add(ok, BorderLayout.SOUTH);
    setContentPane(content);

    ok.addActionListener(this);
    // The kit must be installed before the thread starts, because displayURL creates its document
    // from this kit.
    htmlPane.setEditorKit(kit);
    (new Thread(this)).start();
  }

  /**
   * Runs on its own thread, so fetching and parsing do not hold up the constructor.
   */
  public void run() {
    displayURL(sURL);
  }

  private void displayURL(String sURL) {
    String content = null;
    try {
      Link link = new Link(sURL);
      Page page = new Page(link);
      // The content is read once and reused for both the handler's connection and the HTML view.
      content = DummyHttpURLConnection.readURL(sURL);
      DummyHttpURLConnection dhc = new DummyHttpURLConnection(link.url2r.origin, content);
      CrawlHandler ch = (new HandlerManager()).getHandler(link.url2r, dhc);
      ch.handle(null, link.url2r, dhc);

      try {
        // This inner try means a rendering failure only replaces the pane text, and the parser
        // items are still appended.
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        htmlPane.read(new StringReader(content), doc);
      } catch (Exception e) {
        htmlPane.setText("Content cannot be displayed!");
      }

      for(int i=0; i<page.text.size(); i++) {
        // Each item is followed by " # ", so the items "a" and "b" give "a # b # ".
        parserTextArea.append(((TextItem) page.text.elementAt(i)).getText() + " # ");
      }
    } catch (Exception e) {
      // Failures in link creation, reading or handling end here, and the text area may keep any
      // partial output.
      handleException(e);
    }
  }

  /** implements ActionListener */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // The button's action command defaults to its label, "OK".
    if (cmd.equals("OK")) {
      this.dispose();
    }
  }

  /**
   * Speichert den übergebenen Fehler in der Session und zeigt ihn, falls
   * aktiviert, in einem modalen <code>ParserDialog</code> an.
   * @param e Die im Dialog angezeigte Exception
   */
  public void handleException(Exception e) {
    // The message is stored even when the dialog is switched off.
    session.setErrorMsg(e.toString());
    if (session.bShowParserDialog) {
      // The dialog is modal, so setVisible blocks until the user closes it.
      ParserDialog pd = new ParserDialog(BINGODesktop.getInstance()
, "Fehler beim Parsen der URL !", true, sURL, e.toString());
      pd.setVisible(true);
    }
  }
}
