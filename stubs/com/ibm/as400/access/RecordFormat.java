/*
 * Stand-in for the IBM Toolbox class RecordFormat: the fields and key fields of a stand-in
 * database file (a table's columns and primary key).
 */
package com.ibm.as400.access;

import java.io.Serializable;
import java.util.List;

public class RecordFormat implements Serializable {
	private static final long serialVersionUID = 1L;

	private final FieldDescription[] fieldDescriptions;
	private final String[] keyFieldNames;

	RecordFormat(List<FieldDescription> fields, List<String> keys) {
		this.fieldDescriptions = fields.toArray(new FieldDescription[fields.size()]);
		this.keyFieldNames = keys.toArray(new String[keys.size()]);
	}

	public FieldDescription[] getFieldDescriptions() {
		return fieldDescriptions;
	}

	public String[] getKeyFieldNames() {
		return keyFieldNames;
	}
}
