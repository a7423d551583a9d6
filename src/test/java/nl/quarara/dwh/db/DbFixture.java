package nl.quarara.dwh.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import nl.quarara.dwh.DwhDBConfigProperties;

/**
 * Points the dwh database settings (jsql_config.properties, the test copy) at a new library of
 * the stand-in system "localhost" under stubs.home. Give each test class its own library: the
 * first use of a library in this JVM opens its connection pool, and ProjectDBManager creates the
 * tables.
 */
public final class DbFixture {
	public static final String SYSTEM = "localhost";

	private DbFixture() {
	}

	/** Drops library (left from an earlier run) and makes it the dwh database, as the database settings screen saves it. */
	public static void use(String library) throws Exception {
		execute("DROP SCHEMA IF EXISTS " + library + " CASCADE");
		DwhDBConfigProperties.setURL("jdbc:as400:" + SYSTEM + ";naming=sql;package library=" + library);
		DwhDBConfigProperties.setSchema(library);
		DwhDBConfigProperties.setUser("DWHTEST");
		DwhDBConfigProperties.setPassword("Secret1");
	}

	/** Runs SQL statements on the stand-in system's database. */
	public static void execute(String... statements) throws Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
		try (Connection connection = DriverManager.getConnection("jdbc:as400:" + SYSTEM); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}
}
