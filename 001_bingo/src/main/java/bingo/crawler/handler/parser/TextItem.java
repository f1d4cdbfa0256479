package bingo.crawler.handler.parser;

/**
 * Ein Textstück einer Seite, wie der Parser es zwischen zwei Tags findet.
 */
public class TextItem
{
  private String text;

  /**
   * Kept as given, without trimming or whitespace changes.
   */
  public TextItem(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }
}
