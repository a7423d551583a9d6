package nl.quarara.dwh.db;

import nl.quarara.jsql.BusinessObject;

/**
 * Business interface for the ApplicationDBLevel business object in the database. <br>
 * Use the methods <code>getDataBean</code> or <code>getApplicationDBLevelDataBean</code> to retrieve an
 * <code>ApplicationDBLevelDataBean</code> object for reading purposes. <br>
 * Use a <code>ApplicationDBLevelDataBean</code> object to update the database. Use {@link ApplicationDBLevelManager#findOrCreate(ApplicationDBLevelPK)}
 * or {@link ApplicationDBLevelManager#create(String, String)} to retrieve an object for updating purposes. <br>
 */
public interface ApplicationDBLevel extends BusinessObject 
{
	/**
	 * APPLICATION_ID and DB_LEVEL form the composite key, matching ApplicationDBLevelPK and
	 * create(String, String). Neither has a setter, so only description can change after creation.
	 */
	public static final String APPLICATION_ID = "applicationId";
	/**
	 * The value keeps a lower-case d followed by a capital B, as in the attribute name dBLevel.
	 * Writing "dbLevel" would not match the attribute.
	 */
	public static final String DB_LEVEL = "dBLevel";
	public static final String DESCRIPTION = "description";

	/**
		 * <b>getApplicationId</b> returns the value of the attribute <code>applicationId</code>.
	 */
	public String getApplicationId() throws Exception;

	/**
		 * <b>getDBLevel</b> returns the value of the attribute <code>dBLevel</code>.
	 */
	public String getDBLevel() throws Exception;

	/**
		 * <b>getDescription</b> returns the value of the attribute <code>description</code>.
	 */
	public String getDescription() throws Exception;

	/**
		 * <b>setDescription</b> sets the value of the attribute <code>description</code> to <code>description</code>.
	 */
	public void setDescription(String description) throws Exception;

	/**
		 * <b>getDataBean</b> returns a DataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public ApplicationDBLevelDataBean getDataBean() throws Exception;

	/**
		 * <b>getApplicationDBLevelDataBean</b> returns an ApplicationDBLevelDataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public ApplicationDBLevelDataBean getApplicationDBLevelDataBean() throws Exception;

	/**
		 * <b>delete</b> deletes the object from the persistent storage.
	 */
	public void delete() throws Exception;

	/**
		 * <b>update</b> updates the object in the persistent storage with the data
	     * in the DataBean.
	 */
	public void update(ApplicationDBLevelDataBean dataBean) throws Exception;

}
