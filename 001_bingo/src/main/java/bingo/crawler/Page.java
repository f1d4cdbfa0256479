/*
 * Collects the text, title and links of one fetched page and turns its text into terms for
 * classification and storage. The constructor registers the page with the link's UrlToRetrieve so
 * that a handler can fill the public fields. getWords splits the text into lowercase letter runs
 * and drops stop words if the session cuts them. getTerm optionally stems a word, and
 * getTermFrequencies combines both steps into counts.
 */
package bingo.crawler;

import bingo.crawler.handler.parser.TextItem;
import bingo.util.SessionBuffer;
import bingo.util.Stemmer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Eine abgeholte Seite: der Handler füllt Text, Titel und Links über die URL, bei der sich die
 * Seite anmeldet.
 */
public class Page
{
  public Vector text = new Vector();
  public String title = null;
  public Vector links = new Vector();

  private static HashSet stopWords = null;
  private Stemmer stemmer = new Stemmer();

  public Page(Link link)
  {
    link.url2r.page = this;
  }

  /**
   * Die Wörter des Texts in Kleinschrift, ohne Stopwörter, wenn die Sitzung sie löscht.
   */
  public Vector getWords()
  {
    boolean bCUT = SessionBuffer.getInstance().bCUT;
    Vector words = new Vector();
    for (int i = 0; i < text.size(); i++) {
      String s = ((TextItem) text.elementAt(i)).getText().toLowerCase();
      int start = -1;
      // Running j up to s.length() treats the end of the string as a non-letter, so a final word
      // is still closed: "Hello, world2x" gives hello, world and x.
      for (int j = 0; j <= s.length(); j++) {
        boolean letter = j < s.length() && Character.isLetter(s.charAt(j));
        if (letter && start < 0) start = j;
        if (!letter && start >= 0) {
          String word = s.substring(start, j);
          if (!bCUT || !getStopWords().contains(word)) words.addElement(word);
          start = -1;
        }
      }
    }
    return words;
  }

  /**
   * Der Term eines Worts: sein Stamm, wenn die Sitzung stemmt, sonst das Wort.
   */
  public String getTerm(String word)
  {
    if (!SessionBuffer.getInstance().bSTEM) return word;
    stemmer.add(word.toCharArray(), word.length());
    stemmer.stem();
    return stemmer.getResultWord();
  }

  /**
   * Termhäufigkeiten der Seite: Term -> Integer.
   */
  public Hashtable getTermFrequencies()
  {
    Hashtable tf = new Hashtable();
    Vector words = getWords();
    for (int i = 0; i < words.size(); i++) {
      String term = getTerm((String) words.elementAt(i));
      Integer n = (Integer) tf.get(term);
      // Words with the same term add up: with neither cutting nor stemming, "cat dog cat" gives
      // cat=2 and dog=1.
      tf.put(term, new Integer(n == null ? 1 : n.intValue() + 1));
    }
    return tf;
  }

  private static synchronized HashSet getStopWords()
  {
    // The list is read once per class and shared by all pages. If reading fails, the error is
    // printed and the set stays as far as it was filled, with no retry.
    if (stopWords == null) {
      stopWords = new HashSet();
      try {
        BufferedReader bf = new BufferedReader(new InputStreamReader(
            Page.class.getClassLoader().getResource("stopwords.txt").openStream()));
        for (String line = bf.readLine(); line != null; line = bf.readLine()) {
          StringTokenizer st = new StringTokenizer(line);
          while (st.hasMoreTokens()) stopWords.add(st.nextToken().toLowerCase());
        }
        bf.close();
      } catch (Exception e) {
        System.err.println(e);
      }
    }
    return stopWords;
  }
}
