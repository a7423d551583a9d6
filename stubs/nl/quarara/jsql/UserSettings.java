// Stand-in for the jsql persistence library: a user's settings, kept as a properties file under stubs.home.
package nl.quarara.jsql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Settings of one user (or the first of several) of one application, stored in
 * &lt;stubs.home&gt;/jsql/settings/&lt;app&gt;/&lt;user&gt;[_&lt;context&gt;].properties.
 */
public class UserSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String application;
	private final String[] userIds;
	private final String context;
	private final Properties values = new Properties();

	public UserSettings(String application, String userId) throws Exception {
		this(application, new String[] { userId }, null);
	}

	public UserSettings(String application, String[] userIds) throws Exception {
		this(application, userIds, null);
	}

	public UserSettings(String application, String userId, String context) throws Exception {
		this(application, new String[] { userId }, context);
	}

	private UserSettings(String application, String[] userIds, String context) throws Exception {
		this.application = application;
		this.userIds = userIds;
		this.context = context;
		File f = getFile();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				values.load(in);
			}
		}
	}

	public String getApplication() {
		return application;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public String getContext() {
		return context;
	}

	/** The stored value of key, or null. */
	public String getValue(String key) {
		return values.getProperty(key);
	}

	/** Stores value under key (null removes it) and writes the file. */
	public void setValue(String key, String value) throws Exception {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		File f = getFile();
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			values.store(out, null);
		}
	}

	private File getFile() {
		String user = userIds == null || userIds.length == 0 || userIds[0] == null ? "_" : userIds[0].trim().toUpperCase();
		String name = user + (context == null ? "" : "_" + context) + ".properties";
		return new File(new File(new File(System.getProperty("stubs.home", "target/stubs"), "jsql/settings"), application), name);
	}
}
