/*
 * Carries one section file name record: the five key values of WarehouseSectionFileNamePK
 * (application id, database level, action, section number, file name) plus a file description and
 * an append flag. Its key fields are those of WarehouseSectionDataBean plus the file name, so
 * records under one section differ by file name.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * DataBean for warehouse section file name records
 */
public class WarehouseSectionFileNameDataBean implements Serializable {

	/**
	 * Every string starts as empty text, section as 0 and appendData as false, so a fresh bean
	 * returns no null until a setter stores one.
	 */
	protected String applicationId = "";
	protected String dBLevel = "";
	protected String action = "";
	protected int section = 0;
	protected String fileName = "";
	protected String fileDescription = "";
	protected boolean appendData = false;
	
	/**
	 * Default WarehouseSectionFileNameDataBean constructor
	 */
	public WarehouseSectionFileNameDataBean() {
	}
	/**
	 * Getter methods
	 */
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

	public String getFileDescription() {
		return fileDescription;
	}

	public boolean getAppendData() {
		return appendData;
	}

	/**
	 * Setter methods
	 */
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

	public void setFileDescription(String _fileDescription) {
		fileDescription = _fileDescription;
	}

	public void setAppendData(boolean _appendData) {
		appendData = _appendData;
	}

	private static final long serialVersionUID = -8393844823950833857L;
}
