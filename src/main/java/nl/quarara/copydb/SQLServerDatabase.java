/*
 * Binds the generic Database connection logic to the SQL Server JDBC driver, reads the database
 * name out of a connection URL, and maps date, time and binary column types to SQL Server types
 * when column definitions are appended.
 */
package nl.quarara.copydb;

public class SQLServerDatabase extends Database {
	public static final String driver="com.microsoft.sqlserver.jdbc.SQLServerDriver";
		
	@Override
	public void connect(String url) throws Exception {
		super.connect(driver,url);
	}

	@Override
	protected String extractLibraryNameFromURL(String url) throws Exception {
		String result = null;
		// Lowercasing lets the key match in any case; e.g. "...;DatabaseName=Sales;user=x" yields
		// "sales" here and "SALES" on return, and a URL without the key gives null.
		url = url.toLowerCase();
		int nameStart = url.indexOf("databasename=");
		if (nameStart >= 0) {
			int nameEnd = url.indexOf(";", nameStart);
			if (nameEnd < 0) {
				// 13 is the length of "databasename=", so the name runs to the next semicolon or,
				// when none follows, to the end of the URL.
				result = url.substring(nameStart + 13);
			} else {
				result = url.substring(nameStart + 13, nameEnd);
			}
		}
		return result == null ? null : result.toUpperCase();
	}

	@Override
	public String processType(String type,int size) {
		return type.trim();
	}
	@Override
	protected void appendColumnDefinition(StringBuffer result, String columnName, String columnTypeName, int scale, int precision) {
		// DATE, TIME and TIMESTAMP all become DATETIME and BLOB becomes VARBINARY(MAX); every
		// other type goes to the base definition.
		if ("DATE".equalsIgnoreCase(columnTypeName)) {
			result.append(columnName);
			result.append(" DATETIME ");
		}else if ("TIME".equalsIgnoreCase(columnTypeName)) {
			result.append(columnName);
			result.append(" DATETIME ");	
		}else if ("TIMESTAMP".equalsIgnoreCase(columnTypeName)) {
			result.append(columnName);
			result.append(" DATETIME ");	
		}else if ("BLOB".equalsIgnoreCase(columnTypeName)) {
			result.append(columnName);
			result.append(" VARBINARY(MAX) ");
		}else if ("INTEGER".equalsIgnoreCase(columnTypeName)) {
			// INTEGER columns pass 65535 in the precision argument in place of the reported
			// precision.
			super.appendColumnDefinition(result, columnName, columnTypeName, scale, 65535);
		}else {
			super.appendColumnDefinition(result, columnName, columnTypeName, scale, precision);
		}
	}
}
