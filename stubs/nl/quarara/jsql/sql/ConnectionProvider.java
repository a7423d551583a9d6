// Stand-in for the jsql persistence library: where business objects get their database connections.
package nl.quarara.jsql.sql;

public interface ConnectionProvider {

	/** The schema followed by a dot, to put before table names. */
	String getPrefix() throws Exception;

	DBMapping getDBMapping() throws Exception;

	DBConnection getConnection() throws Exception;

	/** Gives a connection back; it stays open for the next user. */
	void returnConnection(DBConnection connection) throws Exception;
}
