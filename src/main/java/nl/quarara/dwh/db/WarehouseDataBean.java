/*
 * Carries one warehouse record's fields between callers and the database layer. Application id and
 * database level, the pair that also makes up WarehousePK, sit alongside description, library and
 * version. Every field is set and read through accessors that do no validation.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

/**
 * DataBean for warehouse records
 */
public class WarehouseDataBean implements Serializable {

	private static final long serialVersionUID = 504686740209182633L;
	/**
	 * Strings start as empty text and version as 0, so an unfilled bean returns empty values
	 * rather than null; a setter given null still stores null.
	 */
	protected String applicationId = "";
	protected String dBLevel = "";
	protected String description = "";
	protected String library = "";
	protected int version = 0;
	
	public WarehouseDataBean() {
	}
	// Getters
	public String getApplicationId() {
		return applicationId;
	}

	public String getDBLevel() {
		return dBLevel;
	}

	public String getDescription() {
		return description;
	}

	public String getLibrary() {
		return library;
	}

	public int getVersion() {
		return version;
	}


	// Setters
	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}

	public void setDBLevel(String _dBLevel) {
		dBLevel = _dBLevel;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	public void setLibrary(String _library) {
		library = _library;
	}

	public void setVersion(int _version) {
		version = _version;
	}

} // End of class WarehouseDataBean
