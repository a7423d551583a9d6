/*
 * Manages persistence of Warehouse records, identified by the two-part key ApplicationId and
 * DBLevel, with one manager per DBData. Lookups try the shared cache first and fall back to SQL;
 * deletes and updates borrow a DBConnection from the provider and return it in a finally block.
 * Query-based methods pass a QueryImplementation a short mode code that picks the result shape: a
 * single object, a collection, a list iterator, a DOM document, a fragment or a list of fragments.
 * Result rows become Warehouse_Impl objects, reused from the cache when possible, or "warehouse"
 * XML elements. Each SQL-building method calls provider.getDBMapping() before pmd resolves logical
 * names to table and column names.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehousePK;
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
import nl.quarara.jsql.sql.AttributeAccessor;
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
 * Static tables at the end describe the five attributes for VEGAS screens; the instance state is
 * only the DBData chosen at construction.
 */
public class WarehouseManager_Impl extends BusinessObjectManager implements WarehouseManager
{
    /**
     * Application name used by the no-argument getInstance() to pick the default DBData.
     */
    private static final String APPLICATION = "dwh";

    // DOM Implementation for XML tree generation.
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    private static AttributeAccessor generalAccessor = new AttributeAccessor();

    private static boolean verbose = Log.debug();

    /**
     * Shared by every manager; maps logical names such as "ApplicationId" to the table and column
     * names for a given provider.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataWarehouse.getInstance();

    /**
     * Registry of managers keyed by DBData, so reuse depends on DBData's equals and hashCode.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Reference to a DBData instance that can be used to get a connection wrapping object
     */
    private DBData dbd;

    /**
     * Private, so managers are only obtained through getInstance, which registers them.
     */
    private WarehouseManager_Impl(DBData dbData)
    {
        dbd = dbData;
    }

    /**
     * Gets a BusinessObjectManager for handling the WarehouseDataBean objects.
     * 
     * @return A BusinessObjectManager for handling Warehouse persistent objects.
     */
    public static WarehouseManager getInstance()
    {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    public static WarehouseManager getInstance(DBData dbd)
    {
        // Hashtable.get(null) would throw a NullPointerException anyway; this check gives a
        // clearer message first.
        if (dbd == null)
        {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // First call for a DBData builds and registers the manager; later calls with an equal
        // DBData get the same object.
        WarehouseManager_Impl inst = (WarehouseManager_Impl) instances.get(dbd);
        if (inst == null)
        {
            inst = new WarehouseManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    /**
     * @return The <code>DBData</code> instance that was used at instantiation.
     */
    public DBData getDBData()
    {
        return dbd;
    }


    /**
     * Creates a Warehouse_Impl instance from the given WarehouseDataBean,
     * assures that a database record is made for the bean, and returns the new instance.
     *
     * @param bean Data bean for initialisation of the new instance.
     * @return The instance that was created.
     * @throws Exception
     */
    public Warehouse create(WarehouseDataBean bean) throws Exception
    {
        // assureStorage makes sure a database record exists before the object is handed out.
        Warehouse_Impl impl = new Warehouse_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    /**
     * Creates a Warehouse_Impl instance from the given primary key values,
     * assures that a database record is made for it, and returns the new instance.
     *
     * @param _applicationId Application id of the new instance.
     * @param _dBLevel DB level of the new instance.
     * @return The instance that was created.
     * @throws Exception
     */
    public Warehouse create(String _applicationId, String _dBLevel) throws Exception
    {
        Warehouse_Impl obj = new Warehouse_Impl(dbd, _applicationId, _dBLevel);
        obj.assureStorage();
        return obj;
    }

    /**
     * Reads the two key columns of the row the cursor is on; column names are resolved per
     * provider through pmd.
     */
    private WarehousePK getPK(ResultSet rs) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        WarehousePK inst = new WarehousePK();
        inst.setApplicationId(rs.getString(pmd.getFieldName("ApplicationId", provider)));
        inst.setDBLevel(rs.getString(pmd.getFieldName("DBLevel", provider)));
        return inst;
    }

    /**
     * Finds the Warehouse by <code>key</code>. If it is not found,
     * a new Warehouse is created and added to the database
     * using <code>create()</code>.
     *
     * @param key A key specifying the requested Warehouse by primary key attributes.
     * @returns A Warehouse corresponding to <code>key</code>.
     * @exception Throws an exception when an error occurs.
     */
    public Warehouse findOrCreate(WarehousePK key) throws Exception
    {
        Warehouse obj;
        try
        {
            // findByPrimaryKey signals a missing row with FinderException from getResultSet; that
            // case falls through to create, which uses only the two key values.
            obj = findByPrimaryKey(key);
        }
        catch (FinderException e)
        {
            obj = create(key.getApplicationId(), key.getDBLevel());
        }
        return obj;
    }

    /**
     * Creates the underlying (persistent) record for a given implementation
     * instance.
     *
     * @param bean Data bean of the instance to add (persist).
     * @throws Exception
     */
    public void add(WarehouseDataBean bean) throws Exception
    {
        // Same steps as create(bean), but the new object is not returned.
        Warehouse_Impl impl = new Warehouse_Impl(dbd, bean);
        impl.assureStorage();
    }

    /**
     * Removes a corresponding persistent record from the database and the
     * cache for a given primary key.
     *
     * @param key The primary key.
     * @throws Exception
     */
    public void removeByPrimaryKey(WarehousePK key) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        // Looked up before deleting so it can be evicted afterwards and, inside an
        // AtomicDBTransaction, passed to getConnectionForUpdate; it is null when the key is not
        // cached.
        Warehouse cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = provider.getConnection();
        }
        // Name under which the connection keeps this statement: the one-argument call returns null
        // until the statement is registered, and the two-argument call then builds and registers
        // it.
        String pskey = "nl.quarara.dwh.db.Warehouse.removeByPrimaryKey";
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null)
            {
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?");
            }
            // Parameter order follows the WHERE clause: 1 is ApplicationId, 2 is DBLevel.
            prep.setString(1, key.getApplicationId());
            prep.setString(2, key.getDBLevel());
            int rowCount = prep.executeUpdate();
            // No row deleted, for example a key removed earlier, raises RemoveException and leaves
            // the cache untouched.
            if (rowCount == 0)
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
            // JSQLException comes from the persistence layer itself and is rethrown without
            // logging; other SQL errors are logged, then rethrown.
            if (!(e instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            // The connection goes back to the provider on success and on every exception.
            provider.returnConnection(dbc);
        }
    }

    /**
     * Finds the Warehouse with the specified primary key, from the cache
     * if present, otherwise from the database.
     *
     * @param key Key for finding the Warehouse with primary key fields specified.
     * @returns The Warehouse found.
     */
    public Warehouse findByPrimaryKey(WarehousePK key) throws Exception
    {
        // A cache hit skips the database entirely.
        Warehouse warehouse = getCachedObjectByPrimaryKey(key);
        if (warehouse != null)
        {
            return warehouse;
        }
        ResultSet rs = null;
        try
        {
            // getResultSet leaves the cursor on the matching row, so getBusinessObject reads it
            // without calling next().
            rs = getResultSet(key);
            return (Warehouse) getBusinessObject(rs);
        }
        finally
        {
            // Closing the result set also closes its statement, because getResultSet set
            // closeOnCompletion; a close failure is only logged so the found object is still
            // returned.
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
     * Returns a result set already positioned on the single matching row; the caller must close
     * it, and throws FinderException when no row matches.
     */
    public ResultSet getResultSet(WarehousePK key) throws Exception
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
            prep = dbc.getConnection().prepareStatement(" SELECT *" + " FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("ApplicationId", provider) + "=?" + " AND " + pmd.getFieldName("DBLevel", provider) + "=?");
            prep.closeOnCompletion();
            prep.setString(1, key.getApplicationId());
            prep.setString(2, key.getDBLevel());
            prep.executeQuery();
            rs = prep.getResultSet();
            // On no match the result set is closed before throwing, which also releases the
            // statement.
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

    /**
     * Key format must match the one built in getBusinessObject: if getDBId() gives 7 and the key
     * is (ABC, PROD), the cache key is -738043024_7ABC_PROD, with no separator between the
     * database id and ApplicationId.
     */
    public Warehouse getCachedObjectByPrimaryKey(WarehousePK key) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null)
        {
            return null;
        }
        // Cache key: class hash prefix, database id and primary key values
        return (Warehouse) cache.get(new String("-738043024_" + dbd.getDBId() + key.getApplicationId() + "_" + key.getDBLevel()));
    }

    /**
     * Gets the ConnectionProvider based on the dbData passed
     * at instantiation.
     */
    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Returns the PersistenceMetaData for the class Warehouse.
     */
    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**
     * setClause and whereClause use attribute names; they are joined as "set WHERE where" and
     * translated in one pass into column names. Returns the affected row count and works on the
     * table only, so cached Warehouse objects are not changed here.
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
            // Unlike removeByPrimaryKey, every SQLException is logged here, including
            // JSQLException.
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
            // Only the WHERE part is translated; returns the number of rows deleted and, like
            // generalUpdate, does not touch the cache.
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
     * A null query becomes a plain QueryFactory.create() query, unlike the other query methods,
     * which pass this manager and the argument 1000.
     */
    public Warehouse getFirstObject(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create();
        }
        // The cap is lowered to 1 only for this call; a caller's query with a cap of 50 runs with
        // 1 and is back at 50 afterwards, even if execute throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try
        {
            // Mode 0 makes execute return a single object rather than a container.
            return (Warehouse) ((QueryImplementation) query).execute(this, (short) 0);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            query.setMaxObjects(prevMax);
        }
    }

    /**
     * Mode codes used by these query methods: -1 collection, -2 list iterator, -3 document, -4
     * fragment, -5 list of fragments; each result is cast to the matching type.
     */
    public Collection getCollection(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }

    public ListIterator getListIterator(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }

    public Document getDocument(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }

    public DocumentFragment getDocumentFragment(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    /**
     * Reads every remaining row from the current cursor position; an empty result set gives an
     * empty list. getBusinessObject reuses cached instances.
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

    /**
     * Produces a "data" root element with one "warehouse" child per remaining row.
     */
    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        // The document exists only as a factory for nodes; its "data" root stays empty and the
        // rows go into the fragment.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    /**
     * One fragment per row, each holding a single "warehouse" element, all owned by the same
     * document; the list size equals the row count.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        Node rec;
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next())
        {
            DocumentFragment documentFragment = document.createDocumentFragment();
            rec = documentFragment.appendChild(document.createElement("warehouse"));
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
        // Resets the iterator's position to the first element after filling it, so iteration
        // starts at the beginning.
        impl.pointer = 0;
        return impl;
    }

    /**
     * Builds the cache key from the current row's raw key values in the same format as
     * getCachedObjectByPrimaryKey. On a hit the cached object is returned; otherwise a new
     * Warehouse_Impl is built from the row and whatever DBPersistenceManager.cache returns for it
     * is returned.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
        Object o;
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null)
        {
            ConnectionProvider provider = getConnectionProvider();
            o = cache.get(new String("-738043024_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("ApplicationId", provider)) + "_" + rs.getObject(pmd.getFieldName("DBLevel", provider))));
            if (o != null)
            {
                return o;
            }
        }
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception
    {
        // The new object takes its field values from the row the cursor is on.
        return new Warehouse_Impl(dbd, rs);
    }

    /**
     * root may be an Element or a DocumentFragment; either way new nodes must come from its owner
     * document.
     */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
    {
        Document doc = root.getOwnerDocument();
        while (rs.next())
        {
            Node rec = root.appendChild(doc.createElement("warehouse"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Static, so it can fill an element without a manager. Each of the five columns is added only
     * when its trimmed value is non-empty, so a missing child means null or blank. Description "
     * " adds nothing, and Library " LIB1 " adds library with CDATA "LIB1".
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
    {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        String s = null;
        Object o = null;
        if ((s = rs.getString(pmd.getFieldName("ApplicationId", provider))) != null)
        {
            if ((s = s.trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("applicationid")).appendChild(doc.createCDATASection(s));
            }
        }
        if ((s = rs.getString(pmd.getFieldName("DBLevel", provider))) != null)
        {
            if ((s = s.trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("dblevel")).appendChild(doc.createCDATASection(s));
            }
        }
        if ((s = rs.getString(pmd.getFieldName("Description", provider))) != null)
        {
            if ((s = s.trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s));
            }
        }
        if ((s = rs.getString(pmd.getFieldName("Library", provider))) != null)
        {
            if ((s = s.trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("library")).appendChild(doc.createCDATASection(s));
            }
        }
        // Version is read with getObject and turned into text; a stored 0 becomes "0", so a zero
        // version still produces an element, as a text node rather than CDATA.
        if ((o = rs.getObject(pmd.getFieldName("Version", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("version")).appendChild(doc.createTextNode(s));
            }
        }
    }

    // For VEGAS support

    public ExecutableQuery getExecutableQuery()
    {
        // Returns a query bound to this manager, which VEGAS can run itself.
        return QueryFactory.create(this);
    }

    /**
     * Key attribute names in primary key order: applicationId, then dBLevel.
     */
    final static String[] keys =
    {
        "applicationId", "dBLevel"
    };

    public String[] getKeyNames()
    {
        // Returns the shared static array itself, so a change made by a caller is seen by every
        // other caller.
        return keys;
    }

    /**
     * One entry per column, in the same order that addBOFieldsToElement writes them; the names are
     * the ones getAttribute, getKeyNames and getNameField refer to.
     */
    final static AttributeMeta[] attributes =
    {
        new FieldMetaImpl("applicationId", "Label.application-id", "Label.application-id-short", "Label.application-id-description", "text", String.class, 3, 0, null, "false", "false", "false", "mixed",
            false, false, null, null),
            new FieldMetaImpl("dBLevel", "Label.d-b-level", "Label.d-b-level-short", "Label.d-b-level-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false,
                null, null),
                new FieldMetaImpl("description", "Label.description", "Label.description-short", "Label.description-description", "text", String.class, 30, 0, null, "false", "false", "false", "mixed",
                    false, false, null, null),
                    new FieldMetaImpl("library", "Label.library", "Label.library-short", "Label.library-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false, null,
                        null),
                        new FieldMetaImpl("version", "Label.version", "Label.version-short", "Label.version-description", "number", Integer.TYPE, 5, 0, "0", "false", "false", "false", "", false, false, null, null)
    };

    public AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return Warehouse.class;
    }

    /**
     * Name and description both come from dBLevel, so screens show the DB level for both.
     */
    public String getNameField()
    {
        return "dBLevel";
    }

    public String getDescriptionField()
    {
        return "dBLevel";
    }

    public String getTextKey()
    {
        return "Label.warehouse";
    }

    public String getTextKeyShort()
    {
        return "Label.warehouse-short";
    }

    public String getTextKeyDescription()
    {
        return "Label.warehouse-description";
    }

    /**
     * Linear search with an exact, case-sensitive match: "library" returns the fourth entry, while
     * "Library", null or an unknown name returns null.
     */
    public AttributeMeta getAttribute(String name)
    {
        if (attributes == null || name == null)
        {
            return null;
        }
        else
        {
            for (int i = 0; i < attributes.length; i++)
            {
                if (name.equals(attributes[i].getName()))
                {
                    return attributes[i];
                }
            }
        }
        return null;
    }
}
