/*
 * Tests the DDL helpers of DB400Database and SQLServerDatabase: type cleanup, the library name
 * taken from the URL, column text and its extension, and whole CREATE and DROP statements. Most
 * checks call the methods directly on new instances. createStatementIsBuiltByTheTarget first
 * creates a real table through a connection in a fresh stubs.home, then generates its CREATE for
 * each target.
 */
package nl.quarara.copydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * The DDL rules of the two Database subclasses the copy program uses (IBM i source, SQL Server
 * target): type mapping, library from the URL, column definition and its extension, and the
 * CREATE TABLE they build together.
 */
public class DatabaseDdlTest {

	@Test
	public void processTypeMapsEachDatabasesOwnTypes( ) {
		DB400Database db400 = new DB400Database( );
		// The cases show that spaces are trimmed and that a "()" or bracketed suffix is dropped
		// along with FOR BIT DATA. Where something is dropped the result is upper case, while "
		// Date " only loses its spaces.
		assertEquals( "CHAR", db400.processType( " CHAR() FOR BIT DATA ", 10 ) );
		assertEquals( "VARCHAR", db400.processType( "varchar() for bit data", 10 ) );
		assertEquals( "DATE", db400.processType( "date (iso)", 10 ) );
		assertEquals( "Date", db400.processType( " Date ", 10 ) );
		assertEquals( "DATETIME", new SQLServerDatabase( ).processType( " DATETIME ", 23 ) );
	}

	@Test
	public void libraryComesFromTheUrl( ) throws Exception {
		DB400Database db400 = new DB400Database( );
		// The libraries parameter is found in any letter case and wherever it stands in the URL,
		// and its value is returned in upper case.
		assertEquals( "ABC", db400.extractLibraryNameFromURL( "jdbc:as400://sys;libraries=abc;user=u" ) );
		assertEquals( "LIB", db400.extractLibraryNameFromURL( "jdbc:as400:sys;user=u;LIBRARIES=Lib" ) );

		SQLServerDatabase sqlServer = new SQLServerDatabase( );
		assertEquals( "IBSDWH", sqlServer.extractLibraryNameFromURL( "jdbc:sqlserver://h:1433;DatabaseName=ibsdwh;user=x" ) );
		assertEquals( "DWH", sqlServer.extractLibraryNameFromURL( "jdbc:sqlserver://h:1433;user=x;databasename=dwh" ) );
		// SQLServerDatabase takes DatabaseName instead, and a URL without it gives null.
		assertNull( sqlServer.extractLibraryNameFromURL( "jdbc:sqlserver://h:1433;user=x" ) );
	}

	@Test
	public void columnDefinitionFollowsTheTarget( ) {
		Database db400 = new DB400Database( );
		// DB400Database writes the type as given. TIMESTAMP with scale 6 and precision 26 becomes
		// TIMESTAMP(26,6).
		assertEquals( "D date ", column( db400, "D", "date", 0, 10 ) );
		assertEquals( "S TIMESTAMP(26,6) ", column( db400, "S", "TIMESTAMP", 6, 26 ) );

		Database sqlServer = new SQLServerDatabase( );
		// SQLServerDatabase turns DATE, TIME and TIMESTAMP into DATETIME and BLOB into
		// VARBINARY(MAX). INTEGER gets no length, and CHAR gets its precision, here 5. Every
		// column ends with a space.
		assertEquals( "D DATETIME ", column( sqlServer, "D", "DATE", 0, 10 ) );
		assertEquals( "T DATETIME ", column( sqlServer, "T", "time", 0, 8 ) );
		assertEquals( "S DATETIME ", column( sqlServer, "S", "TIMESTAMP", 6, 26 ) );
		assertEquals( "B VARBINARY(MAX) ", column( sqlServer, "B", "BLOB", 0, 1048576 ) );
		assertEquals( "I INTEGER ", column( sqlServer, "I", "INTEGER", 0, 10 ) );
		assertEquals( "C CHAR(5) ", column( sqlServer, "C", "CHAR", 0, 5 ) );
	}

	@Test
	public void extensionAddsUnsignedNullabilityAndAutoIncrement( ) {
		Database base = new SQLServerDatabase( );
		// The arguments are isNumeric, unsigned, isNullable and autoIncrement. UNSIGNED appears
		// only when both numeric and unsigned are set: in the third case unsigned is true but
		// numeric is false, and no UNSIGNED is written.
		assertEquals( "NULL ", extension( base, true, false, true, false ) );
		assertEquals( "UNSIGNED NOT NULL  auto_increment", extension( base, true, true, false, true ) );
		assertEquals( "NOT NULL ", extension( base, false, true, false, false ) );

		Database db400 = new DB400Database( );
		// For a nullable column DB400Database writes nothing, where SQLServerDatabase writes "NULL
		// ". Both write the same text for the unsigned, not-null, auto-increment case.
		assertEquals( "", extension( db400, true, false, true, false ) );
		assertEquals( "UNSIGNED NOT NULL  auto_increment", extension( db400, true, true, false, true ) );
	}

	@Test
	public void createStatementIsBuiltByTheTarget( ) throws Exception {
		String stubsHome = System.getProperty( "stubs.home" );
		// The property is replaced with a fresh directory and restored in the finally block, as in
		// CopyDataBaseTest.
		System.setProperty( "stubs.home", new File( stubsHome == null ? "target/stubs" : stubsHome, "copydb-" + System.nanoTime( ) ).getAbsolutePath( ) );
		try {
			Database source = new DB400Database( );
			source.connect( "jdbc:as400://ddl;libraries=lib;user=u;password=p" );
			source.execute( "CREATE SCHEMA LIB" );
			source.execute( "CREATE TABLE LIB.T (NAME VARCHAR(30), ID DECIMAL(7,0) NOT NULL, D DATE, CODE CHAR(2) NOT NULL, PRIMARY KEY (ID, CODE))" );
			source.close( );
			// The table is created on one connection, and the CREATE is generated on a new
			// connection after that one is closed.
			source.connect( "jdbc:as400://ddl;libraries=lib;user=u;password=p" );
			Database target = new SQLServerDatabase( );
			target.connect( "jdbc:sqlserver://ddl.example:1433;DatabaseName=T;" );

			// With SQLServerDatabase as target: no library prefix, NULL on nullable columns, DATE
			// becomes DATETIME and DECIMAL(7,0) becomes DECIMAL(7). The key columns keep their
			// declared order, ID then CODE.
			assertEquals( "CREATE TABLE T ( NAME CHARACTER VARYING(30) NULL ,ID DECIMAL(7) NOT NULL ,D DATETIME NULL "
					+ ",CODE CHARACTER(2) NOT NULL ,PRIMARY KEY(ID,CODE) )", source.generateCreate( "T", target ) );
			// With the source as its own target: the table is qualified as LIB.T, nullable columns
			// get no NULL, and DATE stays DATE.
			assertEquals( "CREATE TABLE LIB.T ( NAME CHARACTER VARYING(30) ,ID DECIMAL(7) NOT NULL ,D DATE "
					+ ",CODE CHARACTER(2) NOT NULL ,PRIMARY KEY(ID,CODE) )", source.generateCreate( "T", source ) );
			assertEquals( "DROP TABLE T", source.generateDrop( "T" ) );
			source.close( );
			target.close( );
		} finally {
			if ( stubsHome == null ) {
				System.clearProperty( "stubs.home" );
			} else {
				System.setProperty( "stubs.home", stubsHome );
			}
		}
	}

	private static String column( Database database, String name, String type, int scale, int precision ) {
		StringBuffer result = new StringBuffer( );
		database.appendColumnDefinition( result, name, type, scale, precision );
		return result.toString( );
	}

	private static String extension( Database database, boolean isNumeric, boolean unsigned, boolean isNullable, boolean autoIncrement ) {
		StringBuffer result = new StringBuffer( );
		database.appendColumnDefinitionExtension( result, isNumeric, unsigned, isNullable, autoIncrement );
		return result.toString( );
	}
}
