/*
 * Holds the five values that together identify a variable value: a schedule number plus
 * application, variable, warehouse library and data library strings. Each value is set and read
 * through plain accessors that do no checking. A new instance starts with scheduleId 0 and every
 * string null until its setter is called.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * Primary key class for variable values
 */
public class VariableValuePK implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 8720148567992173881L;
	private int scheduleId;
	private String applicationId;
	private String variableId;
	private String warehouseLib;
	private String datalib;
	
	public VariableValuePK() {
		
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
	
} // End of class VariableValuePK
