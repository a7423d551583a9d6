package nl.quarara.dwh.db;

import nl.quarara.jsql.BusinessObject;

/**
 * This interface (and its implement class) is used to perform
 * database operations on warehouse records.
 * It contains getters and setters (getXXX and setXXX) for the table fields.
 */
public interface Warehouse extends BusinessObject {

	/**
	 * These constants hold attribute names, not values; each is spelled as the data bean field is,
	 * e.g. "dBLevel" for getDBLevel.
	 */
	public static final String APPLICATION_ID = "applicationId";
	public static final String DB_LEVEL = "dBLevel";
	public static final String DESCRIPTION = "description";
	public static final String LIBRARY = "library";
	public static final String VERSION = "version";


	// Getters for finding with business key attributes
	public String getApplicationId() throws Exception;
	public String getDBLevel() throws Exception;
	
	// Getters for other attributes
	public String getDescription()throws Exception;
	public String getLibrary()throws Exception;
	public int getVersion()throws Exception;
	
	// Update setters
	public void setDescription(String description) throws Exception;
	/**
	 * Only description, library and version have setters; applicationId and dBLevel form the key
	 * (see WarehousePK) and cannot be changed through this interface.
	 */
	public void setLibrary(String library) throws Exception;
	public void setVersion(int version) throws Exception;

	// DataBean handling
	public WarehouseDataBean getDataBean() throws Exception;
	public WarehouseDataBean getWarehouseDataBean() throws Exception;
	
	//Database operations
	public void delete() throws Exception;
	public void update(WarehouseDataBean dataBean) throws Exception;
	
} // End of interface Warehouse
