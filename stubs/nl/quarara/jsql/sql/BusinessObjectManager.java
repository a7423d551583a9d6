// Stand-in for the jsql persistence library: the base of the managers of business object classes.
package nl.quarara.jsql.sql;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;

import nl.quarara.jsql.DBData;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * A manager turns the rows of a result set into business objects or XML in six shapes;
 * getResult chooses one of them for a query.
 */
@SuppressWarnings("rawtypes")
public abstract class BusinessObjectManager {

	public abstract ConnectionProvider getConnectionProvider() throws Exception;

	public abstract PersistenceMetaData getPersistenceMetaData();

	protected abstract Object getBusinessObject(ResultSet rs) throws Exception;

	protected abstract Collection getCollection(ResultSet rs) throws Exception;

	protected abstract ListIterator getListIterator(ResultSet rs) throws Exception;

	protected abstract Document getDocument(ResultSet rs) throws Exception;

	protected abstract DocumentFragment getDocumentFragment(ResultSet rs) throws Exception;

	protected abstract ArrayList getDocumentFragmentArrayList(ResultSet rs) throws Exception;

	/**
	 * The rows of rs (from its current position) in the shape mode names: 0 the first row's
	 * business object or null, -1 a Collection, -2 a ListIterator, -3 a Document, -4 a
	 * DocumentFragment, -5 an ArrayList of DocumentFragments.
	 */
	public final Object getResult(ResultSet rs, short mode) throws Exception {
		switch (mode) {
		case 0:
			return rs.next() ? getBusinessObject(rs) : null;
		case -1:
			return getCollection(rs);
		case -2:
			return getListIterator(rs);
		case -3:
			return getDocument(rs);
		case -4:
			return getDocumentFragment(rs);
		case -5:
			return getDocumentFragmentArrayList(rs);
		default:
			throw new IllegalArgumentException("Unknown result shape " + mode);
		}
	}
}
