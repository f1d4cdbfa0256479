package bingo.crawler.handler;

import bingo.crawler.URL_Crawler;
import bingo.crawler.UrlToRetrieve;
import bingo.crawler.handler.parser.TextItem;

import java.net.HttpURLConnection;

/**
 * Reiner Text: der ganze Inhalt ist ein Textstück, ohne Titel und Links.
 */
public class TextHandler extends CrawlHandler
{
  public void handle(URL_Crawler crawler, UrlToRetrieve url2r, HttpURLConnection c) throws Exception
  {
    // The whole decoded body becomes one text item. The page must be registered beforehand.
    url2r.page.text.addElement(new TextItem(read(crawler, c)));
  }
}
