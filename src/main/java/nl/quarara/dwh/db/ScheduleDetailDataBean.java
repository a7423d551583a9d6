/*
 * Serializable holder that carries the seven values of one schedule detail into
 * ScheduleDetailManager.create, add and ScheduleDetail.update, and out of getDataBean. The getters
 * and setters store and return values as given, with no checks.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

public class ScheduleDetailDataBean implements Serializable {

	/**
	 * Fixed value that Java serialization uses to check that a stored form matches this class's
	 * field layout.
	 */
	private static final long serialVersionUID = -318453125260103021L;

	public ScheduleDetailDataBean() {
		super();
	}// attributes
	/**
	 * A new bean starts with zero numbers and empty strings, not null ones. The setters accept
	 * null, so only a fresh bean is guaranteed to hold no nulls.
	 */
	protected int scheduleId = 0;
	protected String applicationId = "";
	protected String warehouseLib = "";
	protected String dataLib = "";
	protected String action = "";
	protected int section = 0;
	protected int seqNrForExecution = 0;

	// core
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

	public int getSeqNrForExecution() {
		return seqNrForExecution;
	}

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

	public void setSeqNrForExecution(int _seqNrForExecution) {
		seqNrForExecution = _seqNrForExecution;
	}

}
