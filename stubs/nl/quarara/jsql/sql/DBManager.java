// Stand-in for the jsql persistence library: prepares a database when its pool first opens (tables
// from the metadata, data version in <schema>.JSQLVRSN) and calls the hooks an application overrides.
package nl.quarara.jsql.sql;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;

/**
 * Order of work: create the schema and missing tables (auto-create on), add, widen or drop
 * columns (their switches on); then, unless skipConversion, postConvert and store
 * getNewDataBaseVersion(); then finalize(pool).
 */
public abstract class DBManager {
	/**
	 * manage sets pool, then uses one connection to create each missing table or alter an existing
	 * one, and returns that connection before the hooks run. getCurrentDataBaseVersion and
	 * setVersion take their own connections and need pool to have been set by manage first.
	 * Schema, table and column names are upper-cased for the JDBC metadata lookups. Only String
	 * fields whose column is shorter than the field length are widened. setVersion tries an UPDATE
	 * and inserts the row only when the UPDATE changed none.
	 */
	private static final String VERSION_TABLE = "JSQLVRSN";
	private static final String VERSION_TYPE = "APPLICATION_VERSION";

	private DBConnectionPool pool;

	/** The metadata of every stored class of the application. */
	public abstract PersistenceMetaData[] getPersistenceMetaDataArray();

	/** True when the stored data need no conversion; by default when a version is stored. */
	protected boolean skipConversion(DBConnectionPool pool) throws Exception {
		return getCurrentDataBaseVersion() != null;
	}

	/** The data version to store after conversion, or null to store none. */
	protected String getNewDataBaseVersion() {
		return null;
	}

	protected void postConvert(DBConnectionPool pool) throws Exception {
	}

	protected void finalize(DBConnectionPool pool) throws Exception {
	}

	/** The data version stored in the database, or null when there is none. */
	public String getCurrentDataBaseVersion() throws Exception {
		DBConnection dbc = pool.getConnection();
		try {
			if (!tableExists(dbc, VERSION_TABLE)) {
				return null;
			}
			try (PreparedStatement prep = dbc.getConnection().prepareStatement("SELECT VERSION_NUMBER FROM " + pool.getPrefix() + VERSION_TABLE + " WHERE VERSION_TYPE = ?")) {
				prep.setString(1, VERSION_TYPE);
				try (ResultSet rs = prep.executeQuery()) {
					return rs.next() ? rs.getString(1) : null;
				}
			}
		} finally {
			pool.returnConnection(dbc);
		}
	}

	final void manage(DBData dbd, DBConnectionPool pool) throws Exception {
		this.pool = pool;
		DBConnection dbc = pool.getConnection();
		try {
			if (dbd.getAutoCreateTables() && pool.getSchema() != null && pool.getSchema().length() > 0) {
				dbc.executeUpdate("CREATE SCHEMA IF NOT EXISTS " + pool.getSchema());
			}
			for (PersistenceMetaData pmd : getPersistenceMetaDataArray()) {
				String table = pmd.getTableName(pool);
				if (!tableExists(dbc, table)) {
					if (dbd.getAutoCreateTables()) {
						createTable(dbc, pmd, table);
					}
				} else if (dbd.getAutoAddColumns() || dbd.getAutoModifyColumns() || dbd.getAutoDropColumns()) {
					alterTable(dbd, dbc, pmd, table);
				}
			}
		} finally {
			pool.returnConnection(dbc);
		}
		if (!skipConversion(pool)) {
			postConvert(pool);
			String version = getNewDataBaseVersion();
			if (version != null) {
				setVersion(version);
			}
		}
		finalize(pool);
	}

	private void createTable(DBConnection dbc, PersistenceMetaData pmd, String table) throws Exception {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(pool.getPrefix()).append(table).append(" (");
		StringBuilder key = new StringBuilder();
		for (PersistenceMetaData.Field field : pmd.getFields()) {
			sql.append(field.column).append(' ').append(pool.getDBMapping().getSQLTypeFor(field.javaType, field.length));
			if (field.key) {
				sql.append(" NOT NULL");
				key.append(key.length() == 0 ? "" : ", ").append(field.column);
			}
			sql.append(", ");
		}
		sql.append("PRIMARY KEY (").append(key).append("))");
		Log.info(sql.toString());
		dbc.executeUpdate(sql.toString());
	}

	private void alterTable(DBData dbd, DBConnection dbc, PersistenceMetaData pmd, String table) throws Exception {
		Map<String, Integer> columns = new HashMap<String, Integer>();
		try (ResultSet rs = dbc.getConnection().getMetaData().getColumns(null, upper(pool.getSchema()), upper(table), null)) {
			while (rs.next()) {
				columns.put(rs.getString("COLUMN_NAME"), rs.getInt("COLUMN_SIZE"));
			}
		}
		String prefix = "ALTER TABLE " + pool.getPrefix() + table;
		for (PersistenceMetaData.Field field : pmd.getFields()) {
			Integer size = columns.remove(upper(field.column));
			String type = pool.getDBMapping().getSQLTypeFor(field.javaType, field.length);
			if (size == null && dbd.getAutoAddColumns()) {
				dbc.executeUpdate(prefix + " ADD COLUMN " + field.column + " " + type);
			} else if (size != null && dbd.getAutoModifyColumns() && "String".equals(field.javaType) && size < field.length) {
				dbc.executeUpdate(prefix + " ALTER COLUMN " + field.column + " SET DATA TYPE " + type);
			}
		}
		if (dbd.getAutoDropColumns()) {
			for (String column : columns.keySet()) {
				dbc.executeUpdate(prefix + " DROP COLUMN " + column);
			}
		}
	}

	private void setVersion(String version) throws Exception {
		DBConnection dbc = pool.getConnection();
		try {
			if (!tableExists(dbc, VERSION_TABLE)) {
				dbc.executeUpdate("CREATE TABLE " + pool.getPrefix() + VERSION_TABLE + " (VERSION_TYPE VARCHAR(30) NOT NULL, VERSION_NUMBER VARCHAR(30), PRIMARY KEY (VERSION_TYPE))");
			}
			try (PreparedStatement prep = dbc.getConnection().prepareStatement("UPDATE " + pool.getPrefix() + VERSION_TABLE + " SET VERSION_NUMBER = ? WHERE VERSION_TYPE = ?")) {
				prep.setString(1, version);
				prep.setString(2, VERSION_TYPE);
				if (prep.executeUpdate() > 0) {
					return;
				}
			}
			try (PreparedStatement prep = dbc.getConnection().prepareStatement("INSERT INTO " + pool.getPrefix() + VERSION_TABLE + " (VERSION_TYPE, VERSION_NUMBER) VALUES (?, ?)")) {
				prep.setString(1, VERSION_TYPE);
				prep.setString(2, version);
				prep.executeUpdate();
			}
		} finally {
			pool.returnConnection(dbc);
		}
	}

	private boolean tableExists(DBConnection dbc, String table) throws Exception {
		DatabaseMetaData meta = dbc.getConnection().getMetaData();
		try (ResultSet rs = meta.getTables(null, upper(pool.getSchema()), upper(table), null)) {
			return rs.next();
		}
	}

	private static String upper(String name) {
		return name == null ? null : name.toUpperCase();
	}
}
