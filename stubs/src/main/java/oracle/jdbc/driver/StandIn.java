/*
 * Part of the stand-in for Oracle's thin driver (see README): the proxies over H2's connections,
 * statements and result sets. They do what Oracle's driver does and H2's does not: executeQuery on
 * a statement that returns no rows runs it and gives an empty result set; empty_blob() is an empty
 * BLOB; getString gives a number in plain digits; getBLOB and getBlob give an oracle.sql.BLOB; the
 * BLOB of a row read with "select COL from TABLE where COND for update" is written back, when its
 * output stream closes, with "update TABLE set COL = ? where COND" and the statement's own
 * parameters.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.BLOB;
import org.h2.tools.SimpleResultSet;

class StandIn implements InvocationHandler {
    private static final Pattern NO_ROWS =
            Pattern.compile("(?is)\\s*(insert|update|delete|create|drop|alter|truncate|commit|rollback)\\b.*");
    /**
     * Only a select of one column from one table with a where clause matches, and a BLOB from any
     * other query is never written back. Oracle, by contrast, writes through any locator from a
     * row locked for update.
     */
    private static final Pattern FOR_UPDATE =
            Pattern.compile("(?is)\\s*select\\s+(\\w+)\\s+from\\s+(\\w+)\\s+where\\s+(.*?)\\s+for\\s+update\\s*");

    private final Object target;
    private final Connection h2;
    private OracleConnection connection;
    private final String sql;
    private final TreeMap<Integer, Object> parameters = new TreeMap<>();
    private String update;
    private List<Object> updateParameters;

    private StandIn(Object target, Connection h2, OracleConnection connection, String sql) {
        this.target = target;
        this.h2 = h2;
        this.connection = connection;
        this.sql = sql;
    }

    static OracleConnection connection(Connection h2) {
        StandIn handler = new StandIn(h2, h2, null, null);
        handler.connection = (OracleConnection) proxy(OracleConnection.class, handler);
        return handler.connection;
    }

    private static Object proxy(Class<?> type, StandIn handler) {
        return Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /**
     * empty_blob() is replaced wherever it appears in the text, even inside a quoted string
     * literal, which Oracle would leave as plain text.
     */
    private static String rewrite(String sql) {
        return sql.replaceAll("(?i)empty_blob\\s*\\(\\s*\\)", "X''");
    }

    private OracleResultSet resultSet(ResultSet rs, String text) {
        StandIn handler = new StandIn(rs, h2, connection, null);
        Matcher m = FOR_UPDATE.matcher(text);
        if (m.matches()) {
            handler.update = "update " + m.group(2) + " set " + m.group(1) + " = ? where " + m.group(3);
            handler.updateParameters = new ArrayList<>(parameters.values());
        }
        return (OracleResultSet) proxy(OracleResultSet.class, handler);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        boolean textFirst = args != null && args.length > 0 && args[0] instanceof String;
        if (target instanceof Connection && name.matches("prepareStatement|createStatement")) {
            String text = textFirst ? rewrite((String) args[0]) : null;
            if (textFirst) args[0] = text;
            return proxy(method.getReturnType(), new StandIn(call(method, args), h2, connection, text));
        }
        if (target instanceof Statement) {
            if (name.equals("getConnection")) return connection;
            if (textFirst && name.matches("execute|executeUpdate|addBatch")) args[0] = rewrite((String) args[0]);
            if (name.startsWith("set") && args != null && args.length > 1 && args[0] instanceof Integer)
                parameters.put((Integer) args[0], args[1]);
            if (name.equals("executeQuery")) {
                String text = textFirst ? rewrite((String) args[0]) : sql;
                if (NO_ROWS.matcher(text).matches()) {
                    if (textFirst) ((Statement) target).execute(text);
                    else ((PreparedStatement) target).execute();
                    return resultSet(new SimpleResultSet(), text);
                }
                return resultSet((ResultSet) call(method, textFirst ? new Object[] {text} : args), text);
            }
            if (name.equals("getResultSet")) {
                ResultSet rs = (ResultSet) call(method, args);
                return rs == null ? null : resultSet(rs, sql == null ? "" : sql);
            }
        }
        if (target instanceof ResultSet && name.equals("getString")) {
            ResultSet rs = (ResultSet) target;
            Object value = args[0] instanceof Integer ? rs.getObject((Integer) args[0]) : rs.getObject((String) args[0]);
            if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        }
        if (target instanceof ResultSet && name.matches("getBLOB|getBlob")) {
            ResultSet rs = (ResultSet) target;
            byte[] data = args[0] instanceof Integer ? rs.getBytes((Integer) args[0]) : rs.getBytes((String) args[0]);
            return new BLOB(data, update == null ? null : h2, update, updateParameters);
        }
        return call(method, args);
    }

    private Object call(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
