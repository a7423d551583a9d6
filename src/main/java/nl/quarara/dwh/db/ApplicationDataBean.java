/*
 * Holds one Application row as a serializable value taken by ApplicationManager.create and add and
 * by Application.update. Every field has a non-null default, so a fresh bean returns no nulls
 * until a setter stores one.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;
import java.sql.Date;

/**
 * DataBean object for the Application business object in the database.
 */
public class ApplicationDataBean implements Serializable
{
    private static final long serialVersionUID = -8515027004330327226L;

	/**
	 * Strings default to empty; id is the single key field, the one value
	 * ApplicationManager.findByPrimaryKey and create take.
	 */
	protected String id = "";
	protected String description = "";
	protected String descriptionShort = "";
	/**
	 * The flags default to false; their getters use the getX form rather than isX, matching the
	 * Application interface.
	 */
	protected boolean systemValue = false;
	protected boolean licenceCheck = false;
	protected String licenceApplication = "";
	protected String licenceModule = "";
	protected String centralLibrary = "";
	/**
	 * Typed java.util.Date to match Application.getSystemfileDate, yet the default is a
	 * java.sql.Date parsed by the imported java.sql class, while setSystemfileDate takes any
	 * java.util.Date, so the runtime class can differ between beans.
	 */
	protected java.util.Date systemfileDate = Date.valueOf("0001-01-01");

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDescriptionShort()
	{
		return descriptionShort;
	}

	public boolean getSystemValue()
	{
		return systemValue;
	}

	public boolean getLicenceCheck()
	{
		return licenceCheck;
	}

	public String getLicenceApplication()
	{
		return licenceApplication;
	}

	public String getLicenceModule()
	{
		return licenceModule;
	}

	public String getCentralLibrary()
	{
		return centralLibrary;
	}

	public java.util.Date getSystemfileDate()
	{
		return systemfileDate;
	}

	public void setId( final String _id )
	{
		id = _id;
	}

	public void setDescription( final String _description )
	{
		description = _description;
	}

	public void setDescriptionShort( final String _descriptionShort )
	{
		descriptionShort = _descriptionShort;
	}

	public void setSystemValue( final boolean _systemValue )
	{
		systemValue = _systemValue;
	}

	public void setLicenceCheck( final boolean _licenceCheck )
	{
		licenceCheck = _licenceCheck;
	}

	public void setLicenceApplication( final String _licenceApplication )
	{
		licenceApplication = _licenceApplication;
	}

	public void setLicenceModule( final String _licenceModule )
	{
		licenceModule = _licenceModule;
	}

	public void setCentralLibrary( final String _centralLibrary )
	{
		centralLibrary = _centralLibrary;
	}

	public void setSystemfileDate( final java.util.Date _systemfileDate )
	{
		systemfileDate = _systemfileDate;
	}

}
