// Stand-in for the jsql persistence library: makes queries.
package nl.quarara.jsql;

import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.BusinessObjectManager;

public class QueryFactory {

	/** A query for whichever manager runs it. */
	public static Query create() {
		return new QueryImplementation(null, null, null, null, 0);
	}

	public static Query create(String filter) {
		return new QueryImplementation(null, null, filter, null, 0);
	}

	/** A query on the business objects of the interface type (its manager is found by name). */
	public static <T> ExecutableQuery<T> create(Class<T> type) {
		return new QueryImplementation<T>(type, null, null, null, 0);
	}

	public static <T> ExecutableQuery<T> create(Class<T> type, String filter) {
		return new QueryImplementation<T>(type, null, filter, null, 0);
	}

	@SuppressWarnings("rawtypes")
	public static ExecutableQuery create(BusinessObjectManager manager) {
		return new QueryImplementation(null, manager, null, null, 0);
	}

	public static Query create(BusinessObjectManager manager, String filter, String ordering, int maxObjects) {
		return new QueryImplementation<Object>(null, manager, filter, ordering, maxObjects);
	}

	/** sql: a SELECT, a WHERE condition, or null for all rows. */
	public static FreeQuery createFreeQuery(Class<?> type, String sql) {
		return new QueryImplementation<Object>(type, sql);
	}
}
