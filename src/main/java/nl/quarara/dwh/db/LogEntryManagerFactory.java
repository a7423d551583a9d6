package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.LogEntryManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * A factory to supply manager objects for the LogEntry business object.
 * @see LogEntryManager
 * @see LogEntry
 */
public class LogEntryManagerFactory
{
	/**
         * <b>getInstance</b> returns an object to manage all LogEntry objects. The
         * default DBData object is used for database purposes. 
    */
	public static LogEntryManager getInstance()
	{
		// This uses the default DBData and returns only the LogEntryManager interface.
		return LogEntryManager_Impl.getInstance();
	}

	/**
         * <b>getInstance</b> returns an object to manage all LogEntry objects. The
         * specified DBData object is used for database purposes.
    */
	public static LogEntryManager getInstance(final DBData dbd)
	{
		// This is the same lookup, bound to the caller's DBData.
		return LogEntryManager_Impl.getInstance( dbd );
	}

}
