/*
 * Collects the persistence metadata singletons for this package's business objects into one array,
 * built once at class initialization and handed out by getArray, with the ID generator ahead of
 * the per-object entries.
 */
package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.PersistenceMetaDataApplication;
import nl.quarara.dwh.db.impl.PersistenceMetaDataApplicationDBLevel;
import nl.quarara.dwh.db.impl.PersistenceMetaDataLink;
import nl.quarara.dwh.db.impl.PersistenceMetaDataLogEntry;
import nl.quarara.dwh.db.impl.PersistenceMetaDataScheduleDetail;
import nl.quarara.dwh.db.impl.PersistenceMetaDataScheduleHeader;
import nl.quarara.dwh.db.impl.PersistenceMetaDataVariableDefinition;
import nl.quarara.dwh.db.impl.PersistenceMetaDataVariableValue;
import nl.quarara.dwh.db.impl.PersistenceMetaDataWarehouse;
import nl.quarara.dwh.db.impl.PersistenceMetaDataWarehouseSection;
import nl.quarara.dwh.db.impl.PersistenceMetaDataWarehouseSectionFileName;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSet
{
	/**
	 * Twelve entries: DBObjectIDGenerator, itself a PersistenceMetaData, then eleven per-object
	 * instances; a business object is left out of the set unless it has an entry here.
	 */
	private static PersistenceMetaData[] pmds = 
	{
		DBObjectIDGenerator.getInstance()
		,PersistenceMetaDataApplication.getInstance()
		,PersistenceMetaDataApplicationDBLevel.getInstance()
		,PersistenceMetaDataLink.getInstance()
        ,PersistenceMetaDataLogEntry.getInstance()
		,PersistenceMetaDataScheduleHeader.getInstance()
		,PersistenceMetaDataScheduleDetail.getInstance()
		,PersistenceMetaDataVariableDefinition.getInstance()
		,PersistenceMetaDataVariableValue.getInstance()
	    ,PersistenceMetaDataWarehouse.getInstance()
	    ,PersistenceMetaDataWarehouseSection.getInstance()
	    ,PersistenceMetaDataWarehouseSectionFileName.getInstance()
	};

	/**
	 * Returns the static array itself, not a copy, so an element a caller replaces is seen by
	 * every later caller.
	 */
	public static PersistenceMetaData[] getArray()
	{
		return pmds;
	}
}
