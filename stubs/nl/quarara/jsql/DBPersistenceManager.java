// Stand-in for the jsql persistence library: connection providers, the current thread's
// transaction and the object cache.
package nl.quarara.jsql;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnectionPool;

public class DBPersistenceManager {

	private static final ThreadLocal<AtomicDBTransaction> transaction = new ThreadLocal<AtomicDBTransaction>();
	private static final Cache cache = new Cache();

	/** The current thread's transaction when it is on dbd's database, else dbd's connection pool. */
	public static ConnectionProvider getConnectionProvider(DBData dbd) throws Exception {
		DBConnectionPool pool = DBConnectionPool.getPool(dbd);
		AtomicDBTransaction t = transaction.get();
		if (t != null && t.getPool() == pool) {
			return t;
		}
		return pool;
	}

	public static ConnectionProvider getConnectionProvider(String application) throws Exception {
		return getConnectionProvider(DBData.getDefaultDBData(application));
	}

	/** Begins a transaction on dbd's database for the current thread; an exception when one is active. */
	public static AtomicDBTransaction beginTransaction(DBData dbd) throws Exception {
		if (transaction.get() != null) {
			throw new IllegalStateException("A transaction is already active");
		}
		AtomicDBTransaction t = new AtomicDBTransaction(DBConnectionPool.getPool(dbd));
		transaction.set(t);
		return t;
	}

	/** The current thread's transaction, or null. */
	public static DBTransaction getCurrentTransaction() {
		return transaction.get();
	}

	static void endTransaction(AtomicDBTransaction t) {
		if (transaction.get() == t) {
			transaction.remove();
		}
	}

	/** The object cache, or null when caching is off (setting cache_objects). */
	public static Cache getCache() {
		return DBConfigProperties.getInstance().getCacheObjects() ? cache : null;
	}

	/** Keeps bo in the cache (when on) and returns it. */
	public static Object cache(Object bo) {
		if (getCache() != null) {
			cache.put(bo);
		}
		return bo;
	}

	public static void removeFromCache(Object bo) {
		cache.remove(bo);
	}
}
