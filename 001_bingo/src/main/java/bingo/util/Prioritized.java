/*
 * Lets an implementing object report a float priority.
 */
package bingo.util;

public interface Prioritized {
  public float getPriority();
}
