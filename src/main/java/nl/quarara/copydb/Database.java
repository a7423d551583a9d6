package nl.quarara.copydb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import nl.quarara.jeelog.Log;

/**
 * Abstract superclass for Relational Databases.
 */
public abstract class Database {
	/**
	 * Holds one connection. library is set by connect and serves as the schema for metadata
	 * lookups and qualified names.
	 */
	private Connection connection;
	protected boolean debug = Log.debug( );
	protected String library = null;


	public String getLibrary( ) {
		return this.library;
	}


	/**
	 * This method can be used in subclasses to map specific db-specific
	 * column types to a default.
	 * e.g. varchar() for bit data to varchar.
	 * 
	 * @param type
	 * @param size (currently not used)
	 * @return		The mapped type name
	 */
	public abstract String processType( String type, int size );

	/**
	 * JDBC Connection to the datasource as defined by the url.
	 * Needs to be implemented in the subclass.
	 * 
	 * @param url
	 * @throws Exception
	 */
	public abstract void connect( String url ) throws Exception;

	/**
	 * To be called by subclasses to setup the connection.
	 * 
	 * @param driver		Class name of the driver
	 * @param url			url of the database
	 * @throws Exception
	 */
	protected void connect( String driver, String url ) throws Exception {

		try {
			/*
			 * Always make sure the driver is loaded.
			 */
			Class.forName( driver ).newInstance( );
			this.connection = DriverManager.getConnection( url );
			// Reads can see rows from transactions that are not yet committed.
			this.connection.setTransactionIsolation( Connection.TRANSACTION_READ_UNCOMMITTED );
			/*
			 * Autocommit off; commits are done explicitly.
			 */
			this.connection.setAutoCommit( false );
		} catch ( InstantiationException e ) {
			throw new Exception( e );
		} catch ( IllegalAccessException e ) {
			throw new Exception( e );
		} catch ( ClassNotFoundException e ) {
			throw new Exception( e );
		} catch ( SQLException e ) {
			throw new Exception( e );
		}

		/*
		 * Extracting the library name from the url is subclass-dependent.
		 */
		this.library = extractLibraryNameFromURL( url );
	}


	protected abstract String extractLibraryNameFromURL( String url ) throws Exception;


	/**
	 * Close the connection.
	 * @throws Exception
	 */
	public void close( ) throws Exception {
		/*
		 * The method 'commit' may only be invoked when the connection
		 * has NOT been set to auto-commit.
		 */
		try {
			// Any work not yet committed by the copy is committed here before closing.
			if ( connection.getAutoCommit( ) == false ) {
				this.connection.commit( );
			}
			this.connection.close( );
		} catch ( SQLException e ) {
			throw new Exception( e );
		}
	}


	/**
	 * @param type		Java SQLTypes
	 * @return			true if the mapping is numeric
	 */
	public boolean isNumeric( int type ) {
		if ( type == Types.BIGINT
				|| type == Types.DECIMAL
				|| type == Types.DOUBLE
				|| type == Types.FLOAT
				|| type == Types.INTEGER
				|| type == Types.NUMERIC
				|| type == Types.SMALLINT
				|| type == Types.TINYINT ) {
			return true;
		}
		return false;
	}


	/**
	 * @param table		table name
	 * @return			statement to drop the specified table
	 */
	public String generateDrop( String table ) {
		// The table name is unqualified, so it is resolved by the connection that executes the
		// statement.
		StringBuffer result = new StringBuffer( );
		result.append( "DROP TABLE " );
		result.append( table );
		return result.toString( );
	}


	/**
	 * @param table		the table name
	 * @param target	database to execute the statement on
	 * @return			the statement to create a table
	 * @throws Exception
	 */
	public String generateCreate( String table, Database target ) throws Exception {
		// Called on the source: the key columns and column metadata come from this library. The
		// target builds the DDL. The SELECT * runs only to obtain ResultSetMetaData.
		ResultSet primary = null;
		ResultSet rs = null;
		try {
			DatabaseMetaData dbm = this.connection.getMetaData( );
			primary = dbm.getPrimaryKeys( null, this.library, table );

			StringBuffer sql = new StringBuffer( );
			sql.append( "SELECT * FROM " + this.library + "." );
			sql.append( table );
			rs = executeQuery( sql.toString( ) );
			ResultSetMetaData md = rs.getMetaData( );

			if ( this.debug ) {
				println( "Fields retrieved from " + this.library + "." + table );
			}

			return target.getTableDefinitionStatement( table, md, primary, this );
		} catch ( SQLException e ) {
			throw new Exception( e );
		} finally {
			try {
				if ( rs != null ) {
					// Closing the statement of executeQuery closes its result set too.
					rs.getStatement( ).close( );
				}
				if ( primary != null ) {
					primary.close( );
				}
			} catch ( SQLException e ) {
				/* do nothing */
			}
		}
	}


	/**
	 * Method called by generateCreate to generate the database-specific
	 * DDL statement for the given table.
	 * 
	 * If the target does not support unsigned numbers, this should
	 * be handled in the extension.
	 * 
	 * @param table         the table
	 * @param md            metadata to retrieve columns and types from
	 * @param primary       primary key columns
	 * @param source        database to execute the statement on
	 * @return              the DDL statement
	 * @throws SQLException
	 */
	protected String getTableDefinitionStatement( String table, ResultSetMetaData md,
			ResultSet primary, Database source ) throws SQLException {
		// Runs on the target, so its overrides decide the syntax, while processType comes from the
		// source. Example: ID INTEGER(10) not null as key, NAME VARCHAR(30) nullable gives "CREATE
		// TABLE T ( ID INTEGER(10) NOT NULL ,NAME VARCHAR(30) NULL ,PRIMARY KEY(ID) )".
		StringBuffer result = new StringBuffer( );
		result.append( "CREATE TABLE " );
		result.append( table );
		result.append( " ( " );

		for ( int i = 1; i <= md.getColumnCount( ); i++ ) {
			String columnName = md.getColumnName( i );
			String columnTypeName = md.getColumnTypeName( i );
			int columnType   = md.getColumnType( i );
			int scale        = md.getScale( i );
			int precision    = md.getPrecision( i );
			boolean unsigned = !md.isSigned( i );
			// Only columnNoNulls yields NOT NULL; columnNullableUnknown also counts as nullable.
			boolean isNullable = md.isNullable( i ) != ResultSetMetaData.columnNoNulls;
			boolean autoIncrement = md.isAutoIncrement( i );

			boolean isNumeric = isNumeric(columnType);

			/* see javadoc of processType */
			columnTypeName = source.processType( columnTypeName, precision );

			if ( this.debug ) {
				String className = source.getClass( ).getName( );
				if ( className.lastIndexOf( "." ) > 0 ) {
					className = className.substring( className.lastIndexOf( "." ) + 1 );
				}
				println( md.getColumnName( i ) + " -> " + className + "processType("
						+ md.getColumnTypeName( i ) + ", " + precision + ")"
						+ " -> " + columnTypeName );
			}

			if ( i != 1 ) {
				result.append( ',' );
			}

			/* See javadoc or sourcecode of appendColumnDefinition */
			appendColumnDefinition( result, columnName, columnTypeName, scale, precision );

			/* See javadoc and sourcecode of appendColumnDefinitionExtension */
			appendColumnDefinitionExtension(result, isNumeric, unsigned, isNullable, autoIncrement);
		}

		// The metadata returns the key columns ordered by name: they are put in their key sequence
		// (KEY_SEQ). With no key rows, no PRIMARY KEY clause is added.
		SortedMap<Short, String> keyColumns = new TreeMap<Short, String>( );
		while ( primary.next( ) ) {
			keyColumns.put( primary.getShort( "KEY_SEQ" ), primary.getString( "COLUMN_NAME" ) );
		}
		boolean first = true;
		for ( String keyColumn : keyColumns.values( ) ) {
			if ( first ) {
				first = false;
				result.append( ',' );
				result.append( "PRIMARY KEY(" );
			} else {
				result.append( "," );
			}
			result.append( keyColumn );
		}
		if ( !first ) {
			result.append( ')' );
		}
		result.append( " )" );
		return result.toString( );
	}


	/**
	 * Can be used by subclasses to add DB-specific extension to column-definition, eg.
	 * For MySQL it could be "unsigned".
	 * @param result
	 * @param isNumeric
	 * @param unsigned
	 * @param isNullable
	 * @param autoIncrement
	 */
	protected void appendColumnDefinitionExtension(StringBuffer result, boolean isNumeric, boolean unsigned, boolean isNullable, boolean autoIncrement) {
		// Output order is UNSIGNED, then NULL or NOT NULL, then auto_increment; each part ends
		// with a space.
		if ( isNumeric && unsigned ) {
			result.append( "UNSIGNED " );
		}

		if ( isNullable ) {
			result.append("NULL ");
		} else {
			result.append("NOT NULL ");
		}

		/*
		 * Mysql uses auto_increment
		 * Oracle uses sequences or table triggers to imitate auto_increment
		 * Sql Server uses identity
		 */
		if (autoIncrement) {
			result.append(" auto_increment");
		}

	}


	protected void appendColumnDefinition(StringBuffer result, String columnName, String columnTypeName, int scale, int precision) {
		result.append( columnName );
		result.append( ' ' );
		result.append( columnTypeName );
		/*
		 * Only append precision for lengths below 65535 (some databases
		 * indicate a large column-length with a very high precision).
		 */
		if (precision < 65535 )	{
			result.append( '(' );
			result.append( precision );
			if ( scale > 0 )	{
				result.append(',');
				result.append(scale);
			}
			result.append( ") " );
		} else {
			result.append( ' ' );
		}
	}


	/**
	 * Execute a query without a fetch size hint.
	 * Returns a resultset.
	 * 
	 * @param sql            sql statement as String
	 * @return ResultSet     result of the query
	 * @throws Exception     SQLException, other exceptions due to not-connected state
	 */
	public ResultSet executeQuery( String sql ) throws Exception {
		return executeQuery( sql, 0 );
	}


	/**
	 * Execute the sql statement and return a resultset
	 * based on the given fetch size.
	 * 
	 * @param sql            sql statement as String
	 * @param fetchSize      fetch size hint for the driver (only applied when > 0)
	 * @return resultset     result of the query
	 * @throws Exception     SQLException, other exceptions due to not-connected state
	 */
	public ResultSet executeQuery( String sql, int fetchSize ) throws Exception {
		// The statement is left open because closing it would also close the returned ResultSet.
		println( sql );
		Statement stmt = null;
		try {
			if ( Log.debug( ) ) {
				Log.debug( "Database.class:executeQuery(String, int) -> "
						+ "sql-statement = " + sql );
			}
			stmt = this.connection.createStatement( );
			if ( fetchSize > 0 ) {
				stmt.setFetchSize( fetchSize );
			}
			return stmt.executeQuery( sql );
		} catch ( SQLException e ) {
			if ( Log.debug( ) ) {
				Log.debug( "SQL-ERROR: "
						+ "Database.class:executeQuery(String, int) -> "
						+ "sql-statement = " + sql + "\n -> error = "
						+ e.getMessage( ) );
			}
			throw new Exception( e );
		}
	}


	/**
	 * Execute the given sql statement.
	 * 
	 * @param sql            sql statement
	 * @throws Exception     SQLException, other exceptions due to not-connected state
	 */
	public void execute( String sql ) throws Exception {
		println( sql );
		Statement stmt = null;
		try {
			if ( Log.debug( ) ) {
				Log.debug( "Database.class:execute(String) -> "
						+ "sql-statement = " + sql );
			}
			stmt = this.connection.createStatement( );
			stmt.execute( sql );
		} catch ( SQLException e ) {
			if ( Log.debug( ) ) {
				Log.debug( "SQL-ERROR: "
						+ "Database.class:execute(String) -> "
						+ "sql-statement = " + sql + "\n -> error = "
						+ e.getMessage( ) );
			}
			throw new Exception( e );
		} finally {
			try {
				if ( stmt != null ) {
					stmt.close( );
				}
			} catch ( SQLException e ) {
				/* do nothing */
			}
		}
	}
	
	
	/**
	 * Returns a list of all tables in the database.
	 * 
	 * @return Collection<String>		Names of all tables present in the provided library.
	 * @throws Exception				SQLException, other exceptions due to not-connected state.
	 */
	public Collection<String> listTables( ) throws Exception {

		// Restricted to this library's schema. getTables orders rows by catalog and schema, so
		// stopping at the first change returns only the first catalog/schema group. This matters
		// when library is null and every schema matches.
		Collection<String> result = new ArrayList<String>( );
		ResultSet rs = null;
		String catalog = null;
		String schema  = this.library;

		try {

			DatabaseMetaData dbm = this.connection.getMetaData( );
			String[] types = { "TABLE" };
			rs = dbm.getTables( null, schema, null, types );
			int columnCount = rs.getMetaData( ).getColumnCount( );

			while ( rs.next( ) ) {
				if ( catalog == null ) {
					catalog = rs.getString( 1 );
					schema = rs.getString( 2 );
				} else if ( !catalog.equals( rs.getString( 1 ) )
						|| !Objects.equals( schema, rs.getString( 2 ) ) ) {
					break;
				}
				String tableName = rs.getString( "TABLE_NAME" );
				if ( debug ) {
					// Debug output prints every metadata column of the row before the name.
					for ( int i = 0; i < columnCount; ++i ) {
						System.out.print( rs.getString( i+1 ) + ", " );
					}
					println( tableName );
				}
				result.add( tableName );
			}
		} catch ( SQLException e ) {
			throw new Exception( e );
		} finally {
			if ( rs != null ) {
				try {
					rs.close( );
				} catch ( SQLException e ) {
					/* do nothing */
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Returns true when the given table exists in the database,
	 * false otherwise.
	 * 
	 * @param table					the table name
	 * @return						return true when table exists
	 * @throws Exception			SQLException
	 */
	public boolean tableExists( String table ) throws Exception {

		boolean result = false;
		ResultSet rs = null;

		try {

			DatabaseMetaData dbm = this.connection.getMetaData( );
			String[] types = { "TABLE" };
			// Null catalog and schema match a same-named table in any schema. The name is a
			// pattern, so '_' and '%' act as wildcards.
			rs = dbm.getTables( null, null, table, types);
			result = rs.next( );
			rs.close( );
		} catch ( SQLException e ) {
			throw new Exception( e );
		} finally {
			if ( rs != null ) {
				try {
					rs.close( );
				} catch ( SQLException e ) {
					/* do nothing */
				}
			}
		}
		return result;
	}


	/**
	 * Returns the column names of the given table.
	 * 
	 * @return Collection<String> 
	 * @throws Exception
	 */
	public Collection<String> listColumns( String schema, String table ) throws Exception {

		Collection<String> result = new ArrayList<String>( );
		ResultSet rs = null;

		try {

			DatabaseMetaData dbm = this.connection.getMetaData( );
			// If the pattern matches columns of several tables, only the first occurrence of each
			// name is kept, in metadata order.
			rs = dbm.getColumns( null, schema, table, null );

			while ( rs.next( ) ) {
				String column = rs.getString( "COLUMN_NAME" );
				/* Geen dubbele kolommen toevoegen. */
				if ( !result.contains( column ) ) {
					println( column );
					result.add( column );
				}
			}
		} catch ( SQLException e ) {
			throw new Exception( e );
		} finally {
			if ( rs != null ) {
				try {
					rs.close( );
				} catch ( SQLException e ) {
					/* do nothing */
				}
			}
		}
		
		return result;
	}


	/**
	 * Prints only when debug logging was enabled when this object was created.
	 */
	private void println( String text ) {
		if ( this.debug ) {
			System.out.println( text );
		}
	}


	/**
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public PreparedStatement prepareStatement( String sql ) throws Exception {
		return this.connection.prepareStatement( sql );
	}


	/**
	 * Commit the current transaction.
	 * 
	 * @throws Exception
	 */
	public void commit( ) throws Exception {
		this.connection.commit( );
	}
}
