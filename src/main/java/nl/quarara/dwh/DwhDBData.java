/*
 * Ties DBData to the "dwh" application. Each constructor forwards its connection details and
 * optional schema-maintenance flags to the matching DBData constructor, with "dwh" added as the
 * first argument.
 */
package nl.quarara.dwh;

import nl.quarara.jsql.DBData;

public class DwhDBData extends DBData {
	private static final long serialVersionUID = 1L;

	public DwhDBData(String name, String driver, String url, String schema,
			String user, String password) {
		super("dwh", name, driver, url, schema, user, password);
	}

	public DwhDBData(String name, String driver, String url, String schema,
			String user, String password, boolean autoCreateTables,
			boolean autoAddColumns, boolean autoModifyColumns,
			boolean autoDropColumns) {

		super("dwh", name, driver, url, schema, user, password, autoCreateTables,
				autoAddColumns, autoModifyColumns, autoDropColumns);
	}

	/**
	 * Takes only the create-table and add-column flags; the modify and drop flags are left to this
	 * DBData constructor.
	 */
	public DwhDBData(String name, String driver, String url, String schema,
			String user, String password, boolean autoCreateTables,
			boolean autoAddColumns) {

		super("dwh", name, driver, url, schema, user, password, autoCreateTables, autoAddColumns);
	}
}
