/*
 * Declares a persisted variable value, identified by the five values that
 * VariableValueManager.create takes. The value itself is the only field with a setter, and every
 * method declares Exception.
 */
package nl.quarara.dwh.db;

import nl.quarara.jsql.BusinessObject;

public interface VariableValue extends BusinessObject {

	static final String SCHEDULE_ID = "scheduleId";
	static final String APPLICATION_ID = "applicationId";
	static final String VARIABLE_ID = "variableId";
	static final String WAREHOUSE_LIB = "warehouseLib";
	/**
	 * Spelled "datalib" in lower case, matching getDatalib here, while ScheduleDetail uses
	 * "dataLib". The two spellings are different strings.
	 */
	static final String DATALIB = "datalib";
	static final String VALUE = "value";

	public int getScheduleId() throws Exception;

	public String getApplicationId() throws Exception;

	public String getVariableId() throws Exception;

	public String getWarehouseLib() throws Exception;

	public String getDatalib() throws Exception;

	public String getValue() throws Exception;

	public void setValue(String value) throws Exception;

	public VariableValueDataBean getDataBean() throws Exception;

	public VariableValueDataBean getVariableValueDataBean() throws Exception;

	public void delete() throws Exception;

	public void update(VariableValueDataBean variableValueDataBeanIn)
			throws Exception;
}
