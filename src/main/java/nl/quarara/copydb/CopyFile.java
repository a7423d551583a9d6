/*
 * Copies a list of iSeries files to SQL Server, one CopyFileBean at a time. Source connection
 * settings come from the dwh configuration and target settings from sql_server.properties. For
 * each bean it builds both JDBC URLs, closes the previous pair of connections, opens a new pair
 * through DatabaseFactory and hands them to a fresh CopyDataBase.
 */
package nl.quarara.copydb;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import nl.quarara.dwh.DBPropertiesHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfig;
import nl.quarara.util.PropertiesHelper;

public class CopyFile {

	public static void copy( Collection<CopyFileBean> dataToCopy ) throws Exception {
		// Parameter append = true dan aan bestaande bestand toevoegen
		// Parameter libraryFrom = library in iSeries
		// Parameter libraryTo = library in SQL-database
		// Parameter filenName = naam bestand in iSeries = naam tabel in SQL

		boolean debug = Log.debug( );

		Database sourceDatabase = null;
		Database targetDatabase = null;

		try {
			// *** DWH Properties ***
			DBPropertiesHelper.getProperties( );
			String sourceDriver   = DBConfig.getJDBCDriver( "dwh" );
			String sourceSystem   = DBPropertiesHelper.getSystem( );
			String sourceUser     = DBConfig.getUser( "dwh" );
			String sourcePassword = DBConfig.getPassword( "dwh" );
			
			// *** SQL-server properties ***
			// SQL-server - database & host gegevens worden opgegeven in -->
			// --> sql_server.properties
			Properties sqlServerProperties = PropertiesHelper.getProperties( "sql_server.properties" );
			String targetDriver   = SQLServerDatabase.driver;
			String targetSystem   = sqlServerProperties.getProperty( "sql_02_systeem" );
			String targetUser     = sqlServerProperties.getProperty( "sql_03_user" );
			String targetPassword = sqlServerProperties.getProperty( "sql_04_password" );
			// Fetch and batch sizes are optional: blank or missing values keep CopyDataBase's -1
			// defaults, and a non-numeric value makes parseInt throw, which ends the whole run in
			// the catch below.
			String fetchsize = sqlServerProperties.getProperty( "sql_05_fetch_size" );
			String batchsize = sqlServerProperties.getProperty( "sql_06_batch_size" );
			
			if ( debug ) {
				Log.debug( "Datawarehouse datatransfer iSeries -> SQL-server - Start" );
				Log.debug( "System 1: systemname/user = " + 
						sourceSystem + "/" + sourceUser );
				Log.debug( "System 2: systemname/user = " + 
						targetSystem + "/" + targetUser );
			}
			for ( Iterator<CopyFileBean> iter = dataToCopy.iterator( ); iter.hasNext( ); ) {
				CopyFileBean bean = iter.next( );
				String libraryFrom = bean.getLibraryFrom( );
				String libraryTo   = bean.getLibraryTo( );
				String fileName    = bean.getFileName( );
				boolean append     = bean.getAppend( );
				
				// libraryFrom becomes the AS/400 library list, which DB400Database later reads
				// back as the source schema, and libraryTo becomes the SQL Server database name on
				// port 1433.
				String sourceUrl = "jdbc:as400://" + sourceSystem + ";libraries=" + libraryFrom 
						+ ";user=" + sourceUser + ";password=" + sourcePassword + ";" + "prompt=false;";
				String targetUrl = "jdbc:sqlserver://" + targetSystem + ":" + 1433
						+ ";DatabaseName=" + libraryTo 
						+ ";user=" + targetUser + ";password=" + targetPassword + ";";
				if ( debug ) {
					if ( libraryFrom.equals( libraryTo ) ) {
						Log.debug( "Copying " + libraryFrom + "/" + fileName );
					} else {
						Log.debug( "Copying " + libraryFrom + "/" + fileName 
								+ " to library = " + libraryTo );
					}
				}
				// Close (and commit) the connections of the previous file
				if ( sourceDatabase != null ) {
					sourceDatabase.close( );
				}
				if ( targetDatabase != null ) {
					targetDatabase.close( );
				}
				// The factory picks the subclass by driver class name; the target driver is always
				// the SQL Server one.
				sourceDatabase = DatabaseFactory.getInstance( sourceDriver );
				sourceDatabase.connect( sourceUrl );
				targetDatabase = DatabaseFactory.getInstance( targetDriver );
				targetDatabase.connect( targetUrl );
				CopyDataBase copyDataBase = new CopyDataBase( );
				copyDataBase.setSource( sourceDatabase );
				copyDataBase.setTarget( targetDatabase );
				if ( fetchsize != null && fetchsize.trim( ).length( ) > 0 ) {
					copyDataBase.setFetchSize( Integer.parseInt( fetchsize.trim( ) ) );
				}
				if ( batchsize != null && batchsize.trim( ).length( ) > 0 ) {
					copyDataBase.setBatchSize( Integer.parseInt( batchsize.trim( ) ) );
				}
				copyDataBase.exportFile( fileName, append );
			}
		} catch (Exception e ) {
			Log.error( e );
			if ( debug ) {
				Log.debug( "Datawarehouse datatransfer iSeries -> SQL-server - Error: "
						+ e.getMessage( ) );
			}
		} finally {
			try {
				// If no bean reached connect, these references are null and the resulting
				// exception is swallowed like any close failure; close commits open work before
				// closing.
				sourceDatabase.close( );
			} catch ( Exception e ) {
				/* ignore */
			}
			try {
				targetDatabase.close( );
			} catch ( Exception e ) {
				/* ignore */
			}
			if ( debug ) {
				Log.debug( "Datawarehouse datatransfer iSeries -> SQL-server - End" );
			}
		}
	}
}
