/*
 * Decodes the body, then drives Swing's HTML parser with a callback that appends every text run to
 * the page, gathers title text and collects link targets from a href and frame src attributes.
 */
package bingo.crawler.handler;

import bingo.crawler.Page;
import bingo.crawler.URL_Crawler;
import bingo.crawler.UrlToRetrieve;
import bingo.crawler.handler.parser.TextItem;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * HTML-Seiten: Text, Titel und Links mit Swings HTML-Parser.
 */
public class HTMLHandler extends CrawlHandler
{
  public void handle(URL_Crawler crawler, final UrlToRetrieve url2r, HttpURLConnection c) throws Exception
  {
    String content = read(crawler, c);
    final Page page = url2r.page;

    HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback()
    {
      // Set only between the TITLE start and end tags; text seen then goes to page.title as well
      // as to the text list, and a title split into several runs is concatenated.
      boolean inTitle = false;

      public void handleText(char[] data, int pos)
      {
        String s = new String(data);
        if (inTitle) page.title = (page.title == null) ? s : page.title + s;
        page.text.addElement(new TextItem(s));
      }

      public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
      {
        if (t == HTML.Tag.TITLE) inTitle = true;
        else if (t == HTML.Tag.A) addLink(a.getAttribute(HTML.Attribute.HREF));
      }

      public void handleEndTag(HTML.Tag t, int pos)
      {
        if (t == HTML.Tag.TITLE) inTitle = false;
      }

      public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
      {
        if (t == HTML.Tag.FRAME) addLink(a.getAttribute(HTML.Attribute.SRC));
      }

      private void addLink(Object href)
      {
        if (href == null) return;
        try {
          // A relative href resolves against origin. Rebuilding from protocol, host, port and file
          // drops the #fragment, so "a.html#top" and "a.html" give one entry. Malformed links are
          // ignored.
          URL u = new URL(url2r.origin, href.toString().trim());
          String s = new URL(u.getProtocol(), u.getHost(), u.getPort(), u.getFile()).toString();
          if (!page.links.contains(s)) page.links.addElement(s);
        } catch (Exception e) { }
      }
    };

    // True makes the parser ignore a charset declared inside the document, since read has already
    // decoded the content.
    new ParserDelegator().parse(new StringReader(content), callback, true);
  }
}
