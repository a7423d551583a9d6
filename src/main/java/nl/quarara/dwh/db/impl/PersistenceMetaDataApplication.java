/*
 * Maps the Application business object to table DWHAPPL through one shared instance built when the
 * class loads. Each addField pairs an attribute name with its column, its Java type and its
 * length, and flags whether the attribute belongs to the primary key.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of Application: table DWHAPPL, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataApplication extends PersistenceMetaData
{
	private static final PersistenceMetaDataApplication instance = new PersistenceMetaDataApplication();

	private PersistenceMetaDataApplication()
	{
		super("Application", "DWHAPPL");
		// Id alone, three characters long, forms the primary key.
		addField("Id", "APPID", "String", 3, true);
		addField("Description", "DESCR", "String", 30, false);
		addField("DescriptionShort", "DESCRSHORT", "String", 10, false);
		// Length 0 is given for types with no size here: boolean and Date.
		addField("SystemValue", "SYSVALUE", "boolean", 0, false);
		addField("LicenceCheck", "LICCHECK", "boolean", 0, false);
		addField("LicenceApplication", "LICAPPL", "String", 10, false);
		addField("LicenceModule", "LICMODULE", "String", 3, false);
		addField("CentralLibrary", "CENTRALLIB", "String", 10, false);
		addField("SystemfileDate", "SYSFILEDAT", "Date", 0, false);
	}

	public static PersistenceMetaDataApplication getInstance()
	{
		return instance;
	}
}
