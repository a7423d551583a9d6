/*
 * Maps ScheduleDetail to table SCHEDDET through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of ScheduleDetail: table SCHEDDET, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataScheduleDetail extends PersistenceMetaData
{
	private static final PersistenceMetaDataScheduleDetail instance = new PersistenceMetaDataScheduleDetail();

	private PersistenceMetaDataScheduleDetail()
	{
		super("ScheduleDetail", "SCHEDDET");
		addField("ScheduleId", "SCHEDID", "int", 5, true);
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("WarehouseLib", "DWHLIB", "String", 10, true);
		addField("DataLib", "DTALIB", "String", 10, true);
		// The key joins schedule, application, both libraries, action and section.
		// SeqNrForExecution, the value ScheduleDetailComparator sorts on, stays outside the key,
		// so it can change without changing which row it is.
		addField("Action", "ACTION", "String", 1, true);
		addField("Section", "SECTION", "int", 3, true);
		addField("SeqNrForExecution", "SEQNR", "int", 3, false);
	}

	public static PersistenceMetaDataScheduleDetail getInstance()
	{
		return instance;
	}
}
