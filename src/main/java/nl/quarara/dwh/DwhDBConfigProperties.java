/*
 * Exposes the database settings of the "dwh" application as static methods. Each method fetches
 * the shared DBConfigProperties instance and passes the application key to it. The setters write
 * the db_url, db_schema, db_user and db_password properties under that key. getSystem parses its
 * result from whatever getURL returns at call time.
 */
package nl.quarara.dwh;

import javax.servlet.ServletException;

import nl.quarara.jsql.DBConfigProperties;

public class DwhDBConfigProperties {
	/**
	 * Key that every getter passes in for its lookups; the setters pass the literal "dwh" instead
	 * of this field.
	 */
	private static String application = "dwh";

	public static boolean getAutoCreateTables() {
		return DBConfigProperties.getInstance().getAutoCreateTables(application);
	}
	public static boolean getAutoAddColumns() {
		return DBConfigProperties.getInstance().getAutoAddColumns(application);
	}
	public static boolean getAutoModifyColumns() {
		return DBConfigProperties.getInstance().getAutoModifyColumns(application);
	}
	public static boolean getAutoDropColumns() {
		return DBConfigProperties.getInstance().getAutoDropColumns(application);
	}
	public static String getDBManager() {
		return DBConfigProperties.getInstance().getDBManager(application);
	}
	public static String getJDBCDriver() {
		return DBConfigProperties.getInstance().getJDBCDriver(application);
	}
	public static String getURL() {
		return DBConfigProperties.getInstance().getURL(application);
	}
	public static String getSchema() {
		return DBConfigProperties.getInstance().getSchema(application);
	}
	public static String getUser() {
		return DBConfigProperties.getInstance().getUser(application);
	}
	public static String getPassword() {
		return DBConfigProperties.getInstance().getPassword(application);
	}
	/**
	 * Returns the text after "as400:" up to the next semicolon or the end of the URL, so
	 * "jdbc:as400:host1;naming=sql" gives "host1". Returns null when the URL contains no "as400:".
	 */
	public static String getSystem() throws ServletException {
		String url = getURL();
		int start = url.indexOf("as400:");
		if (start > -1) {
			int end = url.indexOf(";", start);
			if (end == -1) {
				end = url.length();
			}
			// 6 is the length of "as400:", so the result starts just after the colon.
			return url.substring(start + 6, end);
		}
		return null;
	}
	
	public static void setURL(String url) throws Exception {
		DBConfigProperties.getInstance().setProperty("dwh", "db_url", url);
	}
	public static void setSchema(String schema) throws Exception {
		DBConfigProperties.getInstance().setProperty("dwh", "db_schema", schema);
	}
	public static void setUser(String user) throws Exception {
		DBConfigProperties.getInstance().setProperty("dwh", "db_user", user);
	}
	public static void setPassword(String password) throws Exception {
		DBConfigProperties.getInstance().setProperty("dwh", "db_password", password);
	}
}
