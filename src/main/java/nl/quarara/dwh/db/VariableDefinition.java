/*
 * Declares a persisted variable definition. Its applicationId and variableId, the two fields of
 * VariableDefinitionPK, have getters only, while the six descriptive fields have both getters and
 * setters. Changes go through those setters or through update with a VariableDefinitionDataBean,
 * and getDataBean returns the state as a bean. Every method declares Exception.
 */
package nl.quarara.dwh.db;

import nl.quarara.jsql.BusinessObject;

public interface VariableDefinition extends BusinessObject {

	/**
	 * Each constant spells a property the same way as its getter suffix, e.g. "defaultValue" for
	 * getDefaultValue.
	 */
	static final String APPLICATION_ID = "applicationId";
	static final String VARIABLE_ID = "variableId";
	static final String DESCRIPTION = "description";
	static final String TYPE = "type";
	static final String LENGTH = "length";
	static final String MANDATORY = "mandatory";
	static final String DEFAULT_VALUE = "defaultValue";
	static final String TOOLTIP = "tooltip";

	public String getApplicationId() throws Exception;

	public String getVariableId() throws Exception;

	public String getDescription() throws Exception;

	public String getType() throws Exception;

	public int getLength() throws Exception;

	/**
	 * This boolean getter uses the get prefix rather than is, matching
	 * VariableDefinitionDataBean.getMandatory.
	 */
	public boolean getMandatory() throws Exception;

	public String getDefaultValue() throws Exception;

	public String getTooltip() throws Exception;

	public void setDescription(String description) throws Exception;

	public void setType(String type) throws Exception;

	public void setLength(int length) throws Exception;

	public void setMandatory(boolean mandatory) throws Exception;

	public void setDefaultValue(String defaultValue) throws Exception;

	public void setTooltip(String tooltip) throws Exception;

	public VariableDefinitionDataBean getDataBean() throws Exception;

	public VariableDefinitionDataBean getVariableDefinitionDataBean() throws Exception;

	public void delete() throws Exception;

	public void update(VariableDefinitionDataBean variableDefinitionDataBeanIn)
			throws Exception;
}
