/*
 * Maps Warehouse to table WAREHOUSE through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of Warehouse: table WAREHOUSE, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataWarehouse extends PersistenceMetaData
{
	private static final PersistenceMetaDataWarehouse instance = new PersistenceMetaDataWarehouse();

	private PersistenceMetaDataWarehouse()
	{
		super("Warehouse", "WAREHOUSE");
		// Keyed like ApplicationDBLevel, by application id and database level.
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("DBLevel", "DBLEVEL", "String", 10, true);
		addField("Description", "DESCR", "String", 30, false);
		addField("Library", "LIBRARY", "String", 10, false);
		addField("Version", "VERSION", "int", 5, false);
	}

	public static PersistenceMetaDataWarehouse getInstance()
	{
		return instance;
	}
}
