package bingo.crawler;

import bingo.util.Prioritized;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Ein Link der Crawl-Schlange: die URL, ihre Tiefe ab der Root-URL und ihre Priorität.
 */
public class Link implements Prioritized
{
  public UrlToRetrieve url2r;
  int depth = 0;
  float priority = 0;
  /**
   * Set by URL_Crawler.addLink. It breaks ties between equal priorities, earlier first.
   */
  long order = 0;

  /**
   * Depth 0 and priority 0. Used outside the crawler queue.
   */
  public Link(String url) throws MalformedURLException
  {
    url2r = new UrlToRetrieve(new URL(url));
  }

  Link(String url, int depth, float priority) throws MalformedURLException
  {
    this(url);
    this.depth = depth;
    this.priority = priority;
  }

  public float getPriority()
  {
    return priority;
  }
}
