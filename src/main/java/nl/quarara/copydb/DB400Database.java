/*
 * Adapts the generic Database to DB2/400. It loads the AS/400 JDBC driver on connect and takes the
 * schema from the libraries= entry of the URL. It also maps some source type names to plain ones.
 * When it is the target, it qualifies created tables with that library and writes date and time
 * columns without a size.
 */
package nl.quarara.copydb;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Subclass to use DB2/400 (iSeries) as database.
 */
public class DB400Database extends Database {

	public static final String driver = "com.ibm.as400.access.AS400JDBCDriver";

	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#connect(java.lang.String)
	 */
	@Override
	public void connect( String url ) throws Exception {
		super.connect( driver, url );
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#processType(java.lang.String, int)
	 */
	@Override
	public String processType( String type, int size ) {
		// The bit-data mappings ignore case, but the date test matches only lowercase 'date'; any
		// other type is returned trimmed and otherwise unchanged.
		if ( type.trim( ).equalsIgnoreCase( "char() for bit data" ) ) {
			type = "CHAR";
		} else if ( type.trim( ).equalsIgnoreCase( "varchar() for bit data" ) ) {
			type = "VARCHAR";
		} else if ( type.trim( ).startsWith( "date" ) ) {
			type = "DATE";
		}
		return type.trim( );
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#extractLibraryNameFromURL(java.lang.String)
	 */
	@Override
	protected String extractLibraryNameFromURL( String url ) throws Exception {
		String result = null;
		// Lowercasing lets the key match in any case, and the name is uppercased on return, so
		// libraries=Sales gives SALES. The offset 10 is the length of 'libraries='. Without that
		// key, result stays null and toUpperCase throws.
		url = url.toLowerCase( );
		int nameStart = url.indexOf( "libraries=" );
		if ( nameStart >= 0 ) {
			int nameEnd = url.indexOf( ";", nameStart );
			if ( nameEnd < 0 ) {
				result = url.substring( nameStart + 10 );
			} else {
				result = url.substring( nameStart + 10, nameEnd );
			}
		}
		return result.toUpperCase( );
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#appendColumnDefinitionExtension(java.lang.StringBuffer, boolean, boolean, boolean, boolean)
	 */
	@Override
	protected void appendColumnDefinitionExtension(StringBuffer result, boolean isNumeric,
			boolean unsigned, boolean isNullable, boolean autoIncrement) {
		if ( isNumeric && unsigned ) {
			result.append("UNSIGNED ");
		}
		
		// Unlike the base class, nullable columns get no explicit NULL.
		if (!isNullable)
		{
			result.append("NOT NULL ");
		}
		
		if (autoIncrement)
		{
			result.append(" auto_increment");
		}
		
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#getTableDefinitionStatement(java.lang.String, java.sql.ResultSetMetaData, java.sql.ResultSet, nl.quarara.copydb.Database)
	 */
	@Override
	protected String getTableDefinitionStatement(String table,
			ResultSetMetaData md, ResultSet primary, Database source)
			throws SQLException {
		return super.getTableDefinitionStatement( this.library + "." + table, md, primary, source );
	}


	/*
	 * (non-Javadoc)
	 * @see nl.quarara.copydb.Database#appendColumnDefinition(java.lang.StringBuffer, java.lang.String, java.lang.String, int, int)
	 */
	@Override
	protected void appendColumnDefinition( StringBuffer result, String columnName, String columnTypeName, int scale, int precision ) {
		// Date / time -> no precision
		if ( "date".equalsIgnoreCase( columnTypeName ) ||
				"time".equalsIgnoreCase( columnTypeName ) ) {
			// Maximum precision makes the base method skip the size, so a date column is written
			// as DATE with no parentheses.
			precision = Integer.MAX_VALUE;
			scale = 0;
		}
		super.appendColumnDefinition( result, columnName, columnTypeName, scale, precision );
	}
}
