// Stand-in for the vegas meta library: the description of one attribute of a business object.
package nl.quarara.vegas.meta;

import java.io.Serializable;

public interface AttributeMeta extends Serializable {

	/** The attribute name, as used in filters and by the getter/setter (getName/setName, isName for booleans). */
	String getName();

	/** Text key of the label. */
	String getTextKey();

	/** "text", "number", "boolean", "date", "timestamp" or "object". */
	String getType();

	/** String.class, int.class, boolean.class, java.util.Date.class or java.sql.Timestamp.class. */
	Class<?> getJavaType();

	/** The field length (0 when not limited). */
	int getLength();

	int getDecimals();
}
