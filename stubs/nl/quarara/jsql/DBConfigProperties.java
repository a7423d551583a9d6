// Stand-in for the jsql persistence library: the settings in jsql_config.properties on the classpath.
package nl.quarara.jsql;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Keys are &lt;app&gt;_&lt;key&gt; (dwh_db_url, dwh_db_driver, dwh_auto_create_tables, ...); the three
 * switches of the whole library (cache_objects, cache_object_relations, defer_updates) have no
 * application part. The file is read again when it changed on disk; setProperty changes the
 * value in memory and in the file.
 */
public class DBConfigProperties {
	private static final String FILENAME = "jsql_config.properties";

	private static DBConfigProperties instance;

	private final Properties properties = new Properties();
	private File file;
	private long loaded;

	private DBConfigProperties() {
		URL url = DBConfigProperties.class.getClassLoader().getResource(FILENAME);
		try {
			if (url != null && "file".equals(url.getProtocol())) {
				file = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
			} else if (url != null) {
				try (InputStream in = url.openStream()) {
					properties.load(in);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + url + ": " + e.getMessage(), e);
		}
	}

	public static synchronized DBConfigProperties getInstance() {
		if (instance == null) {
			instance = new DBConfigProperties();
		}
		return instance;
	}

	/** The value of key (trimmed), or null. */
	public synchronized String getProperty(String key) {
		if (file != null && file.lastModified() != loaded) {
			properties.clear();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
				loaded = file.lastModified();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + file + ": " + e.getMessage(), e);
			}
		}
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public String getProperty(String application, String key) {
		return getProperty(application + "_" + key);
	}

	private boolean getFlag(String key) {
		return "true".equalsIgnoreCase(getProperty(key));
	}

	public boolean getAutoCreateTables(String application) {
		return getFlag(application + "_auto_create_tables");
	}

	public boolean getAutoAddColumns(String application) {
		return getFlag(application + "_auto_add_columns");
	}

	public boolean getAutoModifyColumns(String application) {
		return getFlag(application + "_auto_modify_columns");
	}

	public boolean getAutoDropColumns(String application) {
		return getFlag(application + "_auto_drop_columns");
	}

	public boolean getCacheObjects() {
		return getFlag("cache_objects");
	}

	public boolean getCacheObjectRelations() {
		return getFlag("cache_object_relations");
	}

	public boolean getDeferUpdates() {
		return getFlag("defer_updates");
	}

	public String getDBManager(String application) {
		return getProperty(application, "db_manager");
	}

	public String getJDBCDriver(String application) {
		return getProperty(application, "db_driver");
	}

	public String getURL(String application) {
		return getProperty(application, "db_url");
	}

	public String getSchema(String application) {
		return getProperty(application, "db_schema");
	}

	public String getUser(String application) {
		return getProperty(application, "db_user");
	}

	public String getPassword(String application) {
		return getProperty(application, "db_password");
	}

	/**
	 * Sets &lt;application&gt;_&lt;key&gt; to value and writes it to the file: the key's line is replaced
	 * (other lines and comments stay) or added at the end.
	 */
	public synchronized void setProperty(String application, String key, String value) throws Exception {
		String name = application + "_" + key;
		getProperty(name);
		properties.setProperty(name, value);
		if (file == null) {
			return;
		}
		List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
		String line = name + "=" + value;
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			String l = lines.get(i).trim();
			if (l.startsWith(name) && l.substring(name.length()).trim().matches("[=:].*")) {
				lines.set(i, line);
				found = true;
			}
		}
		if (!found) {
			lines.add(line);
		}
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		loaded = file.lastModified();
	}
}
