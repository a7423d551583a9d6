/*
 * Identifies one section file name record by application id, database level, action, section
 * number and file name, matching the key fields of WarehouseSectionFileNameDataBean.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

public class WarehouseSectionFileNamePK implements Serializable {

	private static final long serialVersionUID = 6783259655849413165L;
	/**
	 * Strings start null and section 0; setters store whatever they are given, so a partly filled
	 * key keeps nulls in the unset fields.
	 */
	private String applicationId;
	private String dBLevel;
	private String action;
	private int section;
	private String fileName;
	
	public WarehouseSectionFileNamePK()  {
	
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
	public void setFileName(String _fileName) {
		fileName = _fileName;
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
	public String getFileName() {
		return fileName;
	}

}
