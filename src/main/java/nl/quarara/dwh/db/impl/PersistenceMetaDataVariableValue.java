/*
 * Maps VariableValue to table VARVALUE through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of VariableValue: table VARVALUE, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataVariableValue extends PersistenceMetaData
{
	private static final PersistenceMetaDataVariableValue instance = new PersistenceMetaDataVariableValue();

	private PersistenceMetaDataVariableValue()
	{
		super("VariableValue", "VARVALUE");
		// The key widens a definition's key (application id, variable id) with schedule and both
		// libraries, giving one value per variable for each schedule and library pair.
		addField("ScheduleId", "SCHEDID", "int", 5, true);
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("VariableId", "VARID", "String", 10, true);
		addField("WarehouseLib", "DWHLIB", "String", 10, true);
		addField("Datalib", "DTALIB", "String", 10, true);
		addField("Value", "VARVALUE", "String", 999, false);
	}

	public static PersistenceMetaDataVariableValue getInstance()
	{
		return instance;
	}
}
