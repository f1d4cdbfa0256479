/*
 * Holds a file extension and description together with an allowed flag, true by default, and a
 * maximum size, 400000 by default. Only the flag and the size can be changed later. toString
 * returns the description, so Swing lists and combo boxes show it.
 */
package bingo.util;

public class MimeType {

  private int maxSize = 400000;
  private boolean allowed = true;
  private String description;
  private String extension;

  /**
   * Leaves the extension and description null.
   */
  protected MimeType() {
  }

  public MimeType(String x, String d) {
    extension = x;
    description = d;
  }

  public MimeType(String x, String d, boolean b, int s) {
    extension = x;
    description = d;
    allowed = b;
    maxSize = s;
  }

  public void setAllowed(boolean b) {
    allowed = b;
  }

  public void setMaxSize(int s) {
    maxSize = s;
  }

  public String getDescription() {
    return description;
  }

  public String getExtension() {
    return extension;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public boolean isAllowed() {
    return allowed;
  }

  public String toString() {
    return description;
  }
}
