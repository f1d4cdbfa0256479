/*
 * Returns a new handler on each call from the Content-Type, ignoring parameters and case:
 * text/html gets HTMLHandler, text/plain gets TextHandler, and any other type, including a missing
 * header, throws.
 */
package bingo.crawler.handler;

import bingo.crawler.UrlToRetrieve;

import java.net.HttpURLConnection;

/**
 * Wählt den Handler nach dem MIME-Typ der Verbindung.
 */
public class HandlerManager
{
  public CrawlHandler getHandler(UrlToRetrieve url2r, HttpURLConnection c) throws Exception
  {
    String type = c.getContentType();
    type = (type == null) ? "" : type.split(";")[0].trim().toLowerCase();
    if (type.equals("text/html")) return new HTMLHandler();
    if (type.equals("text/plain")) return new TextHandler();
    throw new Exception("Kein Handler für MIME-Typ '" + type + "': " + url2r.origin);
  }
}
