// Stand-in for the jsql persistence library: the base type of the persistent business objects.
package nl.quarara.jsql;

public interface BusinessObject {

	/** Attribute names shared by several business objects, for use in filters. */
	String applicationId = "applicationId";
	String dBLevel = "dBLevel";

	/** The database the object lives in. */
	DBData getDBData();

	/** Reloads the object from its row; DeletedException when the row is gone. */
	void refreshData() throws Exception;

	/** Deletes the object's row. */
	void delete() throws Exception;

	boolean isDeleted();
}
