package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.ApplicationManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * A factory to supply manager objects for the Application business object.
 * @see ApplicationManager
 * @see Application
 */
public class ApplicationManagerFactory
{
	/**
         * <b>getInstance</b> returns an object to manage all Application objects. The
         * default DBData object is used for database purposes. 
    */
	public static ApplicationManager getInstance()
	{
		// This uses the default DBData. Callers hold only the ApplicationManager interface.
		return ApplicationManager_Impl.getInstance();
	}

	/**
         * <b>getInstance</b> returns an object to manage all Application objects. The
         * specified DBData object is used for database purposes.
    */
	public static ApplicationManager getInstance(final DBData dbd)
	{
		// This is the same lookup, bound to the caller's DBData.
		return ApplicationManager_Impl.getInstance( dbd );
	}

}
