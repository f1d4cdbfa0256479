package bingo.util;

import net.sf.snowball.ext.EnglishStemmer;

/**
 * Stems one word at a time with the English snowball stemmer: add the word, stem it, read the
 * result.
 */
public class Stemmer {
  private EnglishStemmer stemmer = new EnglishStemmer();

  /**
   * Only the first length chars count. Call add, stem, getResultWord in this order, one word at a
   * time per instance.
   */
  public void add(char[] word, int length) {
    stemmer.setCurrent(new String(word, 0, length));
  }

  public void stem() {
    stemmer.stem();
  }

  public String getResultWord() {
    return stemmer.getCurrent();
  }
}
