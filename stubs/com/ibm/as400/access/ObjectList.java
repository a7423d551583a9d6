/*
 * Stand-in for the IBM Toolbox class ObjectList: the database files (*FILE, name *ALL, the one list
 * asked for) in a library of a stand-in system: the tables of the library's schema.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

public class ObjectList {

	private final AS400 system;
	private final String library;

	public ObjectList(AS400 system, String library, String name, String type) {
		this.system = system;
		this.library = library.trim().toUpperCase();
	}

	public Enumeration<ObjectDescription> getObjects() throws IOException {
		TreeSet<String> names = new TreeSet<String>();
		try (Connection connection = system.openDatabase()) {
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet tables = metaData.getTables(null, ObjectDescription.escape(metaData, library), null, null)) {
				while (tables.next()) {
					names.add(tables.getString("TABLE_NAME"));
				}
			}
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		Vector<ObjectDescription> objects = new Vector<ObjectDescription>();
		for (String object : names) {
			objects.add(new ObjectDescription(system, library, object, "FILE"));
		}
		return objects.elements();
	}
}
