// Stand-in for the jsql persistence library: the open JDBC connections of one database, handed out
// and taken back; the first time a pool is asked for, the application's DBManager runs on it.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.jsql.DBData;

/**
 * One pool per driver, URL, user, password and schema. Connections outside a transaction are in
 * auto-commit mode. There is no upper limit; a connection closed by its user is dropped.
 */
public class DBConnectionPool implements ConnectionProvider {

	private static final Map<String, DBConnectionPool> pools = new HashMap<String, DBConnectionPool>();
	private static final DBMapping mapping = new DBMapping();

	private final String driver;
	private final String url;
	private final String user;
	private final String password;
	private final String schema;
	private final LinkedList<DBConnection> idle = new LinkedList<DBConnection>();
	private boolean managed;

	private DBConnectionPool(String driver, String url, String user, String password, String schema) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.schema = schema;
	}

	/**
	 * The pool of the database dbd describes. When the pool is new, the DBManager configured for
	 * the application (key &lt;app&gt;_db_manager) creates the tables and converts the data first; if
	 * that fails, the exception is thrown and the next call tries again.
	 */
	public static DBConnectionPool getPool(DBData dbd) throws Exception {
		String key = dbd.getDriver() + "|" + dbd.getURL() + "|" + dbd.getUser() + "|" + dbd.getPassword() + "|" + dbd.getSchema();
		DBConnectionPool pool;
		synchronized (pools) {
			pool = pools.get(key);
			if (pool == null) {
				pool = new DBConnectionPool(dbd.getDriver(), dbd.getURL(), dbd.getUser(), dbd.getPassword(), dbd.getSchema());
				pools.put(key, pool);
			}
		}
		synchronized (pool) {
			if (!pool.managed) {
				// set first, so that a manager using the database itself does not run again
				pool.managed = true;
				try {
					String managerClass = DBConfigProperties.getInstance().getDBManager(dbd.getApplication());
					if (managerClass != null && managerClass.length() > 0) {
						DBManager manager = (DBManager) Class.forName(managerClass).newInstance();
						manager.manage(dbd, pool);
					}
				} catch (Exception e) {
					pool.managed = false;
					throw e;
				}
			}
		}
		return pool;
	}

	/** Closes the idle connections of every pool. */
	public static void disconnectAllPools() {
		List<DBConnectionPool> all;
		synchronized (pools) {
			all = new ArrayList<DBConnectionPool>(pools.values());
		}
		for (DBConnectionPool pool : all) {
			pool.disconnectAll();
		}
	}

	/** Closes the idle connections; connections in use are kept when they come back. */
	public synchronized void disconnectAll() {
		for (DBConnection dbc : idle) {
			dbc.disconnect();
		}
		idle.clear();
	}

	public String getSchema() {
		return schema;
	}

	public String getPrefix() {
		return schema == null || schema.length() == 0 ? "" : schema + ".";
	}

	public DBMapping getDBMapping() {
		return mapping;
	}

	public DBConnection getConnection() throws Exception {
		synchronized (this) {
			while (!idle.isEmpty()) {
				DBConnection dbc = idle.removeFirst();
				if (!dbc.isClosed()) {
					return dbc;
				}
			}
		}
		if (driver != null && driver.length() > 0) {
			Class.forName(driver);
		}
		Properties info = new Properties();
		if (user != null) {
			info.setProperty("user", user);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		Connection connection = DriverManager.getConnection(url, info);
		connection.setAutoCommit(true);
		return new DBConnection(connection);
	}

	public void returnConnection(DBConnection dbc) throws Exception {
		if (dbc == null || dbc.isClosed()) {
			return;
		}
		if (!dbc.getConnection().getAutoCommit()) {
			dbc.getConnection().rollback();
			dbc.getConnection().setAutoCommit(true);
		}
		synchronized (this) {
			if (!idle.contains(dbc)) {
				idle.addFirst(dbc);
			}
		}
	}
}
