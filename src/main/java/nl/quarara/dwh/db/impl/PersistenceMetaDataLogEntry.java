/*
 * Maps LogEntry to table LOGENTRY through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of LogEntry: table LOGENTRY, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataLogEntry extends PersistenceMetaData
{
	private static final PersistenceMetaDataLogEntry instance = new PersistenceMetaDataLogEntry();

	private PersistenceMetaDataLogEntry()
	{
		super("LogEntry", "LOGENTRY");
		addField("ScheduleId", "SCHEDID", "int", 5, true);
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("WarehouseLib", "DWHLIB", "String", 10, true);
		addField("DataLib", "DTALIB", "String", 10, true);
		// Timestamp is part of the key, so one schedule can hold many messages for the same
		// application and libraries as long as their times differ.
		addField("Timestamp", "TIMESTAMP", "Timestamp", 0, true);
		addField("Message", "MESSAGE", "String", 255, false);
		addField("Severity", "SEVERITY", "int", 1, false);
	}

	public static PersistenceMetaDataLogEntry getInstance()
	{
		return instance;
	}
}
