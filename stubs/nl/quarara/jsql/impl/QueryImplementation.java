// Stand-in for the jsql persistence library: runs object queries and free queries through a manager.
package nl.quarara.jsql.impl;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;

/**
 * An object query selects "SELECT * FROM table [WHERE filter] [ORDER BY ordering]" and a free
 * query runs its SQL; both are translated from attribute and class names first. The manager is
 * the one given, else the one named after the class: &lt;package&gt;.impl.&lt;Class&gt;Manager_Impl.getInstance().
 */
public class QueryImplementation<T> implements ExecutableQuery<T>, FreeQuery {

	/**
	 * Each run builds its SQL anew through getSQL, takes a connection from the manager's provider
	 * and gives it back in finally. getCollection and getFirstObject go through execute with
	 * shapes -1 and 0. getFirstObject caps the rows at 1 for the run and restores the previous cap
	 * afterwards, while getResultArray reads raw column values instead of business objects. When
	 * free SQL does not start with SELECT after trimming (case ignored), it is taken as a WHERE
	 * condition.
	 */
	private final Class<?> type;
	private final BusinessObjectManager manager;
	private final boolean free;
	private final String sql;
	private String filter;
	private String ordering;
	private int maxObjects;

	public QueryImplementation(Class<?> type, BusinessObjectManager manager, String filter, String ordering, int maxObjects) {
		this.type = type;
		this.manager = manager;
		this.free = false;
		this.sql = null;
		this.filter = filter;
		this.ordering = ordering;
		this.maxObjects = maxObjects;
	}

	public QueryImplementation(Class<?> type, String sql) {
		this.type = type;
		this.manager = null;
		this.free = true;
		this.sql = sql;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	public void setMaxObjects(int maxObjects) {
		this.maxObjects = maxObjects;
	}

	public int getMaxObjects() {
		return maxObjects;
	}

	/** Results are not kept per query: every run reads the database. */
	public void setCacheable(boolean cacheable) {
	}

	/** Runs the query through mgr and returns the result in the shape mode names (see BusinessObjectManager.getResult). */
	public Object execute(BusinessObjectManager mgr, short mode) throws Exception {
		ConnectionProvider provider = mgr.getConnectionProvider();
		String text = getSQL(mgr.getPersistenceMetaData(), provider);
		DBConnection dbc = provider.getConnection();
		try (Statement statement = dbc.getConnection().createStatement()) {
			if (maxObjects > 0) {
				statement.setMaxRows(maxObjects);
			}
			try (ResultSet rs = statement.executeQuery(text)) {
				return mgr.getResult(rs, mode);
			}
		} finally {
			provider.returnConnection(dbc);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<T> getCollection() throws Exception {
		return (Collection<T>) execute(getManager(), (short) -1);
	}

	public Object getFirstObject() throws Exception {
		int prevMax = maxObjects;
		maxObjects = 1;
		try {
			return execute(getManager(), (short) 0);
		} finally {
			maxObjects = prevMax;
		}
	}

	public Object[][] getResultArray() throws Exception {
		BusinessObjectManager mgr = getManager();
		ConnectionProvider provider = mgr.getConnectionProvider();
		String text = getSQL(mgr.getPersistenceMetaData(), provider);
		DBConnection dbc = provider.getConnection();
		try (Statement statement = dbc.getConnection().createStatement(); ResultSet rs = statement.executeQuery(text)) {
			int columns = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows.toArray(new Object[rows.size()][]);
		} finally {
			provider.returnConnection(dbc);
		}
	}

	private String getSQL(PersistenceMetaData pmd, ConnectionProvider provider) throws Exception {
		String all = "SELECT * FROM " + provider.getPrefix() + pmd.getTableName(provider);
		if (free) {
			if (sql == null || sql.trim().length() == 0) {
				return all;
			}
			String text = QueryTranslator.translateObjectQuery(sql, pmd, provider);
			return text.trim().regionMatches(true, 0, "SELECT", 0, 6) ? text : all + " WHERE " + text;
		}
		StringBuilder sb = new StringBuilder(all);
		if (filter != null && filter.trim().length() > 0) {
			sb.append(" WHERE ").append(QueryTranslator.translateObjectQuery(filter, pmd, provider));
		}
		if (ordering != null && ordering.trim().length() > 0) {
			sb.append(" ORDER BY ").append(QueryTranslator.translateObjectQuery(ordering, pmd, provider));
		}
		return sb.toString();
	}

	private BusinessObjectManager getManager() throws Exception {
		if (manager != null) {
			return manager;
		}
		if (type == null) {
			throw new IllegalStateException("The query names no class and no manager");
		}
		String name = type.getPackage().getName() + ".impl." + type.getSimpleName() + "Manager_Impl";
		return (BusinessObjectManager) Class.forName(name, true, type.getClassLoader()).getMethod("getInstance").invoke(null);
	}
}
