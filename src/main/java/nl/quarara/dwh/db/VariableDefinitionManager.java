/*
 * Declares the data-access contract for variable definitions. It creates definitions from the two
 * key values or from a bean, looks them up, finds or creates them, and removes them by
 * VariableDefinitionPK. It also runs bulk updates and deletes from string arguments and returns
 * query reads in typed, collection or W3C DOM form.
 */
package nl.quarara.dwh.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface VariableDefinitionManager extends Manager {

	/**
	 * Only the two key values are passed here. The descriptive fields can be set through the
	 * returned VariableDefinition, or supplied all at once through the bean overload.
	 */
	public VariableDefinition create(String applicationId, String variableId)
			throws Exception;

	public VariableDefinition create(
			VariableDefinitionDataBean variableDefinitionDataBeanIn)
			throws Exception;

	public VariableDefinition findOrCreate(
			VariableDefinitionPK variableDefinitionPKIn) throws Exception;

	public int generalUpdate(String propertyList, String qualification) throws Exception;

	public int generalDelete(String qualification) throws Exception;

	public void add(VariableDefinitionDataBean variableDefinitionDataBeanIn)
			throws Exception;

	public VariableDefinition findByPrimaryKey(
			VariableDefinitionPK variableDefinitionPKIn) throws Exception;

	public void removeByPrimaryKey(VariableDefinitionPK variableDefinitionPKIn)
			throws Exception;

	public VariableDefinition getFirstObject(Query query) throws Exception;

	public Collection<?> getCollection(Query query) throws Exception;

	public Document getDocument(Query query) throws Exception;

	public DocumentFragment getDocumentFragment(Query query) throws Exception;

	public ArrayList<?> getDocumentFragmentArrayList(Query query) throws Exception;
}
