package nl.quarara.copydb;

/**
 * Factory-class to instatiate the right Database-subclass based on the
 * driver description.
 */
public class DatabaseFactory {

	/**
	 * Unknown driver names fall back to DatabaseImpl, which loads the named driver itself.
	 */
	public static Database getInstance ( String driver ) {
		if ( DB400Database.driver.equals( driver ) ) {
			return new DB400Database( );
		} else if ( SQLServerDatabase.driver.equals( driver ) ) {
			return new SQLServerDatabase( );
		} else if ( MySQLDatabase.driver.equals( driver ) ) {
			return new MySQLDatabase( );
		}
		
		return new DatabaseImpl( driver );
	}
}
