package bingo.crawler.handler;

import bingo.util.MimeType;

import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Prüft URLs und Verbindungen gegen die MIME-Typen des Crawlers (erlaubt, maximale Größe).
 */
public class UrlVerifier
{
  private Vector mimeTypes;

  /**
   * @param mimeTypes Vector von <code>MimeType</code>, oder null, wenn nur Typen geraten werden
   */
  public UrlVerifier(Vector mimeTypes)
  {
    this.mimeTypes = mimeTypes;
  }

  /**
   * Rät den MIME-Typ aus der Endung des Namens; ohne bekannte Endung gilt text/html.
   */
  public String guessContentTypeFromName(String name)
  {
    // Fragment and query are cut, so 'doc.pdf?x=1' is judged by '.pdf'.
    int i = name.indexOf('#');
    if (i > -1) name = name.substring(0, i);
    i = name.indexOf('?');
    if (i > -1) name = name.substring(0, i);
    String type = URLConnection.guessContentTypeFromName(name);
    // Names without a known extension, such as directory URLs, count as HTML.
    return (type == null) ? "text/html" : type;
  }

  /**
   * Der MIME-Typ der Liste zu einem Content-Type (ohne Parameter), oder null.
   */
  public MimeType getMimeType(String contentType)
  {
    // Without a list nothing matches, so both verify methods reject everything.
    if (mimeTypes == null || contentType == null) return null;
    String type = contentType.split(";")[0].trim().toLowerCase();
    for (int i = 0; i < mimeTypes.size(); i++) {
      MimeType mt = (MimeType) mimeTypes.elementAt(i);
      // List entries must be lowercase, since the compared type is lowercased and equals is
      // case-sensitive.
      if (mt.getExtension().equals(type)) return mt;
    }
    return null;
  }

  /**
   * Eine URL wird abgeholt, wenn sie HTTP ist und ihr geratener Typ erlaubt.
   */
  public boolean verify(String url)
  {
    if (!url.startsWith("http://") && !url.startsWith("https://")) return false;
    MimeType mt = getMimeType(guessContentTypeFromName(url));
    return mt != null && mt.isAllowed();
  }

  /**
   * Prüft Antwort, Typ und angegebene Größe einer geöffneten Verbindung.
   */
  public void verify(HttpURLConnection c) throws Exception
  {
    if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
      throw new Exception("HTTP " + c.getResponseCode() + " " + c.getURL());
    MimeType mt = getMimeType(c.getContentType());
    if (mt == null || !mt.isAllowed())
      throw new Exception("MIME-Typ nicht erlaubt: " + c.getContentType());
    // An unknown length (-1) passes; CrawlHandler.read enforces the limit on the bytes actually
    // read.
    if (c.getContentLength() > mt.getMaxSize())
      throw new Exception("Dokument zu groß: " + c.getContentLength() + " Bytes");
  }
}
