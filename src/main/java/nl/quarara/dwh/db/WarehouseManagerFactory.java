package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.WarehouseManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Factory class to retrieve a WarehouseManager instance in an application.
 */
public class WarehouseManagerFactory {


	/**
	 * Retrieves an instance of a WarehouseManager.
 	 * Use the WarehouseManager to retrieve Warehouse instances as well
 	 * as to perform multiple record operations.
	 */
	public static WarehouseManager getInstance() {
		// Both overloads hand off to WarehouseManager_Impl; this one passes no DBData, so the
		// choice of database is left to that class.
		return WarehouseManager_Impl.getInstance();
	}


	/**
	 * 
	 * @param dbd the database descriptor
	 * @return an instance of a WarehouseManager for the given DBData
	 */
	public static WarehouseManager getInstance(DBData dbd) {
		return WarehouseManager_Impl.getInstance(dbd);
	}

}
