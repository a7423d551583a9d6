/*
 * Reads, creates and deletes WarehouseSectionFileName rows of table DWHSECFILE, keyed by
 * application id, DB level, action, section and file name. One manager exists per DBData, held in
 * a static table, and every database call borrows a connection from that DBData's provider and
 * returns it in a finally block. Key lookups try the persistence manager's cache first, with a
 * string key built from a fixed prefix, the database id and the five key values, and rows read
 * from the database are cached as they become objects. The query methods hand the work to
 * QueryImplementation.execute, each passing its own code and casting the result to its own return
 * type.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameManager;
import nl.quarara.dwh.db.WarehouseSectionFileNamePK;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.Cache;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Manager of the WarehouseSectionFileName business objects: one instance per DBData, in the form of the sibling
 * managers.
 */
public class WarehouseSectionFileNameManager_Impl extends BusinessObjectManager implements WarehouseSectionFileNameManager
{
	/**
	 * Names the default DBData that the no-argument getInstance uses.
	 */
	private static final String APPLICATION = "dwh";

	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

	private static PersistenceMetaData pmd = PersistenceMetaDataWarehouseSectionFileName.getInstance();

	/**
	 * Maps each DBData to its manager; it is a raw table, so lookups are cast back.
	 */
	private static Hashtable instances = new Hashtable();

	private DBData dbd;

	/**
	 * Private, so managers come only from getInstance.
	 */
	private WarehouseSectionFileNameManager_Impl(DBData dbData)
	{
		dbd = dbData;
	}

	public static WarehouseSectionFileNameManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	public static WarehouseSectionFileNameManager getInstance(DBData dbd)
	{
		// Checked here because Hashtable.get would otherwise throw a NullPointerException with no
		// message.
		if (dbd == null)
		{
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		// Once stored, a DBData that is equal to an earlier one always gets the same manager back.
		WarehouseSectionFileNameManager_Impl inst = (WarehouseSectionFileNameManager_Impl) instances.get(dbd);
		if (inst == null)
		{
			inst = new WarehouseSectionFileNameManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData()
	{
		return dbd;
	}

	public WarehouseSectionFileName create(WarehouseSectionFileNameDataBean bean) throws Exception
	{
		WarehouseSectionFileName_Impl impl = new WarehouseSectionFileName_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	public WarehouseSectionFileName create(String _applicationId, String _dBLevel, String _action, int _section, String _fileName) throws Exception
	{
		WarehouseSectionFileName_Impl obj = new WarehouseSectionFileName_Impl(dbd, _applicationId, _dBLevel, _action, _section, _fileName);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Only a FinderException, which getResultSet throws when no row matches, leads to create. Any
	 * other failure, such as an SQL error, propagates unchanged. A created object gets only the
	 * key values.
	 */
	public WarehouseSectionFileName findOrCreate(WarehouseSectionFileNamePK key) throws Exception
	{
		WarehouseSectionFileName obj;
		try
		{
			obj = findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			obj = create(key.getApplicationId(), key.getDBLevel(), key.getAction(), key.getSection(), key.getFileName());
		}
		return obj;
	}

	/**
	 * Builds and stores the object the same way the create methods do, but returns nothing.
	 */
	public void add(WarehouseSectionFileNameDataBean bean) throws Exception
	{
		WarehouseSectionFileName_Impl impl = new WarehouseSectionFileName_Impl(dbd, bean);
		impl.assureStorage();
	}

	public void removeByPrimaryKey(WarehouseSectionFileNamePK key) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// Can be null when the row is not cached. It is still passed to getConnectionForUpdate and
		// is only removed from the cache when present.
		WarehouseSectionFileName cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		}
		else
		{
			dbc = provider.getConnection();
		}
		// Name under which the DELETE is prepared on a connection; a null lookup below means this
		// connection has not prepared it yet.
		String pskey = "nl.quarara.dwh.db.WarehouseSectionFileName.removeByPrimaryKey";
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				// Column and table names come from pmd through the provider, so the SQL follows
				// the provider's prefix and name mapping.
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?" + " AND " + pmd.getFieldName("Action", provider) + "=?" + " AND " + pmd.getFieldName("Section", provider) + "=?" + " AND " + pmd.getFieldName("FileName", provider) + "=?");
			}
			// Parameters bind in the order of the WHERE clause; Section, the fourth, is the only
			// int.
			prep.setString(1, key.getApplicationId());
			prep.setString(2, key.getDBLevel());
			prep.setString(3, key.getAction());
			prep.setInt(4, key.getSection());
			prep.setString(5, key.getFileName());
			// Zero rows deleted means the key does not exist, which gives a RemoveException and
			// leaves the cache untouched.
			if (prep.executeUpdate() == 0)
			{
				throw new RemoveException("Key not found");
			}
			if (cachedObject != null)
			{
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch (SQLException e)
		{
			// Every SQLException is rethrown, but only those that are not JSQLExceptions are
			// logged here.
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			// Runs on every path, including the RemoveException, so the connection always goes
			// back to its provider.
			provider.returnConnection(dbc);
		}
	}

	public WarehouseSectionFileName findByPrimaryKey(WarehouseSectionFileNamePK key) throws Exception
	{
		// A cache hit skips the database entirely.
		WarehouseSectionFileName obj = getCachedObjectByPrimaryKey(key);
		if (obj != null)
		{
			return obj;
		}
		ResultSet rs = null;
		try
		{
			rs = getResultSet(key);
			// getResultSet has already moved to the row, so getBusinessObject reads it without
			// calling next.
			return (WarehouseSectionFileName) getBusinessObject(rs);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					// Closing the result set also closes its statement, because getResultSet set
					// closeOnCompletion.
					rs.close();
				}
				catch (Exception e)
				{
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * The result set is returned positioned on the row of the key and left open for the caller to
	 * read and close.
	 */
	public ResultSet getResultSet(WarehouseSectionFileNamePK key) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement prep;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			// A statement of its own, closed with the result set: the connection goes back to the
			// pool before the caller reads the row, and a statement kept on it would be run again
			// by its next user.
			prep = dbc.getConnection().prepareStatement(" SELECT * FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?" + " AND " + pmd.getFieldName("Action", provider) + "=?" + " AND " + pmd.getFieldName("Section", provider) + "=?" + " AND " + pmd.getFieldName("FileName", provider) + "=?");
			// Under JDBC the statement closes itself once its result set is closed, so whoever
			// closes rs frees the statement too.
			prep.closeOnCompletion();
			prep.setString(1, key.getApplicationId());
			prep.setString(2, key.getDBLevel());
			prep.setString(3, key.getAction());
			prep.setInt(4, key.getSection());
			prep.setString(5, key.getFileName());
			rs = prep.executeQuery();
			// With no row the result set is closed here, and the caller gets only the
			// FinderException that findOrCreate treats as absent.
			if (!rs.next())
			{
				rs.close();
				throw new FinderException("Key not found");
			}
		}
		catch (SQLException e)
		{
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		// Still open and on the matched row; the caller must close it.
		return rs;
	}

	public WarehouseSectionFileName getCachedObjectByPrimaryKey(WarehouseSectionFileNamePK key) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		// No cache means caching is off, so lookups always go to the database.
		if (cache == null)
		{
			return null;
		}
		// The key is the prefix, the DB id and the five key values joined by underscores, with
		// nothing between the DB id and the application id. For example, DB id "X" and key (A01,
		// L1, I, 3, F1) give "1950941852_XA01_L1_I_3_F1". getBusinessObject must build the same
		// string.
		return (WarehouseSectionFileName) cache.get(new String("1950941852_" + dbd.getDBId() + key.getApplicationId() + "_" + key.getDBLevel() + "_" + key.getAction() + "_" + key.getSection() + "_" + key.getFileName()));
	}

	/**
	 * Each call asks DBPersistenceManager afresh for this DBData's provider.
	 */
	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/**
	 * Both clauses are object queries that are joined with " WHERE " before QueryTranslator turns
	 * them into SQL. WHERE is always added, so whereClause must hold a condition. Returns the
	 * number of rows changed.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		}
		catch (SQLException e)
		{
			// Unlike the key methods, this logs every SQLException before rethrowing it.
			Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Translates the object-query condition and returns the number of rows deleted; WHERE is
	 * always added, so the clause must not be empty.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		}
		catch (SQLException e)
		{
			Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 * A query passed in must be a QueryImplementation, or the cast below fails.
	 */
	public WarehouseSectionFileName getFirstObject(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create();
		}
		int prevMax = query.getMaxObjects();
		// Limits the run to one object; the finally block restores the caller's limit even when
		// execute throws.
		query.setMaxObjects(1);
		try
		{
			return (WarehouseSectionFileName) ((QueryImplementation) query).execute(this, (short) 0);
		}
		finally
		{
			query.setMaxObjects(prevMax);
		}
	}

	public Collection getCollection(Query query) throws Exception
	{
		if (query == null)
		{
			// A null query is replaced by a default one built for this manager; the four methods
			// below use the same default.
			query = QueryFactory.create(this, null, null, 1000);
		}
		return (Collection) ((QueryImplementation) query).execute(this, (short) -1);
	}

	public ListIterator getListIterator(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		return (ListIterator) ((QueryImplementation) query).execute(this, (short) -2);
	}

	public Document getDocument(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		return (Document) ((QueryImplementation) query).execute(this, (short) -3);
	}

	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		return (DocumentFragment) ((QueryImplementation) query).execute(this, (short) -4);
	}

	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		return (ArrayList) ((QueryImplementation) query).execute(this, (short) -5);
	}

	/**
	 * Reads from the cursor's current position to the end, and each row goes through
	 * getBusinessObject, so cached objects are reused.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}

	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		// The root element is "data", and collectResultElements appends one
		// "warehousesectionfilename" element per row.
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	/**
	 * One fragment per row, all owned by a single document, so their nodes can be moved between
	 * fragments.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next())
		{
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("warehousesectionfilename"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return impl;
	}

	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		// Set back to 0 after filling, so iteration starts at the first object.
		impl.pointer = 0;
		return impl;
	}

	/**
	 * Reads the current row without moving the cursor. It builds the same cache key as
	 * getCachedObjectByPrimaryKey, but from the row's values; Section comes from getObject, so its
	 * text must equal the int's text for a hit. On a miss the row becomes a new object, and
	 * whatever DBPersistenceManager.cache returns for it is returned.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = getConnectionProvider();
			Object o = cache.get(new String("1950941852_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("ApplicationId", provider)) + "_" + rs.getObject(pmd.getFieldName("DBLevel", provider)) + "_" + rs.getObject(pmd.getFieldName("Action", provider)) + "_" + rs.getObject(pmd.getFieldName("Section", provider)) + "_" + rs.getObject(pmd.getFieldName("FileName", provider))));
			if (o != null)
			{
				return o;
			}
		}
		return DBPersistenceManager.cache(new WarehouseSectionFileName_Impl(dbd, rs));
	}

	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
	{
		Document doc = root.getOwnerDocument();
		while (rs.next())
		{
			Node rec = root.appendChild(doc.createElement("warehousesectionfilename"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * A column becomes an element only when it is non-null and non-blank after trimming; for
	 * example, a FILEDESCR of "   " adds no filedescription element. Text columns go in CDATA,
	 * while Section and AppendData become plain text through String.valueOf.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		String s = null;
		Object o = null;
		if ((s = rs.getString(pmd.getFieldName("ApplicationId", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("applicationid")).appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("DBLevel", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("dblevel")).appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("Action", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("action")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("Section", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("section")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("FileName", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("filename")).appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("FileDescription", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("filedescription")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("AppendData", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("appenddata")).appendChild(doc.createTextNode(s));
		}
	}

	// For VEGAS support

	public ExecutableQuery getExecutableQuery()
	{
		return QueryFactory.create(this);
	}

	/**
	 * Key attribute names in the primary key's order, which is also the order of the SQL
	 * parameters.
	 */
	final static String[] keys =
	{
		"applicationId", "dBLevel", "action", "section", "fileName"
	};

	/**
	 * Returns the shared static array itself, so any change a caller makes is seen by every
	 * caller.
	 */
	public String[] getKeyNames()
	{
		return keys;
	}

	/**
	 * Per-attribute metadata whose lengths match pmd (3, 10, 1, 3, 10, 30, 0); only section and
	 * appendData carry defaults, "0" and "false".
	 */
	final static AttributeMeta[] attributes =
	{
		new FieldMetaImpl("applicationId", "Label.application-id", "Label.application-id-short", "Label.application-id-description", "text", String.class, 3, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("dBLevel", "Label.d-b-level", "Label.d-b-level-short", "Label.d-b-level-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("action", "Label.action", "Label.action-short", "Label.action-description", "text", String.class, 1, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("section", "Label.section", "Label.section-short", "Label.section-description", "number", int.class, 3, 0, "0", "false", "false", "false", "", true, false, null, null),
		new FieldMetaImpl("fileName", "Label.file-name", "Label.file-name-short", "Label.file-name-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("fileDescription", "Label.file-description", "Label.file-description-short", "Label.file-description-description", "text", String.class, 30, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("appendData", "Label.append-data", "Label.append-data-short", "Label.append-data-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "false", "", false, false, null, null)
	};

	public AttributeMeta[] getAttributes()
	{
		return attributes;
	}

	public Class getClassType()
	{
		return WarehouseSectionFileName.class;
	}

	public String getNameField()
	{
		return "fileName";
	}

	public String getDescriptionField()
	{
		return "fileDescription";
	}

	public String getTextKey()
	{
		return "Label.warehouse-section-file-name";
	}

	public String getTextKeyShort()
	{
		return "Label.warehouse-section-file-name-short";
	}

	public String getTextKeyDescription()
	{
		return "Label.warehouse-section-file-name-description";
	}

	/**
	 * Exact, case-sensitive linear search: "section" returns the fourth entry, while "Section",
	 * null or an unknown name returns null.
	 */
	public AttributeMeta getAttribute(String name)
	{
		if (name == null)
		{
			return null;
		}
		for (int i = 0; i < attributes.length; i++)
		{
			if (name.equals(attributes[i].getName()))
			{
				return attributes[i];
			}
		}
		return null;
	}
}
