/*
 * Holds one LogEntry row as a serializable value for LogEntryManager.create and add and for
 * LogEntry.update. Its first five fields match LogEntryPK and together identify an entry; message
 * and severity are the only attributes LogEntry can set.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * DataBean object for the LogEntry business object in the database.
 */
public class LogEntryDataBean implements Serializable
{
    private static final long serialVersionUID = 813914235454030434L;

	/**
	 * Int fields default to 0 and strings to empty.
	 */
	protected int scheduleId = 0;
	protected String applicationId = "";
	protected String warehouseLib = "";
	protected String dataLib = "";
	/**
	 * Defaults to a fixed parsed Timestamp; as a key field, beans left at this default with
	 * otherwise equal keys name the same entry.
	 */
	protected Timestamp timestamp = Timestamp.valueOf("2009-01-01 00:00:00");
	protected String message = "";
	protected int severity = 0;

	public int getScheduleId()
	{
		return scheduleId;
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	public String getWarehouseLib()
	{
		return warehouseLib;
	}

	public String getDataLib()
	{
		return dataLib;
	}

	public Timestamp getTimestamp()
	{
		return timestamp;
	}

	public String getMessage()
	{
		return message;
	}

	public int getSeverity()
	{
		return severity;
	}

	public void setScheduleId( final int _scheduleId )
	{
		scheduleId = _scheduleId;
	}

	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	public void setWarehouseLib( final String _warehouseLib )
	{
		warehouseLib = _warehouseLib;
	}

	public void setDataLib( final String _dataLib )
	{
		dataLib = _dataLib;
	}

	public void setTimestamp( final Timestamp _timestamp )
	{
		timestamp = _timestamp;
	}

	public void setMessage( final String _message )
	{
		message = _message;
	}

	public void setSeverity( final int _severity )
	{
		severity = _severity;
	}

}
