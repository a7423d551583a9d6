/*
 * Stand-in for the IBM Toolbox class ObjectDescription: an object of a stand-in system. A library
 * (type LIB in QSYS) is a schema of the system's database, a database file (FILE) one of its
 * tables; their texts are the schema and table remarks. Any other object (DTAARA, MSGQ, ...) is
 * the file or folder QSYS.LIB/<LIB>.LIB/<NAME>.<TYPE> in the system's folder.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectDescription {

	private final AS400 system;
	private final String library;
	private final String name;
	private final String type;

	public ObjectDescription(AS400 system, String library, String name, String type) {
		this.system = system;
		this.library = library.trim().toUpperCase();
		this.name = name.trim().toUpperCase();
		this.type = type.trim().toUpperCase().replace("*", "");
	}

	public String getName() {
		return name;
	}

	/** The IFS path of the object, e.g. /QSYS.LIB/MYLIB.LIB/MYAREA.DTAARA. */
	public String getPath() {
		if (type.equals("LIB")) {
			return "/QSYS.LIB/" + name + ".LIB";
		}
		return "/QSYS.LIB/" + library + ".LIB/" + name + "." + type;
	}

	public boolean exists() throws IOException {
		try {
			if (type.equals("LIB")) {
				return library.equals("QSYS") && libraryExists(system, name);
			} else if (type.equals("FILE")) {
				return text(system, "SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", library, name) != null;
			}
			return system.getFile(getPath()).exists();
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Attribute 203, the text description: the one attribute kept; a missing object throws. */
	public Object getValue(int attribute) throws IOException {
		if (!exists()) {
			throw new IOException("Object " + name + " in library " + library + " type *" + type + " not found.");
		}
		try {
			if (type.equals("LIB")) {
				return text(system, "SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", name);
			} else if (type.equals("FILE")) {
				return text(system, "SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", library, name);
			}
			return "";
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	static boolean libraryExists(AS400 system, String library) throws SQLException {
		try (Connection connection = system.openDatabase()) {
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet schemas = metaData.getSchemas(null, escape(metaData, library))) {
				return schemas.next();
			}
		}
	}

	/** Escapes the pattern characters of a name for DatabaseMetaData lookups. */
	static String escape(DatabaseMetaData metaData, String name) throws SQLException {
		String escape = metaData.getSearchStringEscape();
		return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}

	/** The text of the first row, "" for a null text, null when there is no row. */
	private static String text(AS400 system, String sql, String... values) throws SQLException {
		try (Connection connection = system.openDatabase(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			try (ResultSet rows = statement.executeQuery()) {
				if (!rows.next()) {
					return null;
				}
				return rows.getString(1) == null ? "" : rows.getString(1);
			}
		}
	}
}
