package bingo.crawler;

import java.net.URL;

/**
 * Eine abzuholende URL; der Handler füllt die hier angemeldete Seite.
 */
public class UrlToRetrieve
{
  public URL origin;
  /**
   * Must be set before a handler runs; every handler writes into it without a null check.
   */
  public Page page = null;

  public UrlToRetrieve(URL origin)
  {
    this.origin = origin;
  }
}
