/*
 * Maps VariableDefinition to table VARDEF through one shared instance built when the class loads.
 */
package nl.quarara.dwh.db.impl;

import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Storage of VariableDefinition: table VARDEF, its columns, types, lengths and primary key.
 */
public class PersistenceMetaDataVariableDefinition extends PersistenceMetaData
{
	private static final PersistenceMetaDataVariableDefinition instance = new PersistenceMetaDataVariableDefinition();

	private PersistenceMetaDataVariableDefinition()
	{
		super("VariableDefinition", "VARDEF");
		// The key is application id plus variable id, so variable ids only need to be unique
		// within one application.
		addField("ApplicationId", "APPID", "String", 3, true);
		addField("VariableId", "VARID", "String", 10, true);
		addField("Description", "DESCR", "String", 30, false);
		addField("Type", "VARTYPE", "String", 1, false);
		addField("Length", "VARLEN", "int", 3, false);
		addField("Mandatory", "MANDATORY", "boolean", 0, false);
		addField("DefaultValue", "DFTVALUE", "String", 999, false);
		// Length 0 marks the types with no size here: byte[] and, above, boolean.
		addField("Tooltip", "TOOLTIP", "byte[]", 0, false);
	}

	public static PersistenceMetaDataVariableDefinition getInstance()
	{
		return instance;
	}
}
