// Stand-in for the jsql persistence library: told the end of a transaction it took part in.
package nl.quarara.jsql;

public interface DBTransactionListener {

	void rollback(boolean includeBOFields) throws Exception;

	void commit() throws Exception;
}
