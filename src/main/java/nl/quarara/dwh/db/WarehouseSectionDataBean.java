/*
 * Carries one warehouse section record: the four key values of WarehouseSectionPK (application id,
 * database level, action, section number) plus a description and a command. Accessors copy values
 * in and out without checks.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * DataBean for warehouse section records
 */
public class WarehouseSectionDataBean implements Serializable {

	/**
	 * Strings default to empty text and section to 0, so a fresh bean reads as blank rather than
	 * null.
	 */
	protected String applicationId = "";
	protected String dBLevel = "";
	protected String action = "";
	protected int section = 0;
	protected String sectionDescription = "";
	/**
	 * Unlike the other strings, command has no initializer, so getCommand returns null until
	 * setCommand is called.
	 */
	protected String command;

	/**
	 * Default WarehouseSectionDataBean constructor
	 */
	public WarehouseSectionDataBean() {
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

	public String getSectionDescription() {
		return sectionDescription;
	}

	public String getCommand() {
		return command;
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

	public void setSectionDescription(String _sectionDescription) {
		sectionDescription = _sectionDescription;
	}

	public void setCommand(String _command) {
		command = _command;
	}

	private static final long serialVersionUID = 1819789620275898816L;
}
