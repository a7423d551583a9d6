package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * This interface is implemented by the class WarehouseManager_Impl.
 * It is used to obtain business object (Warehouse) instances from the database
 * or to perform multiple record operations on the database.
 */
public interface WarehouseManager extends Manager {
	
	// Getters - Retrieving a business object based on primary key or finder values
	Warehouse create(String applicationId, String dBLevel) throws Exception;
	Warehouse create(WarehouseDataBean dataBean) throws Exception;
	/**
	 * findOrCreate and findByPrimaryKey take a WarehousePK, whose two parts match the arguments of
	 * create(String, String) in order.
	 */
	Warehouse findOrCreate(WarehousePK primaryKey) throws Exception;
	
	// Multiple record operators using a where clause
	public int generalUpdate(String setClause, String whereClause) throws Exception;
	/**
	 * As with generalUpdate, the clauses are plain strings with no typed parameters; any value in
	 * them is written into the text by the caller.
	 */
	public int generalDelete(String whereClause) throws Exception;
	public void add(WarehouseDataBean dataBean) throws java.lang.Exception;

	public Warehouse findByPrimaryKey(WarehousePK primaryKey) throws Exception;
	public void removeByPrimaryKey(WarehousePK primaryKey) throws Exception;

	/**
	 * getFirstObject returns one Warehouse; the methods below give the same Query's result as a
	 * collection, a DOM Document, a fragment or a list of fragments.
	 */
	public Warehouse getFirstObject(Query query) throws Exception;
	public Collection<?> getCollection(Query query) throws Exception;
	public Document getDocument(Query query) throws Exception;
	public DocumentFragment getDocumentFragment(Query query) throws Exception;
	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;

} // End of interface WarehouseManager
