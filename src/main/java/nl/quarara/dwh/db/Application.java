package nl.quarara.dwh.db;

import java.util.Date;

import nl.quarara.jsql.BusinessObject;

/**
 * Business interface for the Application business object in the database. <br>
 * Use the methods <code>getDataBean</code> or <code>getApplicationDataBean</code> to retrieve an
 * <code>ApplicationDataBean</code> object for reading purposes. <br>
 * Use a <code>ApplicationDataBean</code> object to update the database. Use {@link ApplicationManager#findOrCreate(String)}
 * or {@link ApplicationManager#create(String)} to retrieve an object for updating purposes. <br>
 */
public interface Application extends BusinessObject 
{
	/**
	 * These constants hold the attribute names exactly as spelled in the accessor documentation
	 * below, listed alphabetically rather than in getter order. A changed value no longer names
	 * its attribute.
	 */
	public static final String CENTRAL_LIBRARY = "centralLibrary";
	public static final String DESCRIPTION = "description";
	public static final String DESCRIPTION_SHORT = "descriptionShort";
	/**
	 * The id is the primary key: ApplicationManager creates, finds and removes by this single
	 * String. There is no setter, so it is fixed once the object exists.
	 */
	public static final String ID = "id";
	/**
	 * Together with LICENCE_MODULE, this names a plain String attribute that can be set freely.
	 * Nothing in this interface ties it to the licenceCheck flag.
	 */
	public static final String LICENCE_APPLICATION = "licenceApplication";
	public static final String LICENCE_CHECK = "licenceCheck";
	public static final String LICENCE_MODULE = "licenceModule";
	/**
	 * The two boolean attributes, systemValue and licenceCheck, default to false in
	 * ApplicationDataBean.
	 */
	public static final String SYSTEM_VALUE = "systemValue";
	/**
	 * This attribute is typed java.util.Date here. ApplicationDataBean gives it a java.sql.Date
	 * placeholder value as its default.
	 */
	public static final String SYSTEMFILE_DATE = "systemfileDate";

	/**
		 * <b>getId</b> returns the value of the attribute <code>id</code>.
	 */
	public String getId() throws Exception;

	/**
		 * <b>getDescription</b> returns the value of the attribute <code>description</code>.
	 */
	public String getDescription() throws Exception;

	/**
		 * <b>getDescriptionShort</b> returns the value of the attribute <code>descriptionShort</code>.
	 */
	public String getDescriptionShort() throws Exception;

	/**
		 * <b>getSystemValue</b> returns the value of the attribute <code>systemValue</code>.
	 */
	public boolean getSystemValue() throws Exception;

	/**
		 * <b>getLicenceCheck</b> returns the value of the attribute <code>licenceCheck</code>.
	 */
	public boolean getLicenceCheck() throws Exception;

	/**
		 * <b>getLicenceApplication</b> returns the value of the attribute <code>licenceApplication</code>.
	 */
	public String getLicenceApplication() throws Exception;

	/**
		 * <b>getLicenceModule</b> returns the value of the attribute <code>licenceModule</code>.
	 */
	public String getLicenceModule() throws Exception;

	/**
		 * <b>getCentralLibrary</b> returns the value of the attribute <code>centralLibrary</code>.
	 */
	public String getCentralLibrary() throws Exception;

	/**
		 * <b>getSystemfileDate</b> returns the value of the attribute <code>systemfileDate</code>.
	 */
	public Date getSystemfileDate() throws Exception;

	/**
		 * <b>setDescription</b> sets the value of the attribute <code>description</code> to <code>description</code>.
	 */
	public void setDescription(String description) throws Exception;

	/**
		 * <b>setDescriptionShort</b> sets the value of the attribute <code>descriptionShort</code> to <code>descriptionShort</code>.
	 */
	public void setDescriptionShort(String descriptionShort) throws Exception;

	/**
		 * <b>setSystemValue</b> sets the value of the attribute <code>systemValue</code> to <code>systemValue</code>.
	 */
	public void setSystemValue(boolean systemValue) throws Exception;

	/**
		 * <b>setLicenceCheck</b> sets the value of the attribute <code>licenceCheck</code> to <code>licenceCheck</code>.
	 */
	public void setLicenceCheck(boolean licenceCheck) throws Exception;

	/**
		 * <b>setLicenceApplication</b> sets the value of the attribute <code>licenceApplication</code> to <code>licenceApplication</code>.
	 */
	public void setLicenceApplication(String licenceApplication) throws Exception;

	/**
		 * <b>setLicenceModule</b> sets the value of the attribute <code>licenceModule</code> to <code>licenceModule</code>.
	 */
	public void setLicenceModule(String licenceModule) throws Exception;

	/**
		 * <b>setCentralLibrary</b> sets the value of the attribute <code>centralLibrary</code> to <code>centralLibrary</code>.
	 */
	public void setCentralLibrary(String centralLibrary) throws Exception;

	/**
		 * <b>setSystemfileDate</b> sets the value of the attribute <code>systemfileDate</code> to <code>systemfileDate</code>.
	 */
	public void setSystemfileDate(Date systemfileDate) throws Exception;

	/**
		 * <b>getDataBean</b> returns a DataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public ApplicationDataBean getDataBean() throws Exception;

	/**
		 * <b>getApplicationDataBean</b> returns an ApplicationDataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public ApplicationDataBean getApplicationDataBean() throws Exception;

	/**
		 * <b>delete</b> deletes the object from the persistent storage.
	 */
	public void delete() throws Exception;

	/**
		 * <b>update</b> updates the object in the persistent storage with the data
	     * in the DataBean.
	 */
	public void update(ApplicationDataBean dataBean) throws Exception;

}
