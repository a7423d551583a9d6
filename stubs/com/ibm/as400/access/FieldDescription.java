/*
 * Stand-in for the IBM Toolbox class FieldDescription: a field of the record format of a
 * stand-in database file, i.e. a column of a table of the system's database (its remarks are the
 * field text).
 */
package com.ibm.as400.access;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Types;

public abstract class FieldDescription implements Serializable {
	private static final long serialVersionUID = 1L;

	private final AS400DataType dataType;
	private final String fieldName;
	private final String text;
	private final int length;

	FieldDescription(AS400DataType dataType, String fieldName, String text, int length) {
		this.dataType = dataType;
		this.fieldName = fieldName;
		this.text = text;
		this.length = length;
	}

	/** The description of a column: NUMERIC is zoned decimal, DECIMAL packed, characters text. */
	static FieldDescription of(String name, String text, int sqlType, int size, int decimals) {
		switch (sqlType) {
		case Types.NUMERIC:
			return new ZonedDecimalFieldDescription(name, text, size, decimals);
		case Types.DECIMAL:
			return new ColumnFieldDescription(name, text, BigDecimal.class, AS400DataType.TYPE_PACKED, size);
		case Types.SMALLINT:
		case Types.TINYINT:
			return new ColumnFieldDescription(name, text, Short.class, AS400DataType.TYPE_BIN2, 2);
		case Types.INTEGER:
			return new ColumnFieldDescription(name, text, Integer.class, AS400DataType.TYPE_BIN4, 4);
		case Types.BIGINT:
			return new ColumnFieldDescription(name, text, Long.class, AS400DataType.TYPE_BIN8, 8);
		case Types.REAL:
			return new ColumnFieldDescription(name, text, Float.class, AS400DataType.TYPE_FLOAT4, 4);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new ColumnFieldDescription(name, text, Double.class, AS400DataType.TYPE_FLOAT8, 8);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.BLOB:
			return new ColumnFieldDescription(name, text, byte[].class, AS400DataType.TYPE_BYTE_ARRAY, size);
		default:
			return new ColumnFieldDescription(name, text, String.class, AS400DataType.TYPE_TEXT, size);
		}
	}

	public AS400DataType getDataType() {
		return dataType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getTEXT() {
		return text;
	}

	public int getLength() {
		return length;
	}

	/** The data type of a column: its Java class and IBM i type. */
	static class ColumnType implements AS400DataType {
		private static final long serialVersionUID = 1L;
		private final Class<?> javaType;
		private final int instanceType;

		ColumnType(Class<?> javaType, int instanceType) {
			this.javaType = javaType;
			this.instanceType = instanceType;
		}

		public Class<?> getJavaType() {
			return javaType;
		}

		public int getInstanceType() {
			return instanceType;
		}
	}

	/** Any column that is not zoned decimal. */
	static class ColumnFieldDescription extends FieldDescription {
		private static final long serialVersionUID = 1L;

		ColumnFieldDescription(String name, String text, Class<?> javaType, int instanceType, int length) {
			super(new ColumnType(javaType, instanceType), name, text, length);
		}
	}
}
