package nl.quarara.dwh.db;

import com.ibm.as400.access.AS400;

import nl.quarara.jsql.BusinessObject;

/**
 * Business interface for the Link business object in the database. <br>
 * Use the methods <code>getDataBean</code> or <code>getLinkDataBean</code> to retrieve an
 * <code>LinkDataBean</code> object for reading purposes. <br>
 * Use a <code>LinkDataBean</code> object to update the database. Use {@link LinkManager#findOrCreate(LinkPK)}
 * or {@link LinkManager#create(String, String)} to retrieve an object for updating purposes. <br>
 */
public interface Link extends BusinessObject 
{
	/**
	 * APPLICATION_ID and DATALIB form the key, as in LinkPK and LinkManager.create(String,
	 * String). Neither has a setter.
	 */
	public static final String APPLICATION_ID = "applicationId";
	public static final String DATALIB = "datalib";
	/**
	 * datalibSql is the only attribute this interface lets change after creation.
	 */
	public static final String DATALIB_SQL = "datalibSql";
	/**
	 * The constant's name is abbreviated, but its value spells out "datalibDescription".
	 * LinkDataBean has no field of that name.
	 */
	public static final String DATALIB_DESCR = "datalibDescription";

	/**
		 * <b>getApplicationId</b> returns the value of the attribute <code>applicationId</code>.
	 */
	public String getApplicationId() throws Exception;

	/**
		 * <b>getDatalib</b> returns the value of the attribute <code>datalib</code>.
	 */
	public String getDatalib() throws Exception;

	/**
		 * <b>getDatalibSql</b> returns the value of the attribute <code>datalibSql</code>.
	 */
	public String getDatalibSql() throws Exception;

	/**
		 * <b>setDatalibSql</b> sets the value of the attribute <code>datalibSql</code> to <code>datalibSql</code>.
	 */
	public void setDatalibSql(String datalibSql) throws Exception;

	/**
		 * <b>getDataBean</b> returns a DataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public LinkDataBean getDataBean() throws Exception;

	/**
		 * <b>getLinkDataBean</b> returns an LinkDataBean object that reflects the state of this
		 * database object. This DataBean may be used to transfer state from
		 * the database to the application.
	 */
	public LinkDataBean getLinkDataBean() throws Exception;

	/**
		 * <b>delete</b> deletes the object from the persistent storage.
	 */
	public void delete() throws Exception;

	
	/**
		 * <b>update</b> updates the object in the persistent storage with the data
	     * in the DataBean.
	 */
	public void update(LinkDataBean dataBean) throws Exception;

	/**
	 * <b>getDBLevel</b> returns the DB level, determined with the given AS400 system.
	 */
	public String getDBLevel(AS400 as400) throws Exception;
}
