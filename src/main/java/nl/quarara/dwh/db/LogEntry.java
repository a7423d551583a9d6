package nl.quarara.dwh.db;

import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;

/**
 * Business interface for the LogEntry business object in the database. <br>
 * Use the methods <code>getDataBean</code> or <code>getLogEntryDataBean</code> to retrieve an
 * <code>LogEntryDataBean</code> object for reading purposes. <br>
 * Use a <code>LogEntryDataBean</code> object to update the database. Use {@link LogEntryManager#findOrCreate(LogEntryPK)}
 * or {@link LogEntryManager#create(int, String, String, String, Timestamp)} to retrieve an object for updating purposes. <br>
 */
public interface LogEntry extends BusinessObject 
{
	/**
	 * The first five constants name the composite key: scheduleId, applicationId, warehouseLib,
	 * dataLib and timestamp. These match LogEntryPK and the parameters of LogEntryManager.create.
	 * Two entries with the same schedule, application and libraries are told apart only by
	 * timestamp.
	 */
	public static final String SCHEDULE_ID = "scheduleId";
	public static final String APPLICATION_ID = "applicationId";
	public static final String WAREHOUSE_LIB = "warehouseLib";
	public static final String DATA_LIB = "dataLib";
	/**
	 * The timestamp is part of the key and has no setter. An entry written with the same four
	 * other values and the same timestamp would collide with an existing one.
	 */
	public static final String TIMESTAMP = "timestamp";
	/**
	 * Message and severity are the only attributes with setters. They can change after the entry
	 * exists.
	 */
	public static final String MESSAGE = "message";
	/**
	 * Severity is an int and defaults to 0 in LogEntryDataBean.
	 */
	public static final String SEVERITY = "severity";

	/**
		 * <b>getScheduleId</b> returns the value of the attribute <code>scheduleId</code>.
	 */
	public int getScheduleId() throws Exception;

	/**
		 * <b>getApplicationId</b> returns the value of the attribute <code>applicationId</code>.
	 */
	public String getApplicationId() throws Exception;

	/**
		 * <b>getWarehouseLib</b> returns the value of the attribute <code>warehouseLib</code>.
	 */
	public String getWarehouseLib() throws Exception;

	/**
		 * <b>getDataLib</b> returns the value of the attribute <code>dataLib</code>.
	 */
	public String getDataLib() throws Exception;

	/**
		 * <b>getTimestamp</b> returns the value of the attribute <code>timestamp</code>.
	 */
	public Timestamp getTimestamp() throws Exception;

	/**
		 * <b>getMessage</b> returns the value of the attribute <code>message</code>.
	 */
	public String getMessage() throws Exception;

	/**
		 * <b>getSeverity</b> returns the value of the attribute <code>severity</code>.
	 */
	public int getSeverity() throws Exception;

	/**
		 * <b>setMessage</b> sets the value of the attribute <code>message</code> to <code>message</code>.
	 */
	public void setMessage(String message) throws Exception;

	/**
		 * <b>setSeverity</b> sets the value of the attribute <code>severity</code> to <code>severity</code>.
	 */
	public void setSeverity(int severity) throws Exception;

	/**
		 * <b>getDataBean</b> returns a DataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public LogEntryDataBean getDataBean() throws Exception;

	/**
		 * <b>getLogEntryDataBean</b> returns an LogEntryDataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public LogEntryDataBean getLogEntryDataBean() throws Exception;

	/**
		 * <b>delete</b> deletes the object from the persistent storage.
	 */
	public void delete() throws Exception;

	/**
		 * <b>update</b> updates the object in the persistent storage with the data
	     * in the DataBean.
	 */
	public void update(LogEntryDataBean dataBean) throws Exception;

}
