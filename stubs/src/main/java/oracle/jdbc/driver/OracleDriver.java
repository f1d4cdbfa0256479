/*
 * Stand-in for Oracle's thin driver (see README). It accepts the code's own connect string,
 * jdbc:oracle:thin:@(DESCRIPTION=...(HOST=h)(PORT=p)...(SERVICE_NAME=s)...), and opens the H2
 * database s on the H2 server at h:p (the Oracle server's stand-in) in Oracle mode.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
    private static final String PREFIX = "jdbc:oracle:thin:";

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String h2 = "jdbc:h2:tcp://" + part(url, "HOST") + ":" + part(url, "PORT") + "/"
                + part(url, "SERVICE_NAME") + ";MODE=Oracle;NON_KEYWORDS=KEY,VALUE";
        return StandIn.connection(org.h2.Driver.load().connect(h2, info));
    }

    private static String part(String url, String key) throws SQLException {
        Matcher m = Pattern.compile("\\(\\s*" + key + "\\s*=\\s*([^)\\s]+)\\s*\\)", Pattern.CASE_INSENSITIVE).matcher(url);
        if (!m.find()) throw new SQLException("no " + key + " in " + url);
        return m.group(1);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * Fixed at 1.0 here, while Oracle's driver reports its own release.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
