// Stand-in for the jsql persistence library: the base type of the persistent business objects.
package nl.quarara.jsql;

public interface BusinessObject {

	/** The database the object lives in. */
	DBData getDBData();

	/** Reloads the object from its row; DeletedException when the row is gone. */
	void refreshData() throws Exception;

	boolean isDeleted();
}
