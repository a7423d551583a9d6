package nl.quarara.dwh;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;

/**
 * DB Persistence Manager.
 * 
 */
public class DwhDBPersistenceManager extends DBPersistenceManager {
	/**
	 * Get the DB Connection Provider for the dwh database.
	 * 
	 * @return The DB Connection Provider.
	 * @throws Exception
	 */
	public static ConnectionProvider getConnectionProvider() throws Exception {
		// Uses the same "dwh" name as DwhDBConfigProperties and DataTransferrer.
		return getConnectionProvider("dwh");
	}
}
