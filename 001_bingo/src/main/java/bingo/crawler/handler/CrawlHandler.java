/*
 * Turns an HTTP response body into a string for subclasses that fill the page registered on a
 * UrlToRetrieve, capping its size by the crawler's MIME type and decoding it with the charset from
 * the header.
 */
package bingo.crawler.handler;

import bingo.crawler.URL_Crawler;
import bingo.crawler.UrlToRetrieve;
import bingo.util.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * Liest den Inhalt einer Verbindung und füllt die bei der URL angemeldete Seite.
 */
public abstract class CrawlHandler
{
  /**
   * @param crawler der Crawler, dessen maximale Größe je MIME-Typ gilt, oder null
   */
  public abstract void handle(URL_Crawler crawler, UrlToRetrieve url2r, HttpURLConnection c) throws Exception;

  protected String read(URL_Crawler crawler, HttpURLConnection c) throws Exception
  {
    String type = c.getContentType();
    int max = Integer.MAX_VALUE;
    if (crawler != null) {
      MimeType mt = crawler.verifier.getMimeType(type);
      if (mt != null) max = mt.getMaxSize();
    }
    InputStream in = c.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n = in.read(buf); n > -1; n = in.read(buf)) {
      out.write(buf, 0, n);
      // The size is checked after each chunk of up to 4096 bytes, so the buffer can pass the cap
      // by one chunk before the stream is closed and the exception is thrown.
      if (out.size() > max) {
        in.close();
        throw new Exception("Dokument zu groß: mehr als " + max + " Bytes");
      }
    }
    in.close();
    Charset cs = Charset.defaultCharset();
    // For "text/html; charset=\"UTF-8\"; q" the text after "charset=" is cut at ";", unquoted and
    // trimmed to UTF-8; a missing or unknown name keeps the platform default.
    int i = (type == null) ? -1 : type.toLowerCase().indexOf("charset=");
    if (i > -1) {
      try {
        cs = Charset.forName(type.substring(i + 8).split(";")[0].replace("\"", "").trim());
      } catch (Exception e) { }
    }
    return new String(out.toByteArray(), cs);
  }
}
