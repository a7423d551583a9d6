// Stand-in for the esp UI framework: a table of the business objects of a vegas Manager, read again each time it is shown.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.persistence.Manager;

public class ODBTable extends CommonTable {
	private static final long serialVersionUID = 1L;

	private Manager manager;
	private String filter;

	public ODBTable(Manager manager, int pageSize) throws Exception {
		this(manager, new CommonObjectDataReader(manager.getClassType()), pageSize);
	}

	public ODBTable(Manager manager, CommonObjectDataReader reader, int pageSize) throws Exception {
		super(reader, pageSize);
		this.manager = manager;
	}

	/** The query filter in attribute names (null = all); the callers give no ordering. */
	public void setFilter(String filter, String ordering) {
		this.filter = filter;
	}

	@SuppressWarnings("rawtypes")
	protected List<?> fetch() throws Exception {
		ExecutableQuery query = manager.getExecutableQuery();
		query.setFilter(filter);
		return new ArrayList<Object>(query.getCollection());
	}

	/** The key attribute values of the object. */
	protected Object keyOf(Object object) throws Exception {
		List<Object> key = new ArrayList<Object>();
		for (String name : manager.getKeyNames()) {
			key.add(reader.getValue(object, name));
		}
		return key;
	}

	protected boolean refetchOnRender() {
		return true;
	}
}
