// Stand-in for the jsql persistence library: a query in SQL (with attribute and class names
// allowed), or just a WHERE condition, on the table of one business object class.
package nl.quarara.jsql;

import java.util.Collection;

public interface FreeQuery {

	/** The business objects of the rows (the query must select all columns). */
	@SuppressWarnings("rawtypes")
	Collection getCollection() throws Exception;

	/** The first row's business object, or null. */
	Object getFirstObject() throws Exception;

	/** The values of the rows: [row][column]. */
	Object[][] getResultArray() throws Exception;
}
