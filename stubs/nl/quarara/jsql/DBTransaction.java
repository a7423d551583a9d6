// Stand-in for the jsql persistence library: a database transaction of the current thread.
package nl.quarara.jsql;

public interface DBTransaction {

	boolean isActive();

	/** Writes the deferred changes, commits and tells the listeners. */
	void commit() throws Exception;

	/** Undoes the changes and tells the listeners. */
	void rollback() throws Exception;
}
