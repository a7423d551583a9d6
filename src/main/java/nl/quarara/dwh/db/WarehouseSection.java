package nl.quarara.dwh.db;

import java.util.ArrayList;

import nl.quarara.jsql.BusinessObject;

/**
 * This interface (and its implement class) is used to perform
 * database operations on warehouse section records.
 * It contains getters and setters (getXXX and setXXX) for the table fields.
 */
public interface WarehouseSection extends BusinessObject {

	/**
	 * Attribute-name constants, spelled as the data bean fields are, e.g. "dBLevel" and
	 * "sectionDescription".
	 */
	public static final String ACTION = "action";
	public static final String APPLICATION_ID = "applicationId";
	public static final String DB_LEVEL = "dBLevel";
	public static final String SECTION = "section";
	public static final String SECTION_DESCRIPTION = "sectionDescription";
	public static final String COMMAND = "command";


	// Getters for finding with business key attributes
	public String getApplicationId() throws Exception;
	/**
	 * The key is applicationId, dBLevel, action and section, the four fields of
	 * WarehouseSectionPK; section is the only numeric part.
	 */
	public String getDBLevel() throws Exception;
	public String getAction() throws Exception;
	public int getSection() throws Exception;
	
	// Getters for other attributes
	public String getSectionDescription()throws Exception;
	public String getCommand()throws Exception;
	
	// Update setters
	public void setSectionDescription(String sectionDescription) throws Exception;
	/**
	 * Only sectionDescription and command can be updated here; the four key fields have no
	 * setters.
	 */
	public void setCommand(String command) throws Exception;

	// DataBean handling
	public WarehouseSectionDataBean getDataBean() throws Exception;
	public WarehouseSectionDataBean getWarehouseSectionDataBean() throws Exception;
	
	//Database operations
	public void delete() throws Exception;
	public void update(WarehouseSectionDataBean dataBean) throws Exception;

	public ArrayList<String> getVariableNames(boolean forVariableValueOnly) throws Exception;
	public boolean isSystemValue() throws Exception;
} // End of interface WarehouseSection
