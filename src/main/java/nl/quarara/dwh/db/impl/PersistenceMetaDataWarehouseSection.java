/*
 * Maps WarehouseSection to table DWHSECTION through one shared instance built when the class
 * loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of WarehouseSection: table DWHSECTION, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataWarehouseSection extends PersistenceMetaData
{
	private static final PersistenceMetaDataWarehouseSection instance = new PersistenceMetaDataWarehouseSection();

	private PersistenceMetaDataWarehouseSection()
	{
		super("WarehouseSection", "DWHSECTION");
		// The key is application, DB level, action and section. Command is held as byte[], with
		// length 0.
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("DBLevel", "DBLEVEL", "String", 10, true);
		addField("Action", "ACTION", "String", 1, true);
		addField("Section", "SECTION", "int", 3, true);
		addField("SectionDescription", "SECDESCR", "String", 40, false);
		addField("Command", "COMMAND", "byte[]", 0, false);
	}

	public static PersistenceMetaDataWarehouseSection getInstance()
	{
		return instance;
	}
}
