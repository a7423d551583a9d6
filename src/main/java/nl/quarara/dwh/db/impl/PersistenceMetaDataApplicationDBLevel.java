/*
 * Maps ApplicationDBLevel to table APPDBLEVEL through one shared instance built when the class
 * loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of ApplicationDBLevel: table APPDBLEVEL, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataApplicationDBLevel extends PersistenceMetaData
{
	private static final PersistenceMetaDataApplicationDBLevel instance = new PersistenceMetaDataApplicationDBLevel();

	private PersistenceMetaDataApplicationDBLevel()
	{
		super("ApplicationDBLevel", "APPDBLEVEL");
		// The key is composite, application id plus database level, so there is one row per level
		// of each application.
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("DBLevel", "DBLEVEL", "String", 10, true);
		addField("Description", "DESCR", "String", 30, false);
	}

	public static PersistenceMetaDataApplicationDBLevel getInstance()
	{
		return instance;
	}
}
