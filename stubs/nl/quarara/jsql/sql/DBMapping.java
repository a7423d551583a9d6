// Stand-in for the jsql persistence library: maps the Java types of attributes to JDBC and SQL types.
package nl.quarara.jsql.sql;

import java.sql.Types;

public class DBMapping {

	/** The java.sql.Types code for "String", "int", "boolean", "Date", "Timestamp" or "byte[]". */
	public int getJDBCTypeFor(String javaType) {
		switch (javaType) {
		case "String":
			return Types.VARCHAR;
		case "int":
			return Types.INTEGER;
		case "boolean":
			return Types.BOOLEAN;
		case "Date":
			return Types.DATE;
		case "Timestamp":
			return Types.TIMESTAMP;
		case "byte[]":
			return Types.BLOB;
		default:
			throw new IllegalArgumentException("No JDBC type for " + javaType);
		}
	}

	/** The SQL column type for a Java type and length, as used in CREATE TABLE. */
	public String getSQLTypeFor(String javaType, int length) {
		switch (javaType) {
		case "String":
			return "VARCHAR(" + length + ")";
		case "int":
			return "INTEGER";
		case "boolean":
			return "BOOLEAN";
		case "Date":
			return "DATE";
		case "Timestamp":
			return "TIMESTAMP";
		case "byte[]":
			return "BLOB";
		default:
			throw new IllegalArgumentException("No SQL type for " + javaType);
		}
	}
}
