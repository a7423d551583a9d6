package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 *  Business interface for the manager functions for the Link business object.
 * @see LinkManagerFactory
 * @see Link
 */
public interface LinkManager extends Manager 
{
	/**
		 * <b>create</b> returns a new Link object. 
	 */
	public Link create(final String applicationId, final String datalib) throws Exception;

	/**
		 * <b>create</b> returns a new Link object. 
	 */
	public Link create(final LinkDataBean dataBean) throws Exception;

	/**
		 * <b>findOrCreate</b> returns the Link object with the specified primary key
		 * or creates anew one. 
	 */
	public Link findOrCreate( final LinkPK primaryKey ) throws Exception;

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
	public void add( final LinkDataBean dataBean) throws Exception;

	/** <b>findByPrimaryKey</b> finds an Link object by its primary key. 
    */
	public Link findByPrimaryKey( final LinkPK primaryKey ) throws Exception;

	/** <b>removeByPrimaryKey</b> removes the Link object indicated by its primary key. 
    */
	public void removeByPrimaryKey( final LinkPK primaryKey ) throws Exception;

	/**
		 * <b>getFirstObject</b> returns the first object found with the query.
	 */
	public Link getFirstObject( final Query query ) throws Exception;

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
