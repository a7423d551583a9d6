package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.WarehouseSectionManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Factory class to retrieve a WarehouseSectionManager instance in an application.
 */
public class WarehouseSectionManagerFactory {


	/**
	 * Retrieves an instance of a WarehouseSectionManager.
 	 * Use the WarehouseSectionManager to retrieve WarehouseSection instances as well
 	 * as to perform multiple record operations.
	 */
	public static WarehouseSectionManager getInstance() {
		// Both overloads hand off to WarehouseSectionManager_Impl; this one passes no DBData, so
		// the database used is left to that class.
		return WarehouseSectionManager_Impl.getInstance();
	}


	/**
	 * 
	 * @param dbd the database descriptor
	 * @return an instance of a WarehouseSectionManager for the given DBData
	 */
	public static WarehouseSectionManager getInstance(DBData dbd) {
		return WarehouseSectionManager_Impl.getInstance(dbd);
	}

}
