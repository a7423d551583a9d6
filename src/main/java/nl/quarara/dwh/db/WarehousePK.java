/*
 * Key for a warehouse record, made of an application id and a database level, the same pair
 * WarehouseDataBean carries; both start null until their setters run.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * Primary key class for warehouse records
 */
public class WarehousePK implements Serializable {

	private static final long serialVersionUID = 8322031013632366155L;
	private String applicationId;
	private String dBLevel;

	
	public WarehousePK() {
		
	}
	
	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}
	public void setDBLevel(String _dBLevel) {
		dBLevel = _dBLevel;
	}

	
	public String getApplicationId() {
		return applicationId;
	}
	public String getDBLevel() {
		return dBLevel;
	}
	

} // End of class WarehousePK
