/*
 * Copies table structure and rows from a source Database to a target Database over JDBC. Callers
 * set source and target first; exportDatabase then creates each table that listTables reports on
 * the target and copies the data of those it managed to create, while exportFile does the same for
 * one named table, optionally appending. Table creation and copying share the tables list, and
 * copyTable reads with fetchSize and writes with batchSize.
 */
package nl.quarara.copydb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jeelog.Log;

/**
 * Class to copy a database or a file to another (possibly different type) database.
 */
public class CopyDataBase {
	private boolean debug = Log.debug();
	private Database source;
	private Database target;
	/**
	 * Tables whose CREATE succeeded, in creation order; copyTableData copies exactly these, and
	 * exportFile adds its table here as well.
	 */
	private List<String> tables = new ArrayList<String>( );
	/**
	 * -1 means unset: neither a fetch size hint nor batching is applied unless the value is above
	 * zero.
	 */
	private int fetchSize = -1;
	private int batchSize = -1;

	public Database getSource( ) {
		return source;
	}


	public void setSource( Database source ) {
		this.source = source;
	}


	public Database getTarget( ) {
		return target;
	}


	public void setTarget( Database target ) {
		this.target = target;
	}


	public void createTable( String table ) throws Exception {
		// The drop runs on the target before the new DDL is executed; that DDL is built from
		// source metadata in the target's dialect.
		if ( this.target.tableExists( table ) ) {
			String sql = this.source.generateDrop( table );
			if ( this.debug ) {
				Log.debug( "Create table: first drop old table -> " + sql );
			}
			this.target.execute( sql );
		}
		String sql = this.source.generateCreate( table, this.target );
		if ( this.debug ) {
			Log.debug( "Create table: sql for new table -> " + sql );
		}
		this.target.execute( sql );
	}


	private void createTables( ) throws Exception {
		if ( this.debug ) {
			Log.debug( "Create tables." );
		}
		Collection<String> list = this.source.listTables( );
		for ( Iterator<String> iter = list.iterator( ); iter.hasNext( ); ) {
			String table = iter.next( );
			try {
				if ( this.debug ) {
					Log.debug( "Create table: " + table );
				}
				createTable( table );
				this.tables.add( table );
			} catch (Exception e ) {
				e.printStackTrace( );
			}
		}
		this.target.commit( );
	}


	private void copyTable( String schema, String table ) throws Exception {
		StringBuffer selectSQL = new StringBuffer( );
		StringBuffer insertSQL = new StringBuffer( );
		StringBuffer values = new StringBuffer( );
		Collection<String> columns = this.source.listColumns( schema, table );
		if ( this.debug ) {
			Log.debug( "Copy table: " + table + " (Nbr of columns = " + columns.size( ) + ")" );
		}
		selectSQL.append( "SELECT " );
		insertSQL.append( "INSERT INTO " );
		insertSQL.append( table );
		insertSQL.append( "(" );
		boolean first = true;
		// One pass builds all three lists in the same column order, so parameter i of the insert
		// matches result column i of the select. For columns A,B of table T this gives SELECT A,B
		// FROM T and INSERT INTO T(A,B) VALUES (?,?).
		for ( Iterator<String> iter = columns.iterator( ); iter.hasNext( ); ) {
			String column = iter.next( );
			if ( !first ) {
				selectSQL.append( "," );
				insertSQL.append( "," );
				values.append( "," );
			} else {
				first = false;
			}
			selectSQL.append( column );
			insertSQL.append( column );
			values.append( "?" );
		}
		selectSQL.append( " FROM " );
		selectSQL.append( table );
		insertSQL.append( ") VALUES (" );
		insertSQL.append( values );
		insertSQL.append( ")" );
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = this.target.prepareStatement( insertSQL.toString( ) );
			rs = this.source.executeQuery( selectSQL.toString( ), this.fetchSize );
			int rows = 0;
			int inBatch = 0;

			while ( rs.next( ) ) {
				++rows;
				for ( int i = 1; i <= columns.size( ); ++i ) {
					statement.setObject( i, rs.getObject( i ) );
				}
				// With batchSize 100 and 250 rows, batches execute and commit at rows 100 and 200,
				// and the last 50 are flushed after the loop. Without batching each row executes
				// alone and is not committed here.
				if ( this.batchSize > 0 ) {
					statement.addBatch( );
					++inBatch;
					if ( inBatch >= this.batchSize ) {
						statement.executeBatch( );
						this.target.commit( );
						inBatch = 0;
					}
				} else {
					statement.execute( );
				}
			}
			if ( inBatch > 0 ) {
				statement.executeBatch( );
				this.target.commit( );
			}
			if ( this.debug ) {
				Log.debug( "Copy table: " + table + " (" + rows + " rows copied)" );
			}
		} catch ( SQLException e ) {
			throw new Exception( e );
		} finally {
			try {
				if ( statement != null ) {
					statement.close( );
				}
			} catch ( SQLException e ) {
				throw new Exception( e );
			}
			try {
				if ( rs != null ) {
					// Closing the statement of executeQuery closes its result set too.
					rs.getStatement( ).close( );
				}
			} catch ( SQLException e ) {
				throw new Exception( e );
			}
		}
	}


	private void copyTableData( ) throws Exception {
		if ( this.debug ) {
			Log.debug( "Copy tables. (Nbr of tables = " + this.tables.size( ) + ")" );
		}
		for ( Iterator<String> iter = this.tables.iterator( ); iter.hasNext( ); ) {
			String table = iter.next( );
			copyTable( this.source.getLibrary( ), table );
		}
	}


	public void exportDatabase( ) throws Exception {
		createTables( );
		copyTableData( );
	}


	public void exportFile( String table, boolean append ) throws Exception {
		boolean doCopy = true;
		// The table is recreated, dropping any existing one, unless appending to a table that
		// already exists; if that creation fails, no rows are copied.
		if ( !append || !this.target.tableExists( table ) ) {
			try {
				if ( this.debug ) {
					Log.debug( "Create table: " + table );
				}
				createTable( table );
				this.tables.add( table );
				this.target.commit( );
			} catch (Exception e ) {
				e.printStackTrace( );
				doCopy = false;
			}
		}
		if ( doCopy ) {
			copyTable( this.source.getLibrary( ), table );
		}
	}


	public void setFetchSize( int fetchSize ) {
		this.fetchSize = fetchSize;
	}


	public void setBatchSize( int batchSize ) {
		this.batchSize = batchSize;
	}
}
