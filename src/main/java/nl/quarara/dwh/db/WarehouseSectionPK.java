/*
 * Identifies one warehouse section by application id, database level, action and section number.
 * It is WarehousePK's pair plus action and section, without the file name that
 * WarehouseSectionFileNamePK adds.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * Primary key class for warehouse section records
 */
public class WarehouseSectionPK implements Serializable {

	private static final long serialVersionUID = -1963990518891689566L;
	/**
	 * All three strings start null and section 0 until their setters run.
	 */
	private String applicationId;
	private String dBLevel;
	private String action;
	private int section;

	
	public WarehouseSectionPK() {
		
	}
	
	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}
	public void setDBLevel(String _dBLevel) {
		dBLevel = _dBLevel;
	}
	public void setAction(String _action) {
		action = _action;
	}
	public void setSection(int _section) {
		section = _section;
	}

	
	public String getApplicationId() {
		return applicationId;
	}
	public String getDBLevel() {
		return dBLevel;
	}
	public String getAction() {
		return action;
	}
	public int getSection() {
		return section;
	}
	
} // End of class WarehouseSectionPK
