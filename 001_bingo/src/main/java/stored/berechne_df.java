package stored;

import bingo.util.SessionBuffer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DF der Klassen in der Datenbank: je Klasse die n Terme mit dem höchsten DF (Zahl der
 * Trainingsdokumente, Status 'B' oder 'M', der Klasse und ihrer Unterklassen mit dem Term) nach
 * ClassFeatures, mit Evaluation 1 (positiv, bis die Feature-Prüfung es ändert).
 */
public class berechne_df
{
  protected int n;
  // MI berechnen und nach MI statt nach DF auswählen (stored.mi.MiManager)
  protected boolean byMI = false;

  public berechne_df(int n)
  {
    this.n = n;
  }

  public void go() throws Exception
  {
    Connection con = SessionBuffer.getInstance().dbinterface.getConnection();
    Hashtable parentDF = new Hashtable();
    ResultSet rs = con.createStatement().executeQuery("select Class_ID, Name from Classes");
    PreparedStatement del = con.prepareStatement("delete from ClassFeatures where Class_ID = ?");
    PreparedStatement ins = con.prepareStatement("insert into ClassFeatures (Class_ID, Term, DF, MI, Evaluation) values (?, ?, ?, ?, ?)");
    while (rs.next()) {
      long id = rs.getLong(1);
      String name = rs.getString(2);
      Hashtable df = df(con, name);
      Hashtable mi = null;
      if (byMI) {
        // MI innerhalb der Dokumente der Oberklasse
        String parent = parent(name);
        // Cached per parent path, so sibling classes query their parent only once.
        if (!parentDF.containsKey(parent)) parentDF.put(parent, df(con, parent));
        Hashtable dfP = (Hashtable) parentDF.get(parent);
        int nC = count(con, name), nP = count(con, parent);
        mi = new Hashtable();
        for (Enumeration e = df.keys(); e.hasMoreElements(); ) {
          Object term = e.nextElement();
          // dfP holds every term of df, since the parent path is a prefix of the class path.
          mi.put(term, new Double(mi(((Integer) df.get(term)).intValue(), ((Integer) dfP.get(term)).intValue(), nC, nP)));
        }
      }
      Vector terms = best(df, mi);
      del.setLong(1, id);
      del.executeUpdate();
      // A class with fewer than n terms stores them all.
      for (int i = 0; i < terms.size() && i < n; i++) {
        String term = (String) terms.elementAt(i);
        ins.setLong(1, id);
        ins.setString(2, term);
        ins.setInt(3, ((Integer) df.get(term)).intValue());
        // MI stays NULL when terms are chosen by DF.
        if (mi == null) ins.setNull(4, Types.NUMERIC);
        else ins.setDouble(4, ((Double) mi.get(term)).doubleValue());
        ins.setInt(5, 1);
        ins.executeUpdate();
      }
    }
    rs.close();
    del.close();
    ins.close();
  }

  // Term -> DF (Integer) über die Trainingsdokumente unter dem Klassenpfad
  public static Hashtable df(Connection con, String path) throws Exception
  {
    PreparedStatement ps = con.prepareStatement("select F.Term, count(distinct F.ID) from DocumentFeatures F, BingoDocuments D, Classes C "
        + "where F.ID = D.ID and D.Class_ID = C.Class_ID and D.Status in ('B', 'M') and C.Name like ? group by F.Term");
    // The path ends with a slash, so path% takes the class and its subclasses but not a sibling
    // like ROOT/Sportwagen/.
    ps.setString(1, path + "%");
    ResultSet rs = ps.executeQuery();
    Hashtable df = new Hashtable();
    while (rs.next()) df.put(rs.getString(1), new Integer(rs.getInt(2)));
    ps.close();
    return df;
  }

  // Zahl der Trainingsdokumente unter dem Klassenpfad
  public static int count(Connection con, String path) throws Exception
  {
    PreparedStatement ps = con.prepareStatement("select count(*) from BingoDocuments D, Classes C "
        + "where D.Class_ID = C.Class_ID and D.Status in ('B', 'M') and C.Name like ?");
    ps.setString(1, path + "%");
    ResultSet rs = ps.executeQuery();
    rs.next();
    int count = rs.getInt(1);
    ps.close();
    return count;
  }

  // "ROOT/Sport/" für "ROOT/Sport/Fussball/"; die Wurzel ist ihre eigene Oberklasse
  public static String parent(String path)
  {
    // The search starts before the trailing slash. "ROOT/Sport/Fussball/" (20 chars) is searched
    // from index 18, finds '/' at 10 and gives "ROOT/Sport/". "ROOT/" has no earlier slash and
    // stays itself.
    int i = path.lastIndexOf('/', path.length() - 2);
    return (i < 0) ? path : path.substring(0, i + 1);
  }

  // Mutual Information (bits) zwischen Term und Klasse über die nP Dokumente der Oberklasse:
  // n11 Dokumente der Klasse mit dem Term, n1 Dokumente mit dem Term, nC Dokumente der Klasse
  public static double mi(int n11, int n1, int nC, int nP)
  {
    // Example: nP 4, nC 2, and the term is in exactly the class's 2 documents. Then n10 = n01 = 0,
    // n00 = 2, and MI = 0.5 + 0.5 = 1 bit. At the root nC = nP, so every MI is 0.
    int n10 = n1 - n11, n01 = nC - n11, n00 = nP - n1 - n01;
    return part(n11, n1, nC, nP) + part(n10, n1, nP - nC, nP)
         + part(n01, nP - n1, nC, nP) + part(n00, nP - n1, nP - nC, nP);
  }

  private static double part(int nij, int ni, int nj, int n)
  {
    // Empty cells add 0. Since nij <= ni and nij <= nj, this also keeps log and division away from
    // zero.
    if (nij == 0) return 0;
    return (double) nij / n * Math.log((double) n * nij / ((double) ni * nj)) / Math.log(2);
  }

  // alle Terme, die besten zuerst: nach MI (wenn gegeben), dann DF, dann alphabetisch
  public static Vector best(final Hashtable df, final Hashtable mi)
  {
    Vector terms = new Vector(df.keySet());
    Collections.sort(terms, new Comparator() {
      public int compare(Object a, Object b) {
        if (mi != null) {
          // Descending, so mi must hold every key of df. Ties fall back to DF, then to term
          // ascending, so the order is fixed.
          int c = ((Double) mi.get(b)).compareTo((Double) mi.get(a));
          if (c != 0) return c;
        }
        int c = ((Integer) df.get(b)).compareTo((Integer) df.get(a));
        return (c != 0) ? c : ((String) a).compareTo((String) b);
      }
    });
    return terms;
  }
}
