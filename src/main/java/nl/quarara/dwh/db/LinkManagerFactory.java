package nl.quarara.dwh.db;

import nl.quarara.dwh.db.impl.LinkManager_Impl;
import nl.quarara.jsql.DBData;

/**
 * A factory to supply manager objects for the Link business object.
 * @see LinkManager
 * @see Link
 */
public class LinkManagerFactory
{
	/**
         * <b>getInstance</b> returns an object to manage all Link objects. The
         * default DBData object is used for database purposes. 
    */
	public static LinkManager getInstance()
	{
		// This is the default DBData variant. Callers see only LinkManager.
		return LinkManager_Impl.getInstance();
	}

	/**
         * <b>getInstance</b> returns an object to manage all Link objects. The
         * specified DBData object is used for database purposes.
    */
	public static LinkManager getInstance(final DBData dbd)
	{
		// This is the variant bound to the given DBData.
		return LinkManager_Impl.getInstance( dbd );
	}

}
