package nl.quarara.dwh.db;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.HostFixture;

/**
 * Points the dwh database settings (jsql_config.properties, the test copy) at a new library of
 * the stand-in system "localhost" under stubs.home. Give each test class its own library: the
 * first use of a library in this JVM opens its connection pool, and ProjectDBManager creates the
 * tables.
 */
public final class DbFixture {
	public static final String SYSTEM = HostFixture.SYSTEM;
	public static final String USER = "DWHTEST";
	public static final String PASSWORD = "Secret1";

	private DbFixture() {
	}

	/** Drops library (left from an earlier run) and makes it the dwh database of user DWHTEST, as the database settings screen saves it. */
	public static void use(String library) throws Exception {
		HostFixture.addProfile(USER, PASSWORD, "Database user");
		execute("DROP SCHEMA IF EXISTS " + library + " CASCADE");
		DwhDBConfigProperties.setURL("jdbc:as400:" + SYSTEM + ";naming=sql;package library=" + library);
		DwhDBConfigProperties.setSchema(library);
		DwhDBConfigProperties.setUser(USER);
		DwhDBConfigProperties.setPassword(PASSWORD);
	}

	/** Runs SQL statements on the stand-in system's database. */
	public static void execute(String... statements) throws Exception {
		HostFixture.execute(statements);
	}
}
