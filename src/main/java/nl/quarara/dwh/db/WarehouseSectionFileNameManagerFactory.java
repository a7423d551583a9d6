package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.WarehouseSectionFileNameManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Factory class to retrieve a WarehouseSectionFileNameManager instance in an application.
 */
public class WarehouseSectionFileNameManagerFactory {


	/**
	 * Retrieves an instance of a WarehouseSectionFileNameManager.
 	 * Use the WarehouseSectionFileNameManager to retrieve WarehouseSectionFileName instances as well
 	 * as to perform multiple record operations.
	 */
	public static WarehouseSectionFileNameManager getInstance() {
		// Both overloads hand off to WarehouseSectionFileNameManager_Impl; this one passes no
		// DBData, so which database is used is left to that class.
		return WarehouseSectionFileNameManager_Impl.getInstance();
	}


	/**
	 * 
	 * @param dbd the database descriptor
	 * @return an instance of a WarehouseSectionFileNameManager for the given DBData
	 */
	public static WarehouseSectionFileNameManager getInstance(DBData dbd) {
		return WarehouseSectionFileNameManager_Impl.getInstance(dbd);
	}

}
