/*
 * Holds one ApplicationDBLevel row as a serializable value for the manager's create and add and
 * for ApplicationDBLevel.update; applicationId and dBLevel match ApplicationDBLevelPK.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * DataBean object for the ApplicationDBLevel business object in the database.
 */
public class ApplicationDBLevelDataBean implements Serializable
{
    private static final long serialVersionUID = -5731896714125614735L;

	/**
	 * Fields start as empty strings, not null; the setters store any value unchecked, null
	 * included.
	 */
	protected String applicationId = "";
	protected String dBLevel = "";
	protected String description = "";

	public String getApplicationId()
	{
		return applicationId;
	}

	public String getDBLevel()
	{
		return dBLevel;
	}

	public String getDescription()
	{
		return description;
	}

	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	public void setDBLevel( final String _dBLevel )
	{
		dBLevel = _dBLevel;
	}

	public void setDescription( final String _description )
	{
		description = _description;
	}

}
