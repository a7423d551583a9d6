/*
 * Runs the copy program and CopyDataBase against the AS400 source URL and the SQLSERVER target
 * URL. Each test gets a new stubs.home directory, and the previous setting is restored afterwards.
 * Tables are set up and read back with plain JDBC through sql and query. The tests check which
 * tables and key columns arrive, how values look on the target, that every batch is committed, and
 * that exportFile appends rows to a table the target already has.
 */
package nl.quarara.copydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The copy program and the batch and commit paths of CopyDataBase, on the IBM i and SQL Server
 * stand-ins in a fresh stubs.home.
 */
public class CopyDataBaseTest {
	private static final String AS400 = "jdbc:as400://as400host.example;libraries=IBSDWHFIS;user=u;password=p;";
	private static final String SQLSERVER = "jdbc:sqlserver://sqlserver.example:1433;DatabaseName=IBSDWHFIS;user=sa;password=p;";
	private String stubsHome;

	@Before
	public void freshStubsHome( ) throws Exception {
		this.stubsHome = System.getProperty( "stubs.home" );
		// A name ending in System.nanoTime gives each test a directory of its own under the old
		// stubs.home, or under target/stubs when that property is not set.
		File home = new File( this.stubsHome == null ? "target/stubs" : this.stubsHome, "copydb-" + System.nanoTime( ) );
		System.setProperty( "stubs.home", home.getAbsolutePath( ) );
		// Loads both JDBC drivers so that DriverManager can resolve the two URLs.
		Class.forName( DB400Database.driver );
		Class.forName( SQLServerDatabase.driver );
		// The schema matches the library named in the AS400 URL, which the copy reads its tables
		// from.
		sql( AS400, "CREATE SCHEMA IBSDWHFIS" );
	}

	@After
	public void restoreStubsHome( ) {
		// Restores the old property, or clears it when there was none, so later tests see the same
		// setting as before.
		if ( this.stubsHome == null ) {
			System.clearProperty( "stubs.home" );
		} else {
			System.setProperty( "stubs.home", this.stubsHome );
		}
	}

	@Test
	public void copiesEveryTableOfTheLibrary( ) throws Exception {
		// CUSTOMER has a two-column key, NULLs and date and time values. USERS has no key at all.
		sql( AS400, "CREATE TABLE CUSTOMER (ID INTEGER NOT NULL, CODE CHAR(5) NOT NULL, NAME VARCHAR(40), "
				+ "BALANCE DECIMAL(11,2), SINCE DATE, SEEN TIMESTAMP, PRIMARY KEY (ID, CODE))",
				"INSERT INTO CUSTOMER VALUES (1, 'A1', 'Jansen', 123.45, DATE '2014-03-01', TIMESTAMP '2015-01-02 10:11:12'), "
						+ "(2, 'B2', NULL, -7.10, NULL, NULL)",
				"CREATE TABLE USERS (LINE NUMERIC(5,0), REMARK VARCHAR(200))",
				"INSERT INTO USERS VALUES (1, 'no key')",
				// SQL Server takes no length on SMALLINT: the target cannot create this table
				"CREATE TABLE STOCK (ITEM CHAR(10), QTY SMALLINT)",
				"INSERT INTO STOCK VALUES ('BOLT', 12)" );
		// The target already holds a CUSTOMER with other columns. The assertions below find only
		// the source's columns and rows, so that existing table does not survive the copy.
		sql( SQLSERVER, "CREATE TABLE CUSTOMER (OLD INTEGER)", "INSERT INTO CUSTOMER VALUES (9)" );

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream( );
		// Standard output is captured to check the completion message, and the finally block
		// restores it even if main throws.
		System.setOut( new PrintStream( printed, true ) );
		try {
			TestCopyDataBase.main( new String[0] );
		} finally {
			System.setOut( out );
		}

		assertTrue( printed.toString( ).contains( "Copied database in " ) );
		// CHAR(5) comes back padded as "A1   ", DATE comes back as a timestamp at midnight, and
		// -7.10 keeps its two decimals.
		assertEquals( "1|A1   |Jansen|123.45|2014-03-01 00:00:00.0|2015-01-02 10:11:12.0;2|B2   |null|-7.10|null|null;",
				query( SQLSERVER, "SELECT * FROM CUSTOMER ORDER BY ID" ) );
		// The key columns arrive in order: ID, then CODE.
		assertEquals( "ID;CODE;", query( SQLSERVER, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE "
				+ "WHERE TABLE_NAME = 'CUSTOMER' ORDER BY ORDINAL_POSITION" ) );
		assertEquals( "1|no key;", query( SQLSERVER, "SELECT * FROM USERS" ) );
		// An empty string means no rows, so STOCK was not created on the target.
		assertEquals( "", query( SQLSERVER, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'STOCK'" ) );
	}

	@Test
	public void fullAndLastBatchesAreCommitted( ) throws Exception {
		// 250 rows with a batch size of 100 give batches of 100, 100 and 50. A count of 250 shows
		// that the last, partial batch was also committed.
		fillOrders( 250 );
		CopyDataBase copy = copy( 100 );
		copy.exportDatabase( );
		assertEquals( "250;", query( SQLSERVER, "SELECT COUNT(*) FROM ORDERS" ) );
		copy.getSource( ).close( );
		copy.getTarget( ).close( );
	}

	@Test
	public void exportFileAppendsToAnExistingTableAndSkipsOneItCannotCreate( ) throws Exception {
		fillOrders( 2 );
		sql( AS400, "CREATE TABLE STOCK (ITEM CHAR(10), QTY SMALLINT)", "INSERT INTO STOCK VALUES ('BOLT', 12)" );
		// The target already has ORDERS with row 7. Appending keeps that row and adds rows 1 and
		// 2.
		sql( SQLSERVER, "CREATE TABLE ORDERS (ORDERNR NUMERIC(9,0), AMOUNT NUMERIC(15,3))", "INSERT INTO ORDERS VALUES (7, 1)" );
		CopyDataBase copy = copy( 10 );
		copy.exportFile( "ORDERS", true );
		copy.exportFile( "STOCK", true );
		copy.getSource( ).close( );
		copy.getTarget( ).close( );
		// The amounts show the target's NUMERIC(15,3) scale, so a source value of 1 reads back as
		// 1.000.
		assertEquals( "1|1.000;2|2.000;7|1.000;", query( SQLSERVER, "SELECT * FROM ORDERS ORDER BY ORDERNR" ) );
		assertEquals( "", query( SQLSERVER, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'STOCK'" ) );
	}

	private void fillOrders( int rows ) throws Exception {
		// SYSTEM_RANGE gives ORDERNR and AMOUNT the same value for each row, from 1 up to rows.
		sql( AS400, "CREATE TABLE ORDERS (ORDERNR NUMERIC(9,0) NOT NULL PRIMARY KEY, AMOUNT NUMERIC(15,3))",
				"INSERT INTO ORDERS SELECT X, X FROM SYSTEM_RANGE(1, " + rows + ")" );
	}

	private CopyDataBase copy( int batchSize ) throws Exception {
		Database source = DatabaseFactory.getInstance( DB400Database.driver );
		source.connect( AS400 );
		Database target = DatabaseFactory.getInstance( SQLServerDatabase.driver );
		target.connect( SQLSERVER );
		CopyDataBase copy = new CopyDataBase( );
		copy.setSource( source );
		copy.setTarget( target );
		// The fetch size stays at 10 in every test, and only the batch size changes.
		copy.setFetchSize( 10 );
		copy.setBatchSize( batchSize );
		return copy;
	}

	private static void sql( String url, String... statements ) throws Exception {
		// All statements run in order on one connection, which is closed afterwards.
		try ( Connection connection = DriverManager.getConnection( url ); Statement statement = connection.createStatement( ) ) {
			for ( String sql : statements ) {
				statement.execute( sql );
			}
		}
	}

	/** The rows as text: values joined by '|', each row ended by ';'. */
	private static String query( String url, String sql ) throws Exception {
		StringBuilder result = new StringBuilder( );
		try ( Connection connection = DriverManager.getConnection( url ); Statement statement = connection.createStatement( );
				ResultSet rs = statement.executeQuery( sql ) ) {
			while ( rs.next( ) ) {
				// For example two rows of (1, "x") and (2, null) give "1|x;2|null;".
				for ( int i = 1; i <= rs.getMetaData( ).getColumnCount( ); i++ ) {
					result.append( i > 1 ? "|" : "" ).append( rs.getObject( i ) );
				}
				result.append( ';' );
			}
		}
		return result.toString( );
	}
}
