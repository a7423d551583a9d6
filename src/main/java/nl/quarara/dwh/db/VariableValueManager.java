/*
 * Declares the data-access contract for variable values. It creates values from five key values or
 * a bean, looks them up, finds or creates them, and removes them by VariableValuePK. It also runs
 * bulk updates and deletes from string arguments and returns query reads as VariableValue objects,
 * collections or W3C DOM documents.
 */
package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface VariableValueManager extends Manager {

	/**
	 * The five arguments identify the row, and value is not among them. The value is set through
	 * VariableValue.setValue or supplied by the bean overload.
	 */
	public VariableValue create(int scheduleId, String applicationId,
			String variableId, String warehouseLib, String datalib)
			throws Exception;

	public VariableValue create(VariableValueDataBean variableValueDataBeanIn)
			throws Exception;

	public VariableValue findOrCreate(VariableValuePK variableValuePKIn)
			throws Exception;

	public int generalUpdate(String propertyList, String qualification) throws Exception;

	public int generalDelete(String qualification) throws Exception;

	public void add(VariableValueDataBean variableValueDataBeanIn)
			throws Exception;

	public VariableValue findByPrimaryKey(VariableValuePK variableValuePKIn)
			throws Exception;

	public void removeByPrimaryKey(VariableValuePK variableValuePKIn)
			throws Exception;

	public VariableValue getFirstObject(Query query) throws Exception;

	public Collection<?> getCollection(Query query) throws Exception;

	public Document getDocument(Query query) throws Exception;

	public DocumentFragment getDocumentFragment(Query query) throws Exception;

	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;
}
