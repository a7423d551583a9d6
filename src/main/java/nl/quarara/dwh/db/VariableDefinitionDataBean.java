/*
 * Serializable holder for the eight values of a variable definition, passed to
 * VariableDefinitionManager.create, add and VariableDefinition.update, and returned by
 * getDataBean. The accessors store and return values unchanged, with no length or type checks.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

public class VariableDefinitionDataBean implements Serializable {

	private static final long serialVersionUID = 3705152679036317437L;

	public VariableDefinitionDataBean() {
		super();
	}// attributes
	/**
	 * Strings default to empty, the length to zero and mandatory to false.
	 */
	protected String applicationId = "";
	protected String variableId = "";
	protected String description = "";
	protected String type = "";
	protected int length = 0;
	protected boolean mandatory = false;
	protected String defaultValue = "";
	/**
	 * Unlike the other strings, tooltip has no initializer, so it is null on a new bean until
	 * setTooltip is called. Code that reads it must allow for null.
	 */
	protected String tooltip;

	// core
	public String getApplicationId() {
		return applicationId;
	}

	public String getVariableId() {
		return variableId;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public boolean getMandatory() {
		return mandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}

	public void setVariableId(String _variableId) {
		variableId = _variableId;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	public void setType(String _type) {
		type = _type;
	}

	public void setLength(int _length) {
		length = _length;
	}

	public void setMandatory(boolean _mandatory) {
		mandatory = _mandatory;
	}

	public void setDefaultValue(String _defaultValue) {
		defaultValue = _defaultValue;
	}

	public void setTooltip(String _tooltip) {
		tooltip = _tooltip;
	}

}
