/*
 * Stand-in for the IBM Toolbox JDBC driver of DB2 for i (the IBM i host is not available).
 * It accepts jdbc:as400:SYS;... and jdbc:as400://SYS;libraries=LIB;... URLs and hands the
 * connection on to an H2 database in DB2 mode kept in the system's folder
 * <stubs.home>/as400/<SYS>/; libraries are schemas of that database.
 */
package com.ibm.as400.access;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class AS400JDBCDriver implements Driver {

	private static final String PREFIX = "jdbc:as400:";

	static {
		try {
			DriverManager.registerDriver(new AS400JDBCDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The folder of one stand-in system: <stubs.home>/as400/<SYSTEM>. */
	static File systemFolder(String system) {
		File folder = new File(new File(System.getProperty("stubs.home", "target/stubs"), "as400"),
				system.trim().toUpperCase());
		folder.mkdirs();
		return folder.getAbsoluteFile();
	}

	/** Opens the H2 database of a stand-in system. */
	static Connection openDatabase(String system) throws SQLException {
		String url = "jdbc:h2:" + new File(systemFolder(system), "db").getPath()
				+ ";MODE=DB2;AUTO_SERVER=TRUE";
		return org.h2.Driver.load().connect(url, credentials());
	}

	private static Properties credentials() {
		Properties properties = new Properties();
		properties.setProperty("user", "QSECOFR");
		properties.setProperty("password", "");
		return properties;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String rest = url.substring(PREFIX.length());
		if (rest.startsWith("//")) {
			rest = rest.substring(2);
		}
		String[] parts = rest.split(";");
		String system = parts[0].trim();
		if (system.isEmpty()) {
			throw new SQLException("No system named in " + url);
		}
		String libraries = null;
		for (int i = 1; i < parts.length; i++) {
			String[] pair = parts[i].split("=", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("libraries")) {
				libraries = pair[1].trim();
			}
		}
		Connection connection = openDatabase(system);
		if (libraries != null && !libraries.isEmpty()) {
			String library = libraries.split("[, ]")[0].toUpperCase();
			try (ResultSet rs = connection.getMetaData().getSchemas(null, library)) {
				if (rs.next()) {
					try (Statement statement = connection.createStatement()) {
						statement.execute("SET SCHEMA \"" + library + "\"");
					}
				}
			}
		}
		return connection;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
