package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * The primary key class for the Link business object.
 */
public class LinkPK implements Serializable
{
    private static final long serialVersionUID = 8112921239171072825L;
	/**
	 * Both key parts start null. They must be set to match an existing Link's applicationId and
	 * datalib before a lookup.
	 */
	private String applicationId;
	private String datalib;

	public LinkPK()
	{
	}

	/**
	 * Sets the applicationId field of this LinkPK object
	 * to the specified value.
	 */
	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	/**
	 * Sets the datalib field of this LinkPK object
	 * to the specified value.
	 */
	public void setDatalib( final String _datalib )
	{
		datalib = _datalib;
	}

	/**
	 * Gets the applicationId field of this LinkPK object.
	 */

	public String getApplicationId( )
	{
		return applicationId;
	}

	/**
	 * Gets the datalib field of this LinkPK object.
	 */

	public String getDatalib( )
	{
		return datalib;
	}

}
