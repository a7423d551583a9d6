/*
 * Serializable composite key for a schedule detail, holding the six values that
 * ScheduleDetailManager uses for lookup, find-or-create and removal.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * No constructor is declared, so values only arrive through the setters. The fields have no
 * initializers, so a new key holds zero ints and null strings until its setters are called.
 */
public class ScheduleDetailPK implements Serializable {

	private static final long serialVersionUID = -3865101940647158305L;
	// attributes
	private int scheduleId;
	private String applicationId;
	private String warehouseLib;
	private String dataLib;
	private String action;
	private int section;

	// core
	public void setScheduleId(int _scheduleId) {
		scheduleId = _scheduleId;
	}

	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}

	public void setWarehouseLib(String _warehouseLib) {
		warehouseLib = _warehouseLib;
	}

	public void setDataLib(String _dataLib) {
		dataLib = _dataLib;
	}

	public void setAction(String _action) {
		action = _action;
	}

	public void setSection(int _section) {
		section = _section;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getWarehouseLib() {
		return warehouseLib;
	}

	public String getDataLib() {
		return dataLib;
	}

	public String getAction() {
		return action;
	}

	public int getSection() {
		return section;
	}

}
