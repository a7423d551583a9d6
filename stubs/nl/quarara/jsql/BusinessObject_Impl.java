// Stand-in for the jsql persistence library: what the framework asks of a business object implementation.
package nl.quarara.jsql;

public interface BusinessObject_Impl extends BusinessObject {

	/** Inserts or updates the object's row. */
	void save() throws Exception;
}
