/*
 * Opens one JDBC connection when constructed, using credentials from the first line of account.dat
 * on the classpath, and stores the session's node models in Models as serialized bytes.
 */
package bingo.db;

import bingo.util.SessionBuffer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleDriver;

/**
 * Verbindung des Desktops zur Datenbank, gelesen aus account.dat
 * (login;password;host;service).
 */
public class DBInterface
{
  private Connection con;

  public DBInterface() throws Exception
  {
    BufferedReader bf = new BufferedReader(new InputStreamReader(
        getClass().getClassLoader().getResource("account.dat").openStream()));
    // The line must hold login;password;host;service. With fewer than four tokens the constructor
    // throws NoSuchElementException.
    StringTokenizer st = new StringTokenizer(bf.readLine(), ";");
    bf.close();
    String login = st.nextToken().trim(), pass = st.nextToken().trim();
    String host = st.nextToken().trim(), service = st.nextToken().trim();
    DriverManager.registerDriver(new OracleDriver());
    con = DriverManager.getConnection("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
        + host + ")(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=" + service + ")(SERVER=dedicated)))", login, pass);
  }

  public Connection getConnection() { return con; }

  // speichert den Vektor der Knotenmodelle der Sitzung in Models unter der ID n
  public void pushModel(int n) throws Exception
  {
    // The whole Vector goes through Java serialization, so every NodeModel and its class tree must
    // be serializable. ReadModelDialog reads it back with readObject.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    oos.writeObject(SessionBuffer.getInstance().getNodeModel());
    oos.close();
    // The delete before the insert makes a second push under the same ID replace the earlier model
    // instead of adding a row.
    PreparedStatement ps = con.prepareStatement("delete from Models where ID = ?");
    ps.setInt(1, n);
    ps.executeUpdate();
    ps = con.prepareStatement("insert into Models (ID, Model) values (?, ?)");
    ps.setInt(1, n);
    ps.setBytes(2, bos.toByteArray());
    ps.executeUpdate();
    ps.close();
  }
}
