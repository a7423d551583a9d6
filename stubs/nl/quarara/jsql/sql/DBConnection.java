// Stand-in for the jsql persistence library: one JDBC connection with its cache of prepared statements.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class DBConnection {

	private final Connection connection;
	private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();

	DBConnection(Connection connection) {
		this.connection = connection;
	}

	/** The JDBC connection. */
	public Connection getConnection() {
		return connection;
	}

	/** The statement prepared earlier under key on this connection, or null. */
	public PreparedStatement getPreparedStatement(String key) throws SQLException {
		PreparedStatement prep = statements.get(key);
		if (prep != null && prep.isClosed()) {
			statements.remove(key);
			return null;
		}
		return prep;
	}

	/** Prepares sql, keeps it under key and returns it. */
	public PreparedStatement getPreparedStatement(String key, String sql) throws SQLException {
		PreparedStatement prep = connection.prepareStatement(sql);
		PreparedStatement old = statements.put(key, prep);
		if (old != null) {
			old.close();
		}
		return prep;
	}

	/** Runs an SQL statement that returns no rows; the number of rows it changed. */
	public int executeUpdate(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql);
		}
	}

	/** Runs a query; closing the result set closes its statement. */
	public ResultSet executeQuery(String sql) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			ResultSet rs = statement.executeQuery(sql);
			statement.closeOnCompletion();
			return rs;
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
	}

	public boolean isClosed() {
		try {
			return connection.isClosed();
		} catch (SQLException e) {
			return true;
		}
	}

	/** Closes the statements and the connection. */
	public void disconnect() {
		try {
			statements.clear();
			connection.close();
		} catch (SQLException e) {
			// already gone
		}
	}
}
