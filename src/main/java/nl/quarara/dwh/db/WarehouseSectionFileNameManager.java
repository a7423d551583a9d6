package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * This interface is implemented by the class WarehouseSectionFileNameManager_Impl.
 * It is used to obtain business object (WarehouseSectionFileName) instances from the database
 * or to perform multiple record operations on the database.
 */
public interface WarehouseSectionFileNameManager extends Manager {
	
	// Getters - Retrieving a business object based on primary key or finder values
	WarehouseSectionFileName create(String applicationId, String dBLevel, String action, int section, String fileName) throws Exception;
	/**
	 * The overload above takes the five key parts in the order of WarehouseSectionFileNamePK:
	 * applicationId, dBLevel, action, section, fileName.
	 */
	WarehouseSectionFileName create(WarehouseSectionFileNameDataBean dataBean) throws Exception;
	WarehouseSectionFileName findOrCreate(WarehouseSectionFileNamePK primaryKey) throws Exception;
	
	// Multiple record operators using a where clause
	public int generalUpdate(String setClause, String whereClause) throws Exception;
	/**
	 * As with generalUpdate, both clauses are plain strings with no typed parameters; values in
	 * them are written into the text by the caller.
	 */
	public int generalDelete(String whereClause) throws Exception;
	public void add(WarehouseSectionFileNameDataBean dataBean) throws java.lang.Exception;

	public WarehouseSectionFileName findByPrimaryKey(WarehouseSectionFileNamePK primaryKey) throws Exception;
	public void removeByPrimaryKey(WarehouseSectionFileNamePK primaryKey) throws Exception;

	/**
	 * getFirstObject returns one record; the methods below give the same Query's result in other
	 * shapes.
	 */
	public WarehouseSectionFileName getFirstObject(Query query) throws Exception;
	public Collection<?> getCollection(Query query) throws Exception;
	public Document getDocument(Query query) throws Exception;
	public DocumentFragment getDocumentFragment(Query query) throws Exception;
	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;

} // End of interface WarehouseSectionFileNameManager
