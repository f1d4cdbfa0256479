package stored;

import bingo.util.SessionBuffer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * HITS in der Datenbank: Authority und Hub der BingoDocuments aus ihren Links (Links.ID ist die
 * Quelle, Links.URL das Ziel), über die gegebene Zahl von Iterationen, je Schritt normiert.
 */
public class berechne_hits
{
  private int iterations;

  public berechne_hits(int iterations)
  {
    this.iterations = iterations;
  }

  public void go() throws Exception
  {
    Connection con = SessionBuffer.getInstance().dbinterface.getConnection();
    Statement stmt = con.createStatement();
    // Start values; with 0 iterations every document keeps 1.
    stmt.executeUpdate("update BingoDocuments set Authority = 1, Hub = 1");
    // Targets are matched by URL, so links to URLs outside BingoDocuments add nothing.
    for (int i = 0; i < iterations; i++) {
      // Authority: Summe der Hubs der Dokumente, die auf das Dokument zeigen
      stmt.executeUpdate("update BingoDocuments D set Authority = (select nvl(sum(S.Hub), 0) "
          + "from Links L, BingoDocuments S where L.ID = S.ID and L.URL = D.URL)");
      // Normalized before the hub step below, which then sums these new authorities.
      normalize(con, "Authority");
      // Hub: Summe der Authorities der Dokumente, auf die das Dokument zeigt
      stmt.executeUpdate("update BingoDocuments D set Hub = (select nvl(sum(T.Authority), 0) "
          + "from Links L, BingoDocuments T where L.ID = D.ID and L.URL = T.URL)");
      normalize(con, "Hub");
    }
    stmt.close();
  }

  private void normalize(Connection con, String column) throws Exception
  {
    Statement stmt = con.createStatement();
    ResultSet rs = stmt.executeQuery("select sqrt(sum(" + column + " * " + column + ")) from BingoDocuments");
    double norm = rs.next() ? rs.getDouble(1) : 0;
    stmt.close();
    // No links give all zeros, and skipping avoids dividing by 0. Otherwise values scale to unit
    // length: 3 and 4 become 0.6 and 0.8.
    if (norm == 0) return;
    PreparedStatement ps = con.prepareStatement("update BingoDocuments set " + column + " = " + column + " / ?");
    ps.setDouble(1, norm);
    ps.executeUpdate();
    ps.close();
  }
}
