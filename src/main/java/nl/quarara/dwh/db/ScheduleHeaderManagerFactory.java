package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.ScheduleHeaderManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Static access point that hands callers the ScheduleHeaderManager interface instead of the
 * implementation class.
 */
public class ScheduleHeaderManagerFactory {
	/** Method getInstance
	 *
	 *@return the ScheduleHeaderManager_Impl instance
	 */
	public static ScheduleHeaderManager getInstance() {
		return ScheduleHeaderManager_Impl.getInstance();
	}
	/** Method getInstance
	 *
	 * @param dbd the database data to use
	 *@return the ScheduleHeaderManager_Impl instance for the given database data
	 */
	public static ScheduleHeaderManager getInstance(DBData dbd) {
		return ScheduleHeaderManager_Impl.getInstance(dbd);
	}
}
