/*
 * Binds the generic Database connection logic to the MySQL JDBC driver class and normalizes
 * reported column type names in processType.
 */
package nl.quarara.copydb;

public class MySQLDatabase extends Database {
	public static final String driver="com.mysql.jdbc.Driver";
	public MySQLDatabase()  {
		super();
	}
	@Override
	public void connect(String url) throws Exception {
		super.connect(driver, url);
	}
	@Override
	public String processType(String type,int size) {
		// Removes the UNSIGNED marker wherever it appears, e.g. "INT UNSIGNED" becomes "INT " here
		// and "INT" after the final trim.
		int i=type.indexOf("UNSIGNED");
		if (i!=-1) {
			type=type.substring(0,i)+type.substring(i+ "UNSIGNED".length());
		}
		if (type.equalsIgnoreCase("varchar") && size==65535) {
			type="TEXT";
		}
		if (type.equalsIgnoreCase("LONGLONG")) {
			type="NUMERIC";
		}
		if (type.equalsIgnoreCase("UNKNOWN")) {
			type="TEXT";
		}
		return type.trim();
	}

	@Override
	protected String extractLibraryNameFromURL(String url) throws Exception {
		return null;
	}

}
