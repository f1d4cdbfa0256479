/*
 * Stand-in for Oracle's connection type (see README): the connections that the stand-in
 * OracleDriver hands out are proxies over H2's, implementing this interface.
 */
package oracle.jdbc.driver;

import java.sql.Connection;

/**
 * Declares nothing beyond Connection, unlike Oracle's type, which has its own methods.
 */
public interface OracleConnection extends Connection {
}
