package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.ApplicationDBLevelManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * A factory to supply manager objects for the ApplicationDBLevel business object.
 * @see ApplicationDBLevelManager
 * @see ApplicationDBLevel
 */
public class ApplicationDBLevelManagerFactory
{
	/**
         * <b>getInstance</b> returns an object to manage all ApplicationDBLevel objects. The
         * default DBData object is used for database purposes. 
    */
	public static ApplicationDBLevelManager getInstance()
	{
		// Callers only see the ApplicationDBLevelManager interface. The implementation class is
		// reached through this factory alone.
		return ApplicationDBLevelManager_Impl.getInstance();
	}

	/**
         * <b>getInstance</b> returns an object to manage all ApplicationDBLevel objects. The
         * specified DBData object is used for database purposes.
    */
	public static ApplicationDBLevelManager getInstance(final DBData dbd)
	{
		// This manager works against the supplied DBData rather than the default one.
		return ApplicationDBLevelManager_Impl.getInstance( dbd );
	}

}
