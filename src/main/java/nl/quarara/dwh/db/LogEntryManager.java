package nl.quarara.dwh.db;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 *  Business interface for the manager functions for the LogEntry business object.
 * @see LogEntryManagerFactory
 * @see LogEntry
 */
public interface LogEntryManager extends Manager 
{
	/**
		 * <b>create</b> returns a new LogEntry object. 
	 */
	public LogEntry create(final int scheduleId, final String applicationId, final String warehouseLib, final String dataLib, final Timestamp timestamp) throws Exception;

	/**
		 * <b>create</b> returns a new LogEntry object. 
	 */
	public LogEntry create(final LogEntryDataBean dataBean) throws Exception;

	/**
		 * <b>findOrCreate</b> returns the LogEntry object with the specified primary key
		 * or creates anew one. 
	 */
	public LogEntry findOrCreate( final LogEntryPK primaryKey ) throws Exception;

	/**
		 * <b>generalUpdate</b> performs a bulk change on elements indicated by the condition.
	 */
	public int generalUpdate(final String setClause, final String whereClause) throws Exception;

	/**
		 * <b>generalDelete</b> deletes multiple rows from the database, indicated by the current condition.
	 */
	public int generalDelete(final String condition) throws Exception;

	/**
		 * <b>add</b> creates a new record with the data from the data bean.
	 */
	public void add( final LogEntryDataBean dataBean) throws Exception;

	/** <b>findByPrimaryKey</b> finds an LogEntry object by its primary key. 
    */
	public LogEntry findByPrimaryKey( final LogEntryPK primaryKey ) throws Exception;

	/** <b>removeByPrimaryKey</b> removes the LogEntry object indicated by its primary key. 
    */
	public void removeByPrimaryKey( final LogEntryPK primaryKey ) throws Exception;

	/**
		 * <b>getFirstObject</b> returns the first object found with the query.
	 */
	public LogEntry getFirstObject( final Query query ) throws Exception;

	/**
		 * <b>getCollection</b> returns the objects found with the query.
	 */
	public Collection<?> getCollection( final Query query ) throws Exception;

	/**
		 * <b>getDocument</b> returns the database contents found with the query as an XML document.
	 */
	public Document getDocument( final Query query ) throws Exception;
    /**
        * <b>getDocumentFragment</b> returns the database contents found with the query as a DocumentFragment.
   */
	public DocumentFragment getDocumentFragment( final Query query ) throws Exception;
	/**
		 * <b>getDocumentFragmentArrayList</b> returns the database contents found with the query as a list of DocumentFragments.
	 */
	public ArrayList<?> getDocumentFragmentArrayList( final Query query ) throws Exception;

}
