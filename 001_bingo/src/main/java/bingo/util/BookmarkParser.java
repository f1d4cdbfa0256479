/*
 * Reads an HTML bookmark file from the local path given to the constructor and returns one BaseURL
 * per link, each paired with the folder node it sits in. A Swing HTML parser callback remembers
 * the last start tag and a nesting level. Text after an h3 becomes a child folder of the current
 * level and moves one level deeper, a closing dl moves back up, and text after an a records the
 * href captured at that tag. The title start tag creates the root node, and nothing is recorded
 * until the closing title tag. Parse errors are printed, and the entries collected so far are
 * returned.
 */
package bingo.util;

import bingo.base.BaseURL;

import java.io.FileReader;
import java.io.Reader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.tree.DefaultMutableTreeNode;

public class BookmarkParser
{
  /**
   * Filled by handleText with one BaseURL for each text event that follows an a start tag, so a
   * link whose text arrives in several pieces adds several entries.
   */
  Vector vURLs;
  BaseURL baseURL;
  /**
   * Holds the bookmark file path until the reader is opened, and is then overwritten with the href
   * of each a tag that the next link text uses.
   */
  String sURL;
  private String sPath;

  public BookmarkParser(String sURL)
  {
    this.sURL = sURL;
    this.vURLs = new Vector();
  }

  public Vector parseBookmarks()
  {
    // Holds one folder node per nesting level, with iLevel as the current folder. Nesting deeper
    // than maxDepth - 1 folders throws an index exception, which the catch below prints, and the
    // parse ends there.
    final DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[SessionBuffer.maxDepth];

    HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback()
    {
      int iLevel = 0;
      boolean bStart = false;
      public DefaultMutableTreeNode temp = null;
      public String lastTag = new String();

      public void handleText(char[] data, int pos)
      {
        temp = new DefaultMutableTreeNode(new String(data));

        // Any text before the closing title tag, including the title itself, is ignored.
        if(!this.bStart) {
          return;
        }
        else if(this.lastTag.equals("h3")) {
          // A folder heading is added under the current folder and becomes the new current level,
          // so links that follow land inside it until the matching dl closes.
          nodes[this.iLevel].add(temp);
          this.iLevel++; nodes[this.iLevel] = temp;
        }
        else if(this.lastTag.equals("a")) {
          // The link text is only a trigger and is not stored. The entry gets the href from the
          // preceding a tag and the current folder node.
          baseURL = new BaseURL(sURL, nodes[this.iLevel]);
          vURLs.addElement(baseURL);
        }
      }

      public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
      {
        this.lastTag = t.toString();

        if(t.toString().equals("title")) {
          nodes[0] = new DefaultMutableTreeNode("ROOT");
        }
        else if(t.toString().equals("a")) {
          sURL = hrefToken(a.toString());
        }
      }

      public void handleEndTag(HTML.Tag t, int pos)
      {
        // The check keeps iLevel at 0 or above, so an extra closing dl can never index below the
        // root.
        if(t.toString().equals("dl") && this.iLevel > 0) {
          this.iLevel--;
        }
        if(t.toString().equals("title")) {
          bStart = true;
        }
      }

      public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
      {
      }
    };

    Reader f = null;
    try {
      f = new FileReader(sURL);
      new ParserDelegator().parse(f, callback, false);
    }
    catch (Exception e) {System.err.println(e);}
    finally {
      try { if (f != null) f.close(); } catch (Exception e) {}
    }

    return vURLs;
  }

  /**
   * Splits the attribute set's string form on whitespace and returns the first token starting with
   * "href=", with its five-character prefix removed and '|' turned into ':'. For example,
   * "href=file|/a.html" gives "file:/a.html". A value containing spaces comes back cut at the
   * first space, and an empty string is returned if no token matches.
   */
  final String hrefToken(String sInput)
  {
    StringTokenizer st = new StringTokenizer(sInput);
    String s;

    while(st.hasMoreTokens()) 
    {
      if((s = st.nextToken()).startsWith("href=")) {
        return s.replace('|',':').substring(5);
      }
    }
    
    System.err.println("Cannot parse URL from Attribute: " + sInput);
    return new String();
  }

}
