// Stand-in for the jsql persistence library: a transaction on one connection of a database,
// bound to the thread that began it.
package nl.quarara.jsql;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBMapping;

/**
 * While active, every connection asked for is the transaction's own (auto-commit off) and
 * giving it back does nothing. commit() saves the objects whose updates were deferred, commits,
 * calls commit() on the listeners and ends the transaction; rollback() rolls back, ends the
 * transaction and calls rollback(true) on them.
 */
public class AtomicDBTransaction implements ConnectionProvider, DBTransaction {

	private final DBConnectionPool pool;
	private DBConnection connection;
	private boolean active;
	private final List<DBTransactionListener> listeners = new ArrayList<DBTransactionListener>();
	private final List<BusinessObject_Impl> deferred = new ArrayList<BusinessObject_Impl>();

	AtomicDBTransaction(DBConnectionPool pool) throws Exception {
		this.pool = pool;
		connection = pool.getConnection();
		connection.getConnection().setAutoCommit(false);
		active = true;
	}

	DBConnectionPool getPool() {
		return pool;
	}

	public boolean isActive() {
		return active;
	}

	public String getPrefix() {
		return pool.getPrefix();
	}

	public DBMapping getDBMapping() {
		return pool.getDBMapping();
	}

	public DBConnection getConnection() throws Exception {
		return active ? connection : pool.getConnection();
	}

	public void returnConnection(DBConnection dbc) throws Exception {
		if (dbc != connection) {
			pool.returnConnection(dbc);
		}
	}

	/** The connection to write bo's row with (bo may be null). */
	public DBConnection getConnectionForUpdate(BusinessObject_Impl bo) throws Exception {
		if (!active) {
			throw new IllegalStateException("Transaction is not active");
		}
		return connection;
	}

	public void addListener(DBTransactionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** bo is saved at commit instead of at each change. */
	public void setDeferedForUpdate(BusinessObject_Impl bo) {
		if (!deferred.contains(bo)) {
			deferred.add(bo);
		}
	}

	public void commit() throws Exception {
		try {
			for (BusinessObject_Impl bo : new ArrayList<BusinessObject_Impl>(deferred)) {
				bo.save();
			}
			connection.getConnection().commit();
		} catch (Exception e) {
			rollback();
			throw e;
		}
		// The listeners commit while the transaction is still theirs: their commit() takes the
		// new rollback point only inside it.
		for (DBTransactionListener listener : listeners) {
			listener.commit();
		}
		end();
	}

	public void rollback() throws Exception {
		if (!active) {
			return;
		}
		try {
			connection.getConnection().rollback();
		} finally {
			end();
		}
		for (DBTransactionListener listener : listeners) {
			listener.rollback(true);
		}
	}

	private void end() throws Exception {
		active = false;
		DBPersistenceManager.endTransaction(this);
		DBConnection dbc = connection;
		connection = null;
		pool.returnConnection(dbc);
	}
}
