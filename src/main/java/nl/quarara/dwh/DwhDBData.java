package nl.quarara.dwh;

import nl.quarara.jsql.DBData;

/**
 * DBData whose application name is always "dwh"; the constructors only forward their arguments.
 */
public class DwhDBData extends DBData {
	private static final long serialVersionUID = 1L;

	public DwhDBData(String _name, String _driver, String _url, String _schema,
			String _user, String _password) {
		super("dwh", _name, _driver, _url, _schema, _user, _password);
	}

	public DwhDBData(String _name, String _driver, String _url, String _schema,
			String _user, String _password, boolean _autoCreateTables,
			boolean _autoAddColumns, boolean _autoModifyColumns,
			boolean _autoDropColumns) {

		super("dwh", _name, _driver, _url, _schema, _user, _password, _autoCreateTables,
				_autoAddColumns, _autoModifyColumns, _autoDropColumns);
	}

	public DwhDBData(String _name, String _driver, String _url, String _schema,
			String _user, String _password, boolean _autoCreateTables,
			boolean _autoAddColumns) {

		super("dwh", _name, _driver, _url, _schema, _user, _password, _autoCreateTables, _autoAddColumns);
	}
}
