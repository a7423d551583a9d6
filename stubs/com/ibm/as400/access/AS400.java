/*
 * Stand-in for the IBM Toolbox class AS400 (the IBM i host is not available): a signed-on handle
 * to a local stand-in system, the folder <stubs.home>/as400/<SYSTEM>. Sign-on checks that the
 * system name resolves on this machine (nothing is ever connected to) and checks the user profile
 * against profiles.properties in the system's folder (keys <USER>.password and <USER>.text).
 * The handle also holds the job's library list, attributes and job log.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AS400 implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int COMMAND = 2;
	public static final int DATABASE = 4;

	private final String systemName;
	private final String userId;
	private final transient String password;
	private boolean signedOn;
	private final List<String> libraryList = new ArrayList<String>();
	private final Map<String, String> jobAttributes = new HashMap<String, String>();
	private final List<AS400Message> jobLog = new ArrayList<AS400Message>();

	public AS400(String systemName, String userId, String password) {
		this.systemName = systemName.trim().toUpperCase();
		this.userId = userId.trim().toUpperCase();
		this.password = password;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getUserId() {
		return userId;
	}

	/** Signs on: the name must resolve and the profile must exist with this password. */
	public void connectService(int service) throws AS400SecurityException, IOException {
		if (signedOn) {
			return;
		}
		InetAddress.getByName(systemName);
		Properties profiles = readProperties(getFile("profiles.properties"));
		String expected = profiles.getProperty(userId + ".password");
		if (expected == null) {
			throw new AS400SecurityException(AS400SecurityException.USERID_UNKNOWN, "User ID is not known.:" + userId);
		}
		if (!expected.equals(password)) {
			throw new AS400SecurityException(AS400SecurityException.PASSWORD_INCORRECT, "Password is incorrect.:" + userId);
		}
		createSystemLibraries();
		signedOn = true;
	}

	public boolean isConnected() {
		return signedOn;
	}

	public void disconnectService(int service) {
		// one sign-on serves every service of the stand-in
	}

	public void disconnectAllServices() {
		signedOn = false;
	}

	/** The system's folder; IFS paths and QSYS.LIB object paths live under it. */
	File getFolder() {
		return AS400JDBCDriver.systemFolder(systemName);
	}

	File getFile(String path) {
		return new File(getFolder(), path.startsWith("/") ? path.substring(1) : path);
	}

	/** The system's database: libraries are schemas, database files are tables. */
	Connection openDatabase() throws SQLException {
		return AS400JDBCDriver.openDatabase(systemName);
	}

	List<String> getLibraryList() {
		return libraryList;
	}

	Map<String, String> getJobAttributes() {
		return jobAttributes;
	}

	/** The messages the commands of this connection's job left. */
	protected List<AS400Message> getJobLog() {
		return jobLog;
	}

	static Properties readProperties(File file) throws IOException {
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}

	/** Every IBM i has QGPL and QUSRSYS; a new stand-in system gets them at its first sign-on. */
	private void createSystemLibraries() throws IOException {
		try (Connection connection = openDatabase(); Statement statement = connection.createStatement()) {
			statement.execute("CREATE SCHEMA IF NOT EXISTS QGPL");
			statement.execute("CREATE SCHEMA IF NOT EXISTS QUSRSYS");
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
