// Stand-in for the esp UI framework: a table of the objects of a collection (beans read through getters or a data reader).
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.esp.util.CommonObjectDataReader;

public class CollectionTable extends CommonTable {
	private static final long serialVersionUID = 1L;

	private Collection<?> collection;

	public CollectionTable(Class<?> type, Collection<?> collection, int pageSize) throws Exception {
		this(new CommonObjectDataReader(type), collection, pageSize);
	}

	public CollectionTable(CommonObjectDataReader reader, Collection<?> collection, int pageSize) throws Exception {
		super(reader, pageSize);
		this.collection = collection;
	}

	/** Shows another collection (reload() builds its rows). */
	public void setNewCollection(Class<?> type, Collection<?> collection, int pageSize) throws Exception {
		this.reader = new CommonObjectDataReader(type);
		this.collection = collection;
		this.pageSize = pageSize;
	}

	public Collection<?> getCollection() {
		return collection;
	}

	protected List<?> fetch() throws Exception {
		return collection == null ? new ArrayList<Object>() : new ArrayList<Object>(collection);
	}
}
