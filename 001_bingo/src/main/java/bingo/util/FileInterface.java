/*
 * Saves and loads objects with Java serialization, either as a plain stream or inside a single zip
 * entry. The vector variants write the element count as an Integer, then each element, and read
 * back that same layout. A file must therefore be read with the method matching the one that wrote
 * it. Every method prints exceptions instead of throwing them. The object readers then return
 * null, and the vector readers return what they read before the failure.
 */
package bingo.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileInterface
{
  /**
   * Returns null if the file is missing, is not a serialized stream, or holds a class that cannot
   * be loaded.
   */
  public static Object readObject(String file)
  {
    Object object = null;
    FileInputStream fis = null;

    try
    {
      fis = new FileInputStream(file);
      ObjectInputStream ois = new ObjectInputStream(fis);

      object = ois.readObject();

      ois.close();
      fis.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
    finally
    {
      // The fis close here runs when an exception skipped the closes above. A second close after
      // success does nothing.
      try { if (fis != null) fis.close(); } catch(Exception e) {}
    }

    return object;
  }

  public static Object readZippedObject(String file)
  {
    Object object = null;
    FileInputStream    fis = null;

    try
    {
      fis = new FileInputStream(file);
      ZipInputStream     zis = new ZipInputStream(fis);
      // Moves to the first zip entry, so only that entry is deserialized and any later ones are
      // ignored.
      zis.getNextEntry();
      ObjectInputStream  ois = new ObjectInputStream(zis);

      object = ois.readObject();

      zis.closeEntry();
      zis.close();
      ois.close();
      fis.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
    finally
    {
      try { if (fis != null) fis.close(); } catch(Exception e) {}
    }
    return object;
  }

  public static void writeObject(Object object, String file)
  {
    FileOutputStream fos = null;

    try
    {
      fos = new FileOutputStream(file);
      ObjectOutputStream oos = new ObjectOutputStream(fos);

      oos.writeObject(object);

      oos.flush();
      oos.close();

      fos.flush();
      fos.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
    finally
    {
      try { if (fos != null) fos.close(); } catch(Exception e) {}
    }
  }

  /**
   * Writes a zip with one entry named after the full file path, holding one serialized object, in
   * the layout readZippedObject expects.
   */
  public static void writeZippedObject(Object object, String file)
  {
    FileOutputStream   fos = null;

    try
    {
      fos = new FileOutputStream(file);
      ZipOutputStream    zos = new ZipOutputStream(fos);
      ZipEntry           entry = new ZipEntry(file);
      
      zos.putNextEntry(entry);
      ObjectOutputStream oos = new ObjectOutputStream(zos);

      oos.writeObject(object);

      // The object stream must be flushed before closeEntry so its buffered bytes end up inside
      // the entry. finish then writes the zip's central directory.
      oos.flush();

      zos.closeEntry();
      zos.finish();
      zos.flush();
      zos.close();

      fos.flush();
      fos.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
    finally
    {
      try { if (fos != null) fos.close(); } catch(Exception e) {}
    }
  
  }

  public static Vector readVector(String file)
  {
    Vector vector = new Vector();

    try
    {
      FileInputStream fis = new FileInputStream(file);
      ObjectInputStream ois = new ObjectInputStream(fis);
      // The first object must be the Integer count written by writeVector, or the cast fails and
      // an empty vector is returned.
      Integer SIZE = (Integer) ois.readObject();

      for(int i=0; i<SIZE.intValue(); i++)
      {
        Object object = ois.readObject();

        vector.addElement(object);
      }

      ois.close();
      fis.close();
      return vector;
    }
    catch(Exception e)
    {
      // The vector may be partial. For example, with a stored count of 3 and a corrupt third
      // element, two elements are returned.
      System.err.println(e);
    }

    return vector;
  }

  public static Vector readZippedVector(String file)
  {
    Vector vector = new Vector();

    try
    {
      FileInputStream   fis = new FileInputStream(file);
      ZipInputStream    zis = new ZipInputStream(fis);
      zis.getNextEntry();
      ObjectInputStream ois = new ObjectInputStream(zis);
      Integer SIZE = (Integer) ois.readObject();

      for(int i=0; i<SIZE.intValue(); i++)
      {
        Object object = ois.readObject();

        vector.addElement(object);
      }

      ois.close();
      zis.close();
      fis.close();
      return vector;
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
    
    return vector;
  }

  /**
   * Writes the Integer count first, then the elements in vector order. An empty vector gives a
   * file holding only the count 0.
   */
  public static void writeVector(Vector vector, String file)
  {
    Integer SIZE = new Integer(vector.size());

    try
    {
      FileOutputStream fos = new FileOutputStream(file);
      ObjectOutputStream oos = new ObjectOutputStream(fos);

      oos.writeObject(SIZE);

      for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); )
        oos.writeObject(enumeration.nextElement());

      oos.flush();
      oos.close();

      fos.flush();
      fos.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
  }

  /**
   * Uses the same count-then-elements layout as writeVector, inside one zip entry named after the
   * file path. The flush before closeEntry keeps the serialized bytes inside the entry.
   */
  public static void writeZippedVector(Vector vector, String file)
  {
    Integer SIZE = new Integer(vector.size());

    try
    {
      FileOutputStream  fos = new FileOutputStream(file);
      ZipOutputStream   zos = new ZipOutputStream(fos);
      ZipEntry          entry = new ZipEntry(file);
      
      zos.putNextEntry(entry);
      ObjectOutputStream oos = new ObjectOutputStream(zos);

      oos.writeObject(SIZE);

      for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); )
        oos.writeObject(enumeration.nextElement());
        
      oos.flush();

      zos.closeEntry();
      zos.finish();
      zos.flush();
      zos.close();

      fos.flush();
      fos.close();
    }
    catch(Exception e)
    {
      System.err.println(e);
    }
  }
}
