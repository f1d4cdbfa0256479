/*
 * Serializable holder for one word's original text, its stem, its 1-based position and a stopword
 * flag, ordered by stem.
 */
package search;

import java.io.Serializable;

public  class TextItem implements Serializable, Comparable  {
        public String term            = null;
        public String stem            = null;
        public int position          = 0;
        public boolean isStopword    = false;
         public TextItem(String text, int pos) {
           term = text;
           position = pos;
        }
         public TextItem(String text) {
           term = text;
           position = 0;
        }
         /**
          * An item whose stem is null sorts ahead of one that has a stem; two stems compare as
          * strings.
          */
         public int compareTo(Object who) {
           if(who == null || ((TextItem)who).stem == null) 
             return 1;
           if(stem == null)
             return -1;
           return stem.compareTo(((TextItem)who).stem);
        }
       }
