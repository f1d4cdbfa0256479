/*
 * Stand-in for Oracle's BLOB (see README): the bytes of a BLOB column. A BLOB read from a row
 * selected "for update" writes its new content back to that row when its output stream closes.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.List;

public class BLOB implements Blob {
    private byte[] data;
    private final Connection connection;
    private final String update;
    private final List<Object> parameters;

    public BLOB(byte[] data, Connection connection, String update, List<Object> parameters) {
        this.data = data == null ? new byte[0] : data;
        this.connection = connection;
        this.update = update;
        this.parameters = parameters;
    }

    public OutputStream getBinaryOutputStream() {
        return new ByteArrayOutputStream() {
            private boolean closed;

            public void close() throws IOException {
                if (closed) return;
                closed = true;
                data = toByteArray();
                if (update == null) return;
                try (PreparedStatement statement = connection.prepareStatement(update)) {
                    statement.setBytes(1, data);
                    for (int i = 0; i < parameters.size(); i++) statement.setObject(i + 2, parameters.get(i));
                    statement.executeUpdate();
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(data);
    }

    public long length() {
        return data.length;
    }

    public byte[] getBytes(long pos, int length) {
        int from = (int) pos - 1;
        return Arrays.copyOfRange(data, from, Math.min(data.length, from + length));
    }

    public InputStream getBinaryStream(long pos, long length) {
        return new ByteArrayInputStream(data, (int) pos - 1, (int) length);
    }

    /**
     * In this stub position, setBytes, setBinaryStream and truncate all throw
     * SQLFeatureNotSupportedException, whereas Oracle's BLOB carries them out on the stored value.
     */
    public long position(byte[] pattern, long start) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public long position(Blob pattern, long start) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void truncate(long len) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void free() {
    }
}
