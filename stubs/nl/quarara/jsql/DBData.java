// Stand-in for the jsql persistence library: the connection data of one database (driver, URL, schema, user).
package nl.quarara.jsql;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Either built with explicit values, or the default of an application
 * (getDefaultDBData(app): one instance per application whose values are read from the
 * configuration at each call, so changed settings take effect at once).
 */
public class DBData implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Hashtable<String, DBData> defaults = new Hashtable<String, DBData>();
	private static int lastDBId;

	private final String application;
	private final String driver;
	private final String url;
	private final String schema;
	private final String user;
	private final String password;
	private final boolean autoCreateTables;
	private final boolean autoAddColumns;
	private final boolean autoModifyColumns;
	private final boolean autoDropColumns;
	private final boolean fromConfig;
	private final int dbId;

	public DBData(String application, String name, String driver, String url, String schema, String user, String password) {
		this(application, name, driver, url, schema, user, password, false, false, false, false);
	}

	public DBData(String application, String name, String driver, String url, String schema, String user, String password, boolean autoCreateTables,
			boolean autoAddColumns) {
		this(application, name, driver, url, schema, user, password, autoCreateTables, autoAddColumns, false, false);
	}

	public DBData(String application, String name, String driver, String url, String schema, String user, String password, boolean autoCreateTables,
			boolean autoAddColumns, boolean autoModifyColumns, boolean autoDropColumns) {
		this(application, name, driver, url, schema, user, password, autoCreateTables, autoAddColumns, autoModifyColumns, autoDropColumns, false);
	}

	private DBData(String application, String name, String driver, String url, String schema, String user, String password, boolean autoCreateTables,
			boolean autoAddColumns, boolean autoModifyColumns, boolean autoDropColumns, boolean fromConfig) {
		this.application = application;
		this.driver = driver;
		this.url = url;
		this.schema = schema;
		this.user = user;
		this.password = password;
		this.autoCreateTables = autoCreateTables;
		this.autoAddColumns = autoAddColumns;
		this.autoModifyColumns = autoModifyColumns;
		this.autoDropColumns = autoDropColumns;
		this.fromConfig = fromConfig;
		synchronized (DBData.class) {
			dbId = ++lastDBId;
		}
	}

	/** The configured database of application (always the same instance). */
	public static DBData getDefaultDBData(String application) {
		synchronized (defaults) {
			DBData dbd = defaults.get(application);
			if (dbd == null) {
				dbd = new DBData(application, application, null, null, null, null, null, false, false, false, false, true);
				defaults.put(application, dbd);
			}
			return dbd;
		}
	}

	private static DBConfigProperties config() {
		return DBConfigProperties.getInstance();
	}

	/** A number that tells this DBData apart from the others in this program. */
	public int getDBId() {
		return dbId;
	}

	public String getApplication() {
		return application;
	}

	public String getDriver() {
		return fromConfig ? config().getJDBCDriver(application) : driver;
	}

	public String getURL() {
		return fromConfig ? config().getURL(application) : url;
	}

	public String getSchema() {
		return fromConfig ? config().getSchema(application) : schema;
	}

	public String getUser() {
		return fromConfig ? config().getUser(application) : user;
	}

	public String getPassword() {
		return fromConfig ? config().getPassword(application) : password;
	}

	public boolean getAutoCreateTables() {
		return fromConfig ? config().getAutoCreateTables(application) : autoCreateTables;
	}

	public boolean getAutoAddColumns() {
		return fromConfig ? config().getAutoAddColumns(application) : autoAddColumns;
	}

	public boolean getAutoModifyColumns() {
		return fromConfig ? config().getAutoModifyColumns(application) : autoModifyColumns;
	}

	public boolean getAutoDropColumns() {
		return fromConfig ? config().getAutoDropColumns(application) : autoDropColumns;
	}
}
