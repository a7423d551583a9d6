package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * The primary key class for the ApplicationDBLevel business object.
 */
public class ApplicationDBLevelPK implements Serializable
{
    private static final long serialVersionUID = 8701557284947929161L;
	/**
	 * Both key parts start as null, unlike the data bean's empty strings. A key made with the
	 * no-argument constructor needs both setters called before use.
	 */
	private String applicationId;
	private String dBLevel;

	public ApplicationDBLevelPK()
	{
	}

	/**
	 * Sets the applicationId field of this ApplicationDBLevelPK object
	 * to the specified value.
	 */
	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	/**
	 * Sets the dBLevel field of this ApplicationDBLevelPK object
	 * to the specified value.
	 */
	public void setDBLevel( final String _dBLevel )
	{
		dBLevel = _dBLevel;
	}

	/**
	 * Gets the applicationId field of this ApplicationDBLevelPK object.
	 */

	public String getApplicationId( )
	{
		return applicationId;
	}

	/**
	 * Gets the dBLevel field of this ApplicationDBLevelPK object.
	 */

	public String getDBLevel( )
	{
		return dBLevel;
	}

}
