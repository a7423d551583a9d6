/*
 * Stand-in for Microsoft's SQL Server JDBC driver (no SQL Server is available). It accepts
 * jdbc:sqlserver://host:port;DatabaseName=X;user=..;password=..; and hands the connection on to
 * an H2 database in MSSQLServer mode, one per host and database name, under
 * <stubs.home>/sqlserver/<host>/<X>. The network is never called.
 */
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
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
		String[] parts = url.substring(PREFIX.length()).split(";");
		String host = parts[0].split(":")[0].trim().toLowerCase();
		String database = null;
		for (int i = 1; i < parts.length; i++) {
			String[] pair = parts[i].split("=", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("databaseName")) {
				database = pair[1].trim().toUpperCase();
			}
		}
		if (host.isEmpty() || database == null || database.isEmpty()) {
			throw new SQLException("The URL names no host or DatabaseName: " + url);
		}
		File folder = new File(new File(new File(System.getProperty("stubs.home", "target/stubs"), "sqlserver"), host),
				database);
		Properties credentials = new Properties();
		credentials.setProperty("user", "SA");
		credentials.setProperty("password", "");
		// The old information schema lists H2's own tables (USERS, ROLES, SETTINGS, ...) as system
		// tables, so DatabaseMetaData.getTables(.., {"TABLE"}) finds only user tables, as on SQL Server.
		return org.h2.Driver.load().connect("jdbc:h2:" + folder.getAbsolutePath()
				+ ";MODE=MSSQLServer;AUTO_SERVER=TRUE;OLD_INFORMATION_SCHEMA=TRUE", credentials);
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
