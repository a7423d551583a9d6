/*
 * Maps ScheduleHeader to table SCHEDHDR through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of ScheduleHeader: table SCHEDHDR, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataScheduleHeader extends PersistenceMetaData
{
	private static final PersistenceMetaDataScheduleHeader instance = new PersistenceMetaDataScheduleHeader();

	private PersistenceMetaDataScheduleHeader()
	{
		super("ScheduleHeader", "SCHEDHDR");
		// ScheduleId alone is the key; it is the value a ScheduleHeaderReferenceField stores.
		addField("ScheduleId", "SCHEDID", "int", 5, true);
		addField("Description", "DESCR", "String", 50, false);
		addField("State", "STATE", "String", 1, false);
		addField("Cron", "CRON", "String", 255, false);
		addField("LastRuntime", "LASTRUN", "Timestamp", 0, false);
	}

	public static PersistenceMetaDataScheduleHeader getInstance()
	{
		return instance;
	}
}
