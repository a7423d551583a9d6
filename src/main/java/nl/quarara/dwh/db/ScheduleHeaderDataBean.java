/*
 * Serializable holder for the five values of a schedule header, passed to
 * ScheduleHeaderManager.create and add. The accessors store and return values unchanged.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class ScheduleHeaderDataBean implements Serializable {

	private static final long serialVersionUID = -5493350295852566564L;

	public ScheduleHeaderDataBean() {
		super();
	}// attributes
	/**
	 * A new bean starts with a zero id and empty strings.
	 */
	protected int scheduleId = 0;
	protected String description = "";
	protected String state = "";
	protected String cron = "";
	/**
	 * The default is parsed from a fixed literal with Timestamp.valueOf, so a fresh bean has a
	 * non-null last run time. The setter can still store null.
	 */
	protected Timestamp lastRuntime = Timestamp.valueOf("2000-01-01 00:00:00");

	// core
	public int getScheduleId() {
		return scheduleId;
	}

	public String getDescription() {
		return description;
	}

	public String getState() {
		return state;
	}

	public String getCron() {
		return cron;
	}

	public Timestamp getLastRuntime() {
		return lastRuntime;
	}

	public void setScheduleId(int _scheduleId) {
		scheduleId = _scheduleId;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	public void setState(String _state) {
		state = _state;
	}

	public void setCron(String _cron) {
		cron = _cron;
	}

	public void setLastRuntime(Timestamp _lastRuntime) {
		lastRuntime = _lastRuntime;
	}

}
