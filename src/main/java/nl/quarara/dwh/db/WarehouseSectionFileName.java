package nl.quarara.dwh.db;

import nl.quarara.jsql.BusinessObject;

/**
 * This interface (and its implement class) is used to perform
 * database operations on warehouse section file name records.
 * It contains getters and setters (getXXX and setXXX) for the table fields.
 */
public interface WarehouseSectionFileName extends BusinessObject {

	/**
	 * Attribute-name constants, listed alphabetically and spelled as the data bean fields are,
	 * e.g. "appendData" and "dBLevel".
	 */
	public static final String ACTION = "action";
	public static final String APPEND_DATA = "appendData";
	public static final String APPLICATION_ID = "applicationId";
	public static final String DB_LEVEL = "dBLevel";
	public static final String FILE_DESCRIPTION = "fileDescription";
	public static final String FILE_NAME = "fileName";
	public static final String SECTION = "section";


	// Getters for finding with business key attributes
	public String getApplicationId() throws Exception;
	public String getDBLevel() throws Exception;
	public String getAction() throws Exception;
	public int getSection() throws Exception;
	/**
	 * The key is the WarehouseSection key (applicationId, dBLevel, action, section) plus fileName,
	 * the five fields of WarehouseSectionFileNamePK.
	 */
	public String getFileName() throws Exception;
	
	// Getters for other attributes
	public String getFileDescription()throws Exception;
	public boolean getAppendData()throws Exception;
	
	// Update setters
	public void setFileDescription(String fileDescription) throws Exception;
	/**
	 * Only fileDescription and appendData have setters; key fields cannot be changed through this
	 * interface.
	 */
	public void setAppendData(boolean appendData) throws Exception;

	// DataBean handling
	public WarehouseSectionFileNameDataBean getDataBean() throws Exception;
	public WarehouseSectionFileNameDataBean getWarehouseSectionFileNameDataBean() throws Exception;
	
	//Database operations
	public void delete() throws Exception;
	public void update(WarehouseSectionFileNameDataBean dataBean) throws Exception;
	
} // End of interface WarehouseSectionFileName
