package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of Link: table DWHLINK, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataLink extends PersistenceMetaData
{
	private static final PersistenceMetaDataLink instance = new PersistenceMetaDataLink();

	private PersistenceMetaDataLink()
	{
		super("Link", "DWHLINK");
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("Datalib", "DTALIB", "String", 10, true);
		addField("DatalibSql", "DTALIBSQL", "String", 10, false);
	}

	public static PersistenceMetaDataLink getInstance()
	{
		return instance;
	}
}
