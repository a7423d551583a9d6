/*
 * Persists schedule header records for one database setup and exposes them as objects, XML and
 * attribute metadata. Each DBData gets one shared manager. Its methods obtain a
 * ConnectionProvider, resolve table and column names through the static persistence metadata for
 * that provider, run SQL, and return the connection in a finally block. Row reads go through
 * getBusinessObject, which checks the global object cache before building a new
 * ScheduleHeader_Impl, so finds, query reads and removals all use one cache key format.
 * Query-based reads pass a Query to QueryImplementation.execute with a numeric code, and the
 * protected ResultSet overloads turn the rows into the requested container.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderDataBean;
import nl.quarara.dwh.db.ScheduleHeaderManager;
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
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no per-call state besides dbd, so one instance serves every caller for its DBData; the
 * getters near the end describe the ScheduleHeader type to generic code.
 */
public class ScheduleHeaderManager_Impl extends BusinessObjectManager implements ScheduleHeaderManager
{
    private static final String APPLICATION = "dwh";

    /**
     * Shared factory for the XML documents built by the getDocument family; each call still
     * creates its own Document.
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();

    /**
     * Maps attribute names used here, such as "ScheduleId", to the table and column names for a
     * given ConnectionProvider, and is used by both static and instance methods.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataScheduleHeader.getInstance();

    /*----------------------------------------------------------------------------------------------------------*/
    private static Hashtable instances = new Hashtable(); // empty Hashtable
    /**
     * Fixed at construction; it selects the connection provider, keys the instance map and
     * supplies the DB id that is part of every cache key.
     */
    private DBData dbd;

    /*----------------------------------------------------------------------------------------------------------*/
    private ScheduleHeaderManager_Impl(DBData dbData)
    {
        this.dbd = dbData;
    }

    public static ScheduleHeaderManager getInstance()
    {
        // Uses the default DBData registered for the "dwh" application, so repeated calls return
        // the same manager.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Returns the manager registered for dbd, creating and registering it on first use; lookup
     * relies on DBData's equals and hashCode, so two equal DBData values share one manager. A null
     * dbd is rejected before the map is touched.
     */
    public static ScheduleHeaderManager getInstance(DBData dbd)
    {
        if (dbd == null)
        {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }

        ScheduleHeaderManager_Impl inst = (ScheduleHeaderManager_Impl) instances.get(dbd);
        
        if (inst == null)
        {
            inst = new ScheduleHeaderManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    /*----------------------------------------------------------------------------------------------------------*/

    /* 
     * Constructs a new instance using the attribute values of the given databean and assures its storage. 
     * Use find methods to retrieve an object using a unique key.
     */
    @Override
    public ScheduleHeader create(ScheduleHeaderDataBean bean) throws Exception
    {
        // assureStorage is what makes the new object persistent; create and add differ only in
        // that create returns the object.
        ScheduleHeader_Impl impl = new ScheduleHeader_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    /** Constructs a new instance. */
    @Override
    public ScheduleHeader create(int _scheduleId) throws Exception
    {
        ScheduleHeader_Impl obj = new ScheduleHeader_Impl(dbd, _scheduleId);
        obj.assureStorage();
        return obj;
    }

    /**
     * Reads the key column of the row the ResultSet is positioned on and boxes it; the column name
     * comes from the metadata for the current provider.
     */
    private Integer getPK(ResultSet rs) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        return new Integer(rs.getInt((pmd.getFieldName("ScheduleId", provider))));
    }

    /*============ create or use existing ==========*/

    @Override
    public ScheduleHeader findOrCreate(int _scheduleId) throws Exception
    {
        // Only a FinderException, which getResultSet raises when no row matches, leads to create;
        // any other failure propagates. Example: a call with id 12 and no row 12 stores a new
        // header with scheduleId 12 and returns it.
        ScheduleHeader obj = null;
        try
        {
            obj = findByPrimaryKey(_scheduleId);
        }
        catch (FinderException e)
        {
            obj = create(_scheduleId);
        }
        return obj;
    }

    /*-------------------------------------------*/

    /* Stores a new object built from the given databean without returning it. */
    @Override
    public void add(ScheduleHeaderDataBean bean) throws Exception
    {
        ScheduleHeader_Impl impl = new ScheduleHeader_Impl(dbd, bean);
        impl.assureStorage();
    }

    public void removeByPrimaryKey(Integer _scheduleId) throws Exception
    {
        // Unboxing means a null key throws NullPointerException here.
        removeByPrimaryKey(_scheduleId.intValue());
    }

    @Override
    public void removeByPrimaryKey(int _scheduleId) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        // Looked up before the delete so that, once the row is gone, the same instance can be
        // evicted from the cache; null when not cached.
        ScheduleHeader cachedObject = getCachedObjectByPrimaryKey(_scheduleId);
        DBConnection dbc;

        // Within a transaction the connection for the update is taken from the transaction.
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = provider.getConnection();
        }

        // The DELETE statement is prepared once per connection and kept under this key; later
        // calls on the same connection reuse it and only rebind the id.
        String pskey = "nl.quarara.dwh.db.ScheduleHeader.removeByPrimaryKey";
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null)
            {
                prep = dbc.getPreparedStatement(
                    pskey, new StringBuilder(" ").append("DELETE").append(" FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                                                 .append(" WHERE ").append(pmd.getFieldName("ScheduleId", provider)).append("=?").toString());
            }
            prep.setInt(1, _scheduleId);

            // Zero affected rows means no such key: RemoveException is thrown and the cache is
            // left as it was. Example: removing id 5 after it was already deleted gives rowCount
            // 0.
            int rowCount = prep.executeUpdate();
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
            // JSQLException errors are rethrown without being logged here.
            if (!(e instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            // Returned in every case, including after RemoveException or an SQL failure.
            provider.returnConnection(dbc);
        }
    }

    /* Find implementations by primary key. */
    @Override
    public ScheduleHeader findByPrimaryKey(Integer _scheduleId) throws Exception
    {
        // A null key yields null rather than a FinderException, unlike the int overload when no
        // row exists.
        if (_scheduleId == null) return null;
        return findByPrimaryKey(_scheduleId.intValue());
    }

    @Override
    public ScheduleHeader findByPrimaryKey(int _scheduleId) throws Exception
    {
        // A cached instance is returned without any database access, so it reflects the object's
        // in-memory state.
        ScheduleHeader scheduleHeader = getCachedObjectByPrimaryKey(_scheduleId);

        if (scheduleHeader != null)
        {
            return scheduleHeader;
        }
        ResultSet rs = null;

        try
        {
            // getResultSet has already moved to the single matching row, so getBusinessObject
            // reads that row; a missing key surfaces here as FinderException.
            rs = getResultSet(_scheduleId);
            return (ScheduleHeader) getBusinessObject(rs);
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

    public ResultSet getResultSet(Integer _scheduleId) throws Exception
    {
        // Same null convention as findByPrimaryKey(Integer).
        if (_scheduleId == null) return null;
        return getResultSet(_scheduleId.intValue());
    }

    public ResultSet getResultSet(int _scheduleId) throws Exception
    {
        ResultSet rs = null;
        PreparedStatement prep = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        DBConnection dbc = provider.getConnection();
        try
        {
            // A statement of its own, closed with the result set: the connection goes back to the
            // pool before the caller reads the row, and a statement kept on it would be run again
            // by its next user.
            prep = dbc.getConnection().prepareStatement(
                    new StringBuilder(" ").append("SELECT").append(" * ").append(" FROM ").append(provider.getPrefix())
                                                 .append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("ScheduleId", provider))
                                                 .append("=?").toString());
            // With closeOnCompletion, closing the returned ResultSet closes this statement too, so
            // the caller's close is what releases it.
            prep.closeOnCompletion();
            prep.setInt(1, _scheduleId);
            prep.executeQuery();
            rs = prep.getResultSet();
            // On success the cursor is left on the matched row; callers read that row directly and
            // must not call next first.
            if (rs.next() == false)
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
        // Returned open and positioned on the row; the caller owns it and must close it.
        return rs;
    }

    /**
     * Retrieves the object from the object cache.
     * @param _scheduleId
     * @return Object (<CODE>null</CODE> if not in cache)
     * @exception Exception
     */
    public ScheduleHeader getCachedObjectByPrimaryKey(int _scheduleId) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        // With no cache configured every lookup misses and callers fall back to the database.
        if (cache == null)
        {
            return null;
        }

        // The key is the fixed prefix, "_", the DB id and the key value with no separator between
        // the last two; getBusinessObject builds the same text from a row, which is what lets both
        // lookups hit one entry. Example: DB id 3 and scheduleId 42 give a key ending in "_342".
        return (ScheduleHeader) cache.get(new String(new StringBuilder("1596921719").append("_").append(dbd.getDBId()).append(_scheduleId).toString()));
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /**
     * Return the ConnectionProvider belonging to this manager's DBData object.
     * @return ConnectionProvider
     */
    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Return specific persistence meta data for this object.
     * @return PersistenceMetaData
     */
    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*=============================================== query methods ============================================*/
    /**
    * Group update.
    */
    @Override
    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        int rowCount = -1;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            // The set and where clauses are joined before translation so attribute names in both
            // are mapped to columns in one pass. Example: setClause "state='A'" and whereClause
            // "scheduleId=3" yield UPDATE, the prefixed table name, SET and the translation of
            // "state='A' WHERE scheduleId=3".
            String update = new StringBuilder("UPDATE").append(" ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                                                  .append(" SET ").append(QueryTranslator.translateObjectQuery(new StringBuilder(String.valueOf(setClause))
                                                                                                                   .append(" WHERE ").append(whereClause).toString(), pmd, provider)).toString();

            rowCount = dbc.executeUpdate(update);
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
        // A normal return carries the row count from executeUpdate; the initial -1 is only left in
        // place when an exception is thrown instead.
        return rowCount;
    }

    /**
    * Group delete.
    */
    @Override
    public int generalDelete(String whereClause) throws Exception
    {
        int rowCount = -1;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            // Only the where clause goes through QueryTranslator. Example: whereClause "state='X'"
            // becomes DELETE FROM, the prefixed table name, WHERE and the translation of
            // "state='X'".
            String delete = new StringBuilder("DELETE FROM").append(" ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                                                  .append(" WHERE ").append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider)).toString();
            rowCount = dbc.executeUpdate(delete);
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
        return rowCount;
    }

    @Override
    public ScheduleHeader getFirstObject(Query query) throws Exception
    {
        if (query == null)
        {
            // With no query given, a default query from QueryFactory is used.
            query = QueryFactory.create();
        }

        // The caller's limit is saved and restored in finally, so the passed query is unchanged
        // after the call whatever execute does. Example: a query limited to 50 runs with limit 1
        // and is back at 50 afterwards.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try
        {
            // Code 0 is the one this manager pairs with a single-object result; the sibling
            // methods use -1 to -5 for their result types.
            return (ScheduleHeader) ((QueryImplementation) query).execute(this, (short) 0);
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

    @Override
    public Collection getCollection(Query query) throws Exception
    {
        if (query == null)
        {
            // Without a query, a default query bound to this manager is built; the other
            // query-based getters build the same default.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        // Code -1 pairs with a Collection result.
        return (Collection) queryImpl.execute(this, (short) -1);
    }

    public ListIterator getListIterator(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        // Code -2 pairs with a ListIterator result.
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }

    @Override
    public Document getDocument(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        // Code -3 pairs with a Document result.
        return (Document) queryImpl.execute(this, (short) -3);
    }

    @Override
    public DocumentFragment getDocumentFragment(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        // Code -4 pairs with a DocumentFragment result.
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    @Override
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        // Code -5 pairs with an ArrayList of fragments.
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    /*----------------------------------------------------------------------------------------------------------*/
    protected Collection getCollection(ResultSet rs) throws Exception
    {
        ArrayList impl = new ArrayListImpl();
        // Builds one business object per remaining row, in result order; rows already cached come
        // back as the cached instances. An empty result gives an empty list.
        while (rs.next())
        {
            impl.add(getBusinessObject(rs));
        }
        return impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        // The root element "data" receives one "scheduleheader" child per row.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        Document document = domImplementation.createDocument("", "data", null);
        // The fragment belongs to a new document but is not attached to it; callers can import or
        // append it elsewhere.
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // One owner document serves every fragment; each fragment holds exactly one
        // "scheduleheader" element for its row.
        Document document = domImplementation.createDocument("", "data", null);
        Node rec;
        ArrayList impl = new ArrayListImpl();
        while (resultSet.next())
        {
            DocumentFragment documentFragment = document.createDocumentFragment();
            rec = documentFragment.appendChild(document.createElement("scheduleheader"));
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
        // Reset after filling so the iterator is handed back positioned at its start.
        impl.pointer = 0;
        return impl;
    }

    //---------------------------------------- internal use ------------------------------------------------//

    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        Object o;
        if (cache != null)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Builds the same key shape as getCachedObjectByPrimaryKey, with the key value read
            // straight from the current row.
            o = cache.get(new String(new StringBuilder("1596921719").append("_").append(dbd.getDBId())
                                                                                    .append(rs.getObject(pmd.getFieldName("ScheduleId", provider)))
                                                                                    .toString()));
            if (o != null)
            {
                return o;
            }
        }
        // Reached on a cache miss and also when no cache is configured; the object that
        // DBPersistenceManager.cache returns is what the caller gets.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    /**
    * Create a new instance of a businessobject during list-iteration.
    */
    private Object createBusinessObject(ResultSet rs) throws Exception
    {
        // The row is handed to the constructor, which reads its columns at the current cursor
        // position.
        return new ScheduleHeader_Impl(dbd, rs);
    }

    /**
    * Put, for each row in a ResultSet, a new Scheduleheader element (filled with all columns) into root.
    */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
    {
        Document doc = root.getOwnerDocument();
        Node rec;
        // Consumes the ResultSet from its current position to the end; rows already passed are not
        // included.
        while (rs.next())
        {
            rec = root.appendChild(doc.createElement("scheduleheader"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
    * Appends the non-empty column values of the current row of the ResultSet as child elements of rec.
    */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
    {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        // Each column is added only when non-null and non-blank after trimming; the key uses
        // getObject, so an id of 0 still produces "0". Example: scheduleId 7, description "  " and
        // state "A" give scheduleid and state elements but no description element.
        if ((o = rs.getObject(pmd.getFieldName("ScheduleId", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("scheduleid")).appendChild(doc.createTextNode(s));
        }
        if ((s = rs.getString(pmd.getFieldName("Description", provider))) != null && (s = s.trim()).length() > 0)
        {
            // Free-text columns go into CDATA sections, so markup characters in the stored text
            // need no escaping; the key and timestamp use plain text nodes.
            rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s));
        }
        if ((s = rs.getString(pmd.getFieldName("State", provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("state")).appendChild(doc.createCDATASection(s));
        }
        if ((s = rs.getString(pmd.getFieldName("Cron", provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("cron")).appendChild(doc.createCDATASection(s));
        }
        // The timestamp text comes from Timestamp.toString, which always includes a fractional
        // seconds part.
        if ((o = rs.getTimestamp(pmd.getFieldName("LastRuntime", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("lastruntime")).appendChild(doc.createTextNode(s));
        }
    }

    public nl.quarara.vegas.ExecutableQuery getExecutableQuery()
    {
        // Returns a query bound to this manager.
        return QueryFactory.create(this);
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*=============================================== implement AttributeAccessor ===============================*/

    /**
     * Names of the primary key attributes.
     */
    static final String[] keys = { "scheduleId" };

    /**
     * scheduleId is the only primary key attribute; the array is returned directly, so every
     * caller shares the same instance.
     */
    public String[] getKeyNames()
    {
        return keys;
    }

    /**
     * Five entries, for scheduleId as int, description, state and cron as String, and lastRuntime
     * as Timestamp; getAttribute finds them by these lowercase-first names, not by the capitalised
     * names passed to pmd for column lookups.
     */
    static final nl.quarara.vegas.meta.AttributeMeta[] attributes = {
        new FieldMetaImpl("scheduleId", "Label.schedule-id", "Label.schedule-id-short", "Label.schedule-id-description", "number", int.class, 5, 0, "0", "false", "false", "false", "", true, false,
                          null, null),
        new FieldMetaImpl("description", "Label.description", "Label.description-short", "Label.description-description", "text", String.class, 30, 0, null, "false", "false", "false", "mixed", false, false,
                          null, null),
        new FieldMetaImpl("state", "Label.state", "Label.state-short", "Label.state-description", "text", String.class, 1, 0, null, "false", "false", "false", "mixed", false, false, null, null),
        new FieldMetaImpl("cron", "Label.cron", "Label.cron-short", "Label.cron-description", "text", String.class, 255, 0, null, "false", "false", "false", "mixed", false, false, null, null),
        new FieldMetaImpl("lastRuntime", "Label.last-runtime", "Label.last-runtime-short", "Label.last-runtime-description", "timestamp", Timestamp.class, 0, 0, "2000-01-01 00:00:00", "false", "false", "false", "", false, false, null, null) };

    /**
     * Returns an Attributemeta array, containing all attributes of a ScheduleHeader object.
     * @return nl.quarara.vegas.meta.AttributeMeta[] Array of all the attributes meta objects (all fields/attributes).
     */
    public nl.quarara.vegas.meta.AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    /**
    * Return the type of objects stored in this Manager.
    * @return Class
    */
    public Class getClassType()
    {
        return ScheduleHeader.class;
    }

    /**
    * Returns the name of the attribute used as name field.
    * @return String
    */

    public String getNameField()
    {
        // getDescriptionField returns this same key attribute.
        return "scheduleId";

    }

    public String getDescriptionField()
    {
        return "scheduleId";

    }

    public String getTextKey()
    {
        return "Label.schedule-header";
    }

    public String getTextKeyShort()
    {
        return "Label.schedule-header-short";
    }

    public String getTextKeyDescription()
    {
        return "Label.schedule-header-description";
    }

    /**
    * Get a specific Attributemeta object from the current Attributemeta collection by searching its name (case-sensitive).
    * @return nl.quarara.vegas.meta.AttributeMeta
    */
    public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name)
    {
        // attributes is a static array set at class load, so in practice only a null name returns
        // early here.
        if (attributes == null || name == null)
        {
            return null;
        }
        for (int i = 0; i < attributes.length; i++)
        {
            // Matching is exact and case-sensitive: "cron" finds the cron entry, while "Cron", the
            // spelling used for column lookups, returns null.
            if (name.equals(attributes[i].getName()))
            {
                return attributes[i];
            }
        }
        return null;
    }
}
