package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.VariableDefinitionManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Static access point that hands callers the VariableDefinitionManager interface instead of the
 * implementation class.
 */
public class VariableDefinitionManagerFactory {
	/** Method getInstance
	 *
	 *@return the VariableDefinitionManager_Impl instance
	 */
	public static VariableDefinitionManager getInstance() {
		return VariableDefinitionManager_Impl.getInstance();
	}
	/** Method getInstance
	 *
	 * @param dbd the database data to use
	 *@return the VariableDefinitionManager_Impl instance for the given database data
	 */
	public static VariableDefinitionManager getInstance(DBData dbd) {
		return VariableDefinitionManager_Impl.getInstance(dbd);
	}
}
