/*
 * Holds one Link row as a serializable value for LinkManager.create and add and for Link.update;
 * applicationId and datalib match LinkPK, and only datalibSql is settable through Link.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * DataBean object for the Link business object in the database.
 */
public class LinkDataBean implements Serializable
{
    private static final long serialVersionUID = -7600975283257513285L;

	/**
	 * Defaults are empty strings; the setters store null unchanged.
	 */
	protected String applicationId = "";
	protected String datalib = "";
	protected String datalibSql = "";

	public String getApplicationId()
	{
		return applicationId;
	}

	public String getDatalib()
	{
		return datalib;
	}

	public String getDatalibSql()
	{
		return datalibSql;
	}

	public void setApplicationId( final String _applicationId )
	{
		applicationId = _applicationId;
	}

	public void setDatalib( final String _datalib )
	{
		datalib = _datalib;
	}

	public void setDatalibSql( final String _datalibSql )
	{
		datalibSql = _datalibSql;
	}

}
