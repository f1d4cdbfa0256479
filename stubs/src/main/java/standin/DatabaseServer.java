/*
 * Stand-in for the Oracle server (see README): an H2 TCP server on 127.0.0.1:1521, one database a
 * service, kept in the folder given by -Dstandin.data (default "data"). Each argument is a
 * resource folder with an account.dat (login;password;host;service) and a schema.sql: a service
 * whose database does not exist yet is created with that login and loaded with that schema.
 */
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

public class DatabaseServer {
    public static void main(String[] args) throws Exception {
        File data = new File(System.getProperty("standin.data", "data")).getAbsoluteFile();
        for (String folder : args) {
            String[] account = Files.readString(new File(folder, "account.dat").toPath()).trim().split(";");
            String service = account[3].trim();
            if (new File(data, service + ".mv.db").exists()) continue;
            String url = "jdbc:h2:" + new File(data, service) + ";MODE=Oracle;NON_KEYWORDS=KEY,VALUE";
            try (Connection connection = DriverManager.getConnection(url, account[0].trim(), account[1].trim());
                 Reader schema = new FileReader(new File(folder, "schema.sql"))) {
                RunScript.execute(connection, schema);
            }
            System.out.println("created database " + service);
        }
        Server.createTcpServer("-tcpPort", "1521", "-baseDir", data.getPath()).start();
        System.out.println("database stand-in listening on 127.0.0.1:1521");
    }
}
