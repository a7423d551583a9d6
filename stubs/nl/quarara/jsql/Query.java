// Stand-in for the jsql persistence library: a query in object terms (filter, ordering, cap).
package nl.quarara.jsql;

public interface Query {

	void setOrdering(String ordering);

	/** 0 or less: no cap. */
	void setMaxObjects(int maxObjects);

	int getMaxObjects();

	/** Accepted for the callers; results are not kept per query. */
	void setCacheable(boolean cacheable);
}
