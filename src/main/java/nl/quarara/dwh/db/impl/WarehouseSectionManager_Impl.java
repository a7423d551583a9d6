/*
 * Gives one cached manager per DBData for WarehouseSection rows and does their key lookups,
 * deletes, bulk updates and query results. Reads by key try the shared DBPersistenceManager cache
 * first and go to the database only on a miss. Database rows become objects through
 * getBusinessObject, which puts each new object in that cache. Query execution calls back into the
 * protected ResultSet methods, which turn rows into a collection, a list iterator or DOM nodes.
 * Each database call borrows a connection from the provider and hands it back in a finally block.
 * The VEGAS part at the end describes the fields, keys and label keys of the object.
 */
package nl.quarara.dwh.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionPK;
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
 * Manager of the WarehouseSection business objects: one instance per DBData, in the form of the sibling
 * managers.
 */
public class WarehouseSectionManager_Impl extends BusinessObjectManager implements WarehouseSectionManager
{
	/**
	 * Used only by the no-argument getInstance to choose the default DBData.
	 */
	private static final String APPLICATION = "dwh";

	/**
	 * One DOM implementation, shared by all instances, creates every document that the XML result
	 * methods build.
	 */
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

	/**
	 * Gives the table name and column names for each provider, so the same SQL builders work
	 * whatever the database mapping is.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataWarehouseSection.getInstance();

	/**
	 * Maps each DBData to its one manager; getInstance fills it on first use and never removes an
	 * entry.
	 */
	private static Hashtable instances = new Hashtable();

	private DBData dbd;

	private WarehouseSectionManager_Impl(DBData dbData)
	{
		dbd = dbData;
	}

	public static WarehouseSectionManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	public static WarehouseSectionManager getInstance(DBData dbd)
	{
		// A null DBData is rejected here, before it can be used as a Hashtable key, since
		// Hashtable does not accept null keys.
		if (dbd == null)
		{
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		// The first call for a DBData creates and stores the manager, and later calls with an
		// equal DBData get that same instance back.
		WarehouseSectionManager_Impl inst = (WarehouseSectionManager_Impl) instances.get(dbd);
		if (inst == null)
		{
			inst = new WarehouseSectionManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData()
	{
		return dbd;
	}

	public WarehouseSection create(WarehouseSectionDataBean bean) throws Exception
	{
		// create and add store the bean the same way; add just does not return the new object.
		WarehouseSection_Impl impl = new WarehouseSection_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	public WarehouseSection create(String _applicationId, String _dBLevel, String _action, int _section) throws Exception
	{
		WarehouseSection_Impl obj = new WarehouseSection_Impl(dbd, _applicationId, _dBLevel, _action, _section);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Only a FinderException, which findByPrimaryKey raises through getResultSet when no row
	 * matches, leads to a create from the four key parts. Any other exception reaches the caller.
	 */
	public WarehouseSection findOrCreate(WarehouseSectionPK key) throws Exception
	{
		WarehouseSection obj;
		try
		{
			obj = findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			obj = create(key.getApplicationId(), key.getDBLevel(), key.getAction(), key.getSection());
		}
		return obj;
	}

	public void add(WarehouseSectionDataBean bean) throws Exception
	{
		WarehouseSection_Impl impl = new WarehouseSection_Impl(dbd, bean);
		impl.assureStorage();
	}

	public void removeByPrimaryKey(WarehouseSectionPK key) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// The cached object is looked up before the delete so that a transaction can be handed it
		// for its update connection, and so that it can be evicted afterwards.
		WarehouseSection cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		}
		else
		{
			dbc = provider.getConnection();
		}
		// The statement is prepared once for each connection under this name and reused on later
		// calls that get the same connection.
		String pskey = "nl.quarara.dwh.db.WarehouseSection.removeByPrimaryKey";
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?" + " AND " + pmd.getFieldName("Action", provider) + "=?" + " AND " + pmd.getFieldName("Section", provider) + "=?");
			}
			// The parameters follow the order of the WHERE clause: ApplicationId, DBLevel, Action,
			// Section.
			prep.setString(1, key.getApplicationId());
			prep.setString(2, key.getDBLevel());
			prep.setString(3, key.getAction());
			prep.setInt(4, key.getSection());
			// When no row was deleted, a RemoveException is thrown before the eviction, so the
			// cache is left untouched.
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
			// A JSQLException is passed on without logging, and any other SQLException is logged
			// first. Both are rethrown.
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			// The connection goes back to the provider whether the delete succeeded, found no row
			// or failed.
			provider.returnConnection(dbc);
		}
	}

	public WarehouseSection findByPrimaryKey(WarehouseSectionPK key) throws Exception
	{
		// A cache hit returns at once with no database access. It can therefore return an object
		// whose row was changed outside this cache.
		WarehouseSection obj = getCachedObjectByPrimaryKey(key);
		if (obj != null)
		{
			return obj;
		}
		ResultSet rs = null;
		try
		{
			rs = getResultSet(key);
			// getResultSet has already moved to the matching row, so getBusinessObject reads that
			// row without calling next.
			return (WarehouseSection) getBusinessObject(rs);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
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
	public ResultSet getResultSet(WarehouseSectionPK key) throws Exception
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
			prep = dbc.getConnection().prepareStatement(" SELECT * FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?" + " AND " + pmd.getFieldName("Action", provider) + "=?" + " AND " + pmd.getFieldName("Section", provider) + "=?");
			prep.closeOnCompletion();
			prep.setString(1, key.getApplicationId());
			prep.setString(2, key.getDBLevel());
			prep.setString(3, key.getAction());
			prep.setInt(4, key.getSection());
			rs = prep.executeQuery();
			// When there is no row, the set is closed and FinderException is raised, which
			// findOrCreate relies on. When there is a row, the cursor stays on it.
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
		return rs;
	}

	public WarehouseSection getCachedObjectByPrimaryKey(WarehouseSectionPK key) throws Exception
	{
		// Without a cache every lookup misses, and findByPrimaryKey falls through to the database.
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null)
		{
			return null;
		}
		// The key is the fixed prefix, the DBId, then applicationId, dBLevel, action and section
		// joined by "_". For example applicationId "ABC", dBLevel "PROD", action "A" and section 7
		// end in "ABC_PROD_A_7". getBusinessObject builds the same string from row columns, so the
		// two must keep the same form or cache lookups miss.
		return (WarehouseSection) cache.get(new String("1541209429_" + dbd.getDBId() + key.getApplicationId() + "_" + key.getDBLevel() + "_" + key.getAction() + "_" + key.getSection()));
	}

	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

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
			Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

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
	 * The query's object limit is set to 1 for this call and restored in the finally block, so a
	 * query passed in by the caller keeps its own limit afterwards.
	 */
	public WarehouseSection getFirstObject(Query query) throws Exception
	{
		if (query == null)
		{
			// With no query, this method uses the no-argument factory, while the other getters
			// below pass this manager and 1000.
			query = QueryFactory.create();
		}
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		try
		{
			return (WarehouseSection) ((QueryImplementation) query).execute(this, (short) 0);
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
			query = QueryFactory.create(this, null, null, 1000);
		}
		// Each public getter passes its own short code to execute and casts the result to the type
		// it returns.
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

	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		// Reads from the current cursor to the end. Each row goes through getBusinessObject, so
		// objects that are already cached are reused and not built twice.
		while (rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}

	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		// The result is one "data" root with a "warehousesection" child per row. An empty result
		// set gives the root alone.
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

	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		// One owner document serves all fragments, and each row becomes a fragment of its own
		// holding one "warehousesection" element.
		Document document = domImplementation.createDocument("", "data", null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next())
		{
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("warehousesection"));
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
		// The pointer is reset after filling, so iteration starts at the first row.
		impl.pointer = 0;
		return impl;
	}

	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Builds the same key as getCachedObjectByPrimaryKey, but from the row's column
			// values. Section comes through getObject, so a value of 7 gives "7" here as it does
			// there.
			Object o = cache.get(new String("1541209429_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("ApplicationId", provider)) + "_" + rs.getObject(pmd.getFieldName("DBLevel", provider)) + "_" + rs.getObject(pmd.getFieldName("Action", provider)) + "_" + rs.getObject(pmd.getFieldName("Section", provider))));
			if (o != null)
			{
				return o;
			}
		}
		// On a miss, a new object is built from the row and passed to the cache, and the value
		// that call returns is handed back.
		return DBPersistenceManager.cache(new WarehouseSection_Impl(dbd, rs));
	}

	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
	{
		Document doc = root.getOwnerDocument();
		// Every row gets an element, even one whose fields are all blank; such a row gives an
		// empty "warehousesection" element.
		while (rs.next())
		{
			Node rec = root.appendChild(doc.createElement("warehousesection"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		String s = null;
		Object o = null;
		// A field is written only when it is non-null and still non-empty after trimming, and the
		// trimmed value is what goes in. For example "AB " becomes <applicationid> with CDATA
		// "AB", while "   " gives no element.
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
		// Section is read as an object and written as plain text. A stored 0 becomes "0", which is
		// not empty, so the element is present.
		if ((o = rs.getObject(pmd.getFieldName("Section", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("section")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("SectionDescription", provider))) != null && (s = s.trim()).length() > 0)
		{
			rec.appendChild(doc.createElement("sectiondescription")).appendChild(doc.createCDATASection(s));
		}
		// The column holds a Java-serialized String.
		byte[] b = rs.getBytes(pmd.getFieldName("Command", provider));
		if (b != null && b.length > 0)
		{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			s = (String) in.readObject();
			in.close();
			if (s != null && (s = s.trim()).length() > 0)
			{
				rec.appendChild(doc.createElement("command")).appendChild(doc.createCDATASection(s));
			}
		}
	}

	// For VEGAS support

	public ExecutableQuery getExecutableQuery()
	{
		return QueryFactory.create(this);
	}

	/**
	 * The four key fields, in the same order as the WHERE clauses and the primary key parts.
	 */
	final static String[] keys =
	{
		"applicationId", "dBLevel", "action", "section"
	};

	public String[] getKeyNames()
	{
		return keys;
	}

	/**
	 * Each field has its own FieldMetaImpl. The names match those in keys and getNameField and are
	 * the ones getAttribute searches.
	 */
	final static AttributeMeta[] attributes =
	{
		new FieldMetaImpl("applicationId", "Label.application-id", "Label.application-id-short", "Label.application-id-description", "text", String.class, 3, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("dBLevel", "Label.d-b-level", "Label.d-b-level-short", "Label.d-b-level-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("action", "Label.action", "Label.action-short", "Label.action-description", "text", String.class, 1, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("section", "Label.section", "Label.section-short", "Label.section-description", "number", int.class, 3, 0, "0", "false", "false", "false", "", true, false, null, null),
		new FieldMetaImpl("sectionDescription", "Label.section-description", "Label.section-description-short", "Label.section-description-description", "text", String.class, 40, 0, null, "false", "false", "false", "mixed", false, false, null, null),
		new FieldMetaImpl("command", "Label.command", "Label.command-short", "Label.command-description", "object", String.class, 0, 0, null, "false", "false", "false", "", false, false, null, null)
	};

	public AttributeMeta[] getAttributes()
	{
		return attributes;
	}

	public Class getClassType()
	{
		return WarehouseSection.class;
	}

	public String getNameField()
	{
		// The name field and the description field are both sectionDescription.
		return "sectionDescription";
	}

	public String getDescriptionField()
	{
		return "sectionDescription";
	}

	public String getTextKey()
	{
		return "Label.warehouse-section";
	}

	public String getTextKeyShort()
	{
		return "Label.warehouse-section-short";
	}

	public String getTextKeyDescription()
	{
		return "Label.warehouse-section-description";
	}

	public AttributeMeta getAttribute(String name)
	{
		if (name == null)
		{
			return null;
		}
		// Linear search with a case-sensitive exact match. Both a null name and an unknown name
		// give null.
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
