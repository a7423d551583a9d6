package nl.quarara.dwh.db;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The primary key class for the LogEntry business object.
 */
public class LogEntryPK implements Serializable
{
    private static final long serialVersionUID = -138864482143824692L;
	/**
	 * The fields follow the order of the LogEntryManager.create parameters. scheduleId defaults to
	 * 0, while the four object fields default to null until set.
	 */
	private int scheduleId;
	private String applicationId;
	private String warehouseLib;
	private String dataLib;
	/**
	 * Timestamp is mutable, and the setter stores the caller's reference. Changing that Timestamp
	 * afterwards changes this key as well.
	 */
	private Timestamp timestamp;

	public LogEntryPK()
	{
	}

	/**
	 * Sets the scheduleId field of this LogEntryPK object
	 * to the specified value.
	 */
	public void setScheduleId( final int _scheduleId )
	{
		scheduleId = _scheduleId;
	}

	/**
	 * Sets the applicationId field of this LogEntryPK object
	 * to the specified value.
	 */
	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	/**
	 * Sets the warehouseLib field of this LogEntryPK object
	 * to the specified value.
	 */
	public void setWarehouseLib( final String _warehouseLib )
	{
		warehouseLib = _warehouseLib;
	}

	/**
	 * Sets the dataLib field of this LogEntryPK object
	 * to the specified value.
	 */
	public void setDataLib( final String _dataLib )
	{
		dataLib = _dataLib;
	}

	/**
	 * Sets the timestamp field of this LogEntryPK object
	 * to the specified value.
	 */
	public void setTimestamp( final Timestamp _timestamp )
	{
		timestamp = _timestamp;
	}

	/**
	 * Gets the scheduleId field of this LogEntryPK object.
	 */

	public int getScheduleId( )
	{
		return scheduleId;
	}

	/**
	 * Gets the applicationId field of this LogEntryPK object.
	 */

	public String getApplicationId( )
	{
		return applicationId;
	}

	/**
	 * Gets the warehouseLib field of this LogEntryPK object.
	 */

	public String getWarehouseLib( )
	{
		return warehouseLib;
	}

	/**
	 * Gets the dataLib field of this LogEntryPK object.
	 */

	public String getDataLib( )
	{
		return dataLib;
	}

	/**
	 * Gets the timestamp field of this LogEntryPK object.
	 */

	public Timestamp getTimestamp( )
	{
		return timestamp;
	}

}
