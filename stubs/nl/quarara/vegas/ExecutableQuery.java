// Stand-in for the vegas persistence library: a query on the business objects of one manager.
package nl.quarara.vegas;

import java.util.Collection;

/**
 * A query over the business objects of one manager. The filter and the ordering are written in
 * attribute names ("applicationId='A' AND section=3", "action,section descending").
 */
public interface ExecutableQuery<T> {

	/** Sets the filter (the WHERE condition in attribute terms); null or empty selects all. */
	void setFilter(String filter);

	/** Sets the ordering: attribute names separated by commas, each optionally followed by ascending/descending. */
	void setOrdering(String ordering);

	/** Caps the number of objects returned; 0 or less means no cap. */
	void setMaxObjects(int maxObjects);

	/** Runs the query and returns the business objects it selects, in order. */
	Collection<T> getCollection() throws Exception;
}
