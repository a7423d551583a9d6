// Stand-in for the jsql persistence library: how a business object class is stored (table, columns, key).
package nl.quarara.jsql.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A subclass names its business object and table and adds its fields in column order. Fields
 * are looked up by attribute name with an upper-case first letter ("ApplicationId", "DBLevel"),
 * so the lowerCamel names of queries ("applicationId", "dBLevel") find them too.
 */
public abstract class PersistenceMetaData {

	/** One stored attribute. */
	public static final class Field {
		final String attribute;
		final String column;
		final String javaType;
		final int length;
		final boolean key;

		Field(String attribute, String column, String javaType, int length, boolean key) {
			this.attribute = attribute;
			this.column = column;
			this.javaType = javaType;
			this.length = length;
			this.key = key;
		}
	}

	private final String objectName;
	private final String tableName;
	private final List<Field> fields = new ArrayList<Field>();

	/**
	 * @param objectName the business object's simple class name, which queries may use as table name
	 * @param tableName the table
	 */
	protected PersistenceMetaData(String objectName, String tableName) {
		this.objectName = objectName;
		this.tableName = tableName;
	}

	/**
	 * @param attribute the attribute name with an upper-case first letter
	 * @param column the column
	 * @param javaType "String", "int", "boolean", "Date", "Timestamp" or "byte[]"
	 * @param length the length of a String column
	 * @param key whether the column is part of the primary key
	 */
	protected void addField(String attribute, String column, String javaType, int length, boolean key) {
		fields.add(new Field(attribute, column, javaType, length, key));
	}

	public String getObjectName() {
		return objectName;
	}

	public String getTableName(ConnectionProvider provider) {
		return tableName;
	}

	/** The column of attribute (first letter upper case); an exception for an unknown attribute. */
	public String getFieldName(String attribute, ConnectionProvider provider) throws Exception {
		Field field = getField(attribute);
		if (field == null) {
			throw new IllegalArgumentException(objectName + " has no attribute " + attribute);
		}
		return field.column;
	}

	/** The field of an attribute name (either case of the first letter), or null. */
	Field getField(String attribute) {
		if (attribute.isEmpty()) {
			return null;
		}
		String name = Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
		for (Field field : fields) {
			if (field.attribute.equals(name)) {
				return field;
			}
		}
		return null;
	}

	List<Field> getFields() {
		return Collections.unmodifiableList(fields);
	}
}
