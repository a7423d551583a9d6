package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.ScheduleDetailManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * Static access point that hands callers the ScheduleDetailManager interface instead of the
 * implementation class.
 */
public class ScheduleDetailManagerFactory {
	/** Method getInstance
	 *
	 *@return the ScheduleDetailManager_Impl instance
	 */
	public static ScheduleDetailManager getInstance() {
		return ScheduleDetailManager_Impl.getInstance();
	}
	/** Method getInstance
	 *
	 * @param dbd the database data to use
	 *@return the ScheduleDetailManager_Impl instance for the given database data
	 */
	public static ScheduleDetailManager getInstance(DBData dbd) {
		return ScheduleDetailManager_Impl.getInstance(dbd);
	}
}
