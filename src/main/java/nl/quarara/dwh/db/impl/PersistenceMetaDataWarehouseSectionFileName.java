/*
 * Maps WarehouseSectionFileName to table DWHSECFILE through one shared instance built when the
 * class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of WarehouseSectionFileName: table DWHSECFILE, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataWarehouseSectionFileName extends PersistenceMetaData
{
	private static final PersistenceMetaDataWarehouseSectionFileName instance = new PersistenceMetaDataWarehouseSectionFileName();

	private PersistenceMetaDataWarehouseSectionFileName()
	{
		super("WarehouseSectionFileName", "DWHSECFILE");
		// These five key fields are the ones WarehouseSectionFileNameManager_Impl binds, in this
		// order, in its delete and select statements, and joins into its cache keys.
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("DBLevel", "DBLEVEL", "String", 10, true);
		addField("Action", "ACTION", "String", 1, true);
		addField("Section", "SECTION", "int", 3, true);
		addField("FileName", "FILENAME", "String", 10, true);
		addField("FileDescription", "FILEDESCR", "String", 30, false);
		// AppendData is a boolean with length 0, like the other unsized types.
		addField("AppendData", "APPENDDATA", "boolean", 0, false);
	}

	public static PersistenceMetaDataWarehouseSectionFileName getInstance()
	{
		return instance;
	}
}
