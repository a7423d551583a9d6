/*
 * Serializable holder for the six fields of a variable value, passed to
 * VariableValueManager.create, add and VariableValue.update, and returned by getDataBean. The
 * accessors store and return values unchanged.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

public class VariableValueDataBean implements Serializable {

	private static final long serialVersionUID = 1791870496964062276L;

	public VariableValueDataBean() {
		super();
	}// attributes
	/**
	 * A new bean has a zero schedule id and empty strings, so its value is empty rather than null
	 * until it is set.
	 */
	protected int scheduleId = 0;
	protected String applicationId = "";
	protected String variableId = "";
	protected String warehouseLib = "";
	/**
	 * The field and its accessors use lower-case "datalib", unlike dataLib in
	 * ScheduleDetailDataBean.
	 */
	protected String datalib = "";
	protected String value = "";

	// core
	public int getScheduleId() {
		return scheduleId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getVariableId() {
		return variableId;
	}

	public String getWarehouseLib() {
		return warehouseLib;
	}

	public String getDatalib() {
		return datalib;
	}

	public String getValue() {
		return value;
	}

	public void setScheduleId(int _scheduleId) {
		scheduleId = _scheduleId;
	}

	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}

	public void setVariableId(String _variableId) {
		variableId = _variableId;
	}

	public void setWarehouseLib(String _warehouseLib) {
		warehouseLib = _warehouseLib;
	}

	public void setDatalib(String _datalib) {
		datalib = _datalib;
	}

	public void setValue(String _value) {
		value = _value;
	}

}
