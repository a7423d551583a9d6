// Stand-in for the vegas persistence library: what a screen may ask of the manager of a business object class.
package nl.quarara.vegas.persistence;

import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;

@SuppressWarnings("rawtypes")
public interface Manager {

	/** A new query over this manager's business objects (set filter, ordering, cap, then getCollection()). */
	ExecutableQuery getExecutableQuery();

	/** The attribute names of the primary key, in key order. */
	String[] getKeyNames();

	/** The attributes of the business object, in column order. */
	AttributeMeta[] getAttributes();

	/** The attribute of that exact name, or null. */
	AttributeMeta getAttribute(String name);

	/** The business object interface (e.g. nl.quarara.dwh.db.Warehouse). */
	Class getClassType();
}
