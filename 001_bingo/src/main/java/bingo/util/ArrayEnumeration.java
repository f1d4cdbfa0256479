package bingo.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** 
 * Wandelt ein Array von Objecten in einen java.util.Enumeration  
 * um.
 */  
public class ArrayEnumeration implements Enumeration {
  /**
   * A null array is treated as empty; the index only advances when an element is actually
   * returned.
   */
  Object[] array;
  int i = 0;

  /**
   * @param   array Array von Objecten
   */
  public ArrayEnumeration(Object[] array) {
    this.array = array;
  }

  public boolean hasMoreElements() {
    return (array!=null?i<array.length:false);
  }

  public Object nextElement() {
    if ((array!=null)&&(i<array.length)) return array[i++];
    throw new NoSuchElementException();
  }
}
