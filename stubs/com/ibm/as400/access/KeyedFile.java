/*
 * Stand-in for the IBM Toolbox class KeyedFile, as far as reading a record format: the file
 * /QSYS.LIB/<LIB>.LIB/<FILE>.FILE of a stand-in system is the table FILE of schema LIB; its
 * columns (in order) are the fields and its primary key columns (in key order) the key fields.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class KeyedFile {

	private final AS400 system;
	private final String library;
	private final String file;
	private RecordFormat recordFormat;

	public KeyedFile(AS400 system, String path) {
		this.system = system;
		String[] parts = path.toUpperCase().split("/");
		this.library = parts[2].substring(0, parts[2].length() - ".LIB".length());
		this.file = parts[3].substring(0, parts[3].length() - ".FILE".length());
	}

	/** Reads the record format of the file from the system. */
	public void setRecordFormat() throws IOException {
		List<FieldDescription> fields = new ArrayList<FieldDescription>();
		TreeMap<Integer, String> keys = new TreeMap<Integer, String>();
		try (Connection connection = system.openDatabase()) {
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet columns = metaData.getColumns(null, ObjectDescription.escape(metaData, library),
					ObjectDescription.escape(metaData, file), null)) {
				while (columns.next()) {
					String text = columns.getString("REMARKS");
					fields.add(FieldDescription.of(columns.getString("COLUMN_NAME"), text == null ? "" : text,
							columns.getInt("DATA_TYPE"), columns.getInt("COLUMN_SIZE"), columns.getInt("DECIMAL_DIGITS")));
				}
			}
			try (ResultSet primaryKey = metaData.getPrimaryKeys(null, library, file)) {
				while (primaryKey.next()) {
					keys.put(primaryKey.getInt("KEY_SEQ"), primaryKey.getString("COLUMN_NAME"));
				}
			}
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		if (fields.isEmpty()) {
			throw new IOException("File " + file + " in library " + library + " not found.");
		}
		recordFormat = new RecordFormat(fields, new ArrayList<String>(keys.values()));
	}

	public RecordFormat getRecordFormat() {
		return recordFormat;
	}
}
