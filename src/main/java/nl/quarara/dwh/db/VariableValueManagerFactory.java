package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.VariableValueManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Static access point that hands callers the VariableValueManager interface instead of the
 * implementation class.
 */
public class VariableValueManagerFactory {
	/** Method getInstance
	 *
	 *@return the VariableValueManager_Impl instance
	 */
	public static VariableValueManager getInstance() {
		return VariableValueManager_Impl.getInstance();
	}
	/** Method getInstance
	 *
	 * @param dbd the database data to use
	 *@return the VariableValueManager_Impl instance for the given database data
	 */
	public static VariableValueManager getInstance(DBData dbd) {
		return VariableValueManager_Impl.getInstance(dbd);
	}
}
