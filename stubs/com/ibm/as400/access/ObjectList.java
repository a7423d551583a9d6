/*
 * Stand-in for the IBM Toolbox class ObjectList: the objects of one type in a library of a
 * stand-in system. *FILE lists the tables of the library's schema; other types list the files
 * QSYS.LIB/<LIB>.LIB/<NAME>.<TYPE> in the system's folder.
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
	private final String name;
	private final String type;

	public ObjectList(AS400 system, String library, String name, String type) {
		this.system = system;
		this.library = library.trim().toUpperCase();
		this.name = name.trim().toUpperCase();
		this.type = type.trim().toUpperCase().replace("*", "");
	}

	public Enumeration<ObjectDescription> getObjects() throws IOException {
		TreeSet<String> names = new TreeSet<String>();
		if (type.equals("FILE")) {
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
		} else {
			String[] files = system.getFile("/QSYS.LIB/" + library + ".LIB").list();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].toUpperCase().endsWith("." + type)) {
					names.add(files[i].substring(0, files[i].length() - type.length() - 1).toUpperCase());
				}
			}
		}
		Vector<ObjectDescription> objects = new Vector<ObjectDescription>();
		for (String object : names) {
			if (name.equals("*ALL") || name.equals(object)) {
				objects.add(new ObjectDescription(system, library, object, type));
			}
		}
		return objects.elements();
	}
}
