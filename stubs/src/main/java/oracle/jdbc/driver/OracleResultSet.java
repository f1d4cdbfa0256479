/*
 * Stand-in for Oracle's result set type (see README): every result set of the stand-in driver is
 * a proxy over H2's, implementing this interface.
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 * Only getBLOB is declared here, while Oracle's type declares many more getters.
 */
public interface OracleResultSet extends ResultSet {
    BLOB getBLOB(int column) throws SQLException;

    BLOB getBLOB(String column) throws SQLException;
}
