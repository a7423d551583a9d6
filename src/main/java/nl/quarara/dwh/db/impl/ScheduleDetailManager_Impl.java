/*
 * Manages the storage of ScheduleDetail rows, whose identity is six key values, through one
 * manager per DBData kept in a static table. Objects are created and saved, found by key, removed
 * by key, or changed in bulk with translated SET and WHERE clauses. Lookups check the
 * DBPersistenceManager cache first, under a string key that getCachedObjectByPrimaryKey and
 * getBusinessObject build the same way. Query results come back as a single object, a collection,
 * a list iterator, a DOM document, a fragment or a list of fragments. Each method that uses SQL
 * calls the provider's getDBMapping before it resolves column names through the shared persistence
 * metadata.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleDetailDataBean;
import nl.quarara.dwh.db.ScheduleDetailManager;
import nl.quarara.dwh.db.ScheduleDetailPK;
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
 * The implementation class for ScheduleDetailManager. Methods with undocumented behaviour are documented
 * in the ScheduleDetailManager interface...
 */
public class ScheduleDetailManager_Impl extends BusinessObjectManager implements ScheduleDetailManager {
    //~ Static variables
    /** The Constant APPLICATION. */
    private static final String APPLICATION = "dwh"
    
    ;
    
    //Some static variables
    //~ Static fields/initializers
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    
    private static boolean verbose = Log.debug();
    
    /**
     * Shared by every manager and by the static addBOFieldsToElement, this turns attribute names
     * such as "ScheduleId" into the table and column names for a given provider, so the SQL below
     * never names a column directly.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataScheduleDetail.getInstance();
    
    //A Hashtable with all instances.
    private static Hashtable instances = new Hashtable();
    
    //And some instance variables
    //~ Instance fields
    private DBData dbd;
    
    //~ Constructors
    //A private constructor
    private ScheduleDetailManager_Impl(DBData dbData) {
        // The DBData stays fixed for the life of the manager. It picks the connection provider,
        // goes into every new ScheduleDetail_Impl, and its id is part of each cache key.
        dbd = dbData;
    }

    //~ Methods
    // getInstance for the default DBData
    public static ScheduleDetailManager getInstance() {
        // Resolves the default DBData of the "dwh" application, so repeated calls return the same
        // registered manager as long as that lookup gives an equal DBData.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    //General getInstance
    public static ScheduleDetailManager getInstance(DBData dbd) {
        //Check if the DBData is null
        if (dbd==null) {
            // This check comes before the Hashtable lookup, because Hashtable.get(null) would
            // throw a NullPointerException instead of this clearer error.
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // Managers are keyed by DBData equality, so each distinct DBData gets one manager that is
        // built once and reused on later calls.
        ScheduleDetailManager_Impl inst = (ScheduleDetailManager_Impl) instances.get(dbd);
        //If not present create one
        if (inst==null) {
            inst = new ScheduleDetailManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    //Returns the DBData of this manager
    public DBData getDBData() {
        return dbd;
    }

    //Creates and stores a new object from a data bean
    public ScheduleDetail create(ScheduleDetailDataBean bean) throws Exception {
        // The object is returned only after assureStorage completes. If that call throws, the
        // exception propagates and the caller receives nothing.
        ScheduleDetail_Impl impl = new ScheduleDetail_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    /**
     * The six parameters are the six primary key values, in the order used by the SQL and cache
     * keys below. The object is stored before it is returned.
     */
    public ScheduleDetail create(int _scheduleId, String _applicationId, String _warehouseLib, 
                                 String _dataLib, String _action, int _section) throws Exception {
        //Create a new one...
        ScheduleDetail_Impl obj = new ScheduleDetail_Impl(dbd, _scheduleId, _applicationId, _warehouseLib, 
                                    _dataLib, _action, _section);
        obj.assureStorage();
        return obj;
    }

    //Get the PrimaryKey of a BO, given the ResultSet
    private ScheduleDetailPK getPK(ResultSet rs) throws Exception {
        // Reads the six key columns from the row the result set is positioned on, so the caller
        // must already have called next().
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ScheduleDetailPK inst = new ScheduleDetailPK();
        // getInt gives 0 for an SQL NULL, so a null key column reads back as 0 rather than
        // failing.
        inst.setScheduleId(rs.getInt(pmd.getFieldName("ScheduleId", provider)));
        inst.setApplicationId(rs.getString(pmd.getFieldName("ApplicationId", provider)));
        inst.setWarehouseLib(rs.getString(pmd.getFieldName("WarehouseLib", provider)));
        inst.setDataLib(rs.getString(pmd.getFieldName("DataLib", provider)));
        inst.setAction(rs.getString(pmd.getFieldName("Action", provider)));
        inst.setSection(rs.getInt(pmd.getFieldName("Section", provider)));
        return inst;
    }

    /**
     * Only a FinderException, which getResultSet throws when no row matches, leads to creation.
     * Any other failure propagates. For example, key (7, "AB", "WL", "DL", "A", 1) with no such
     * row creates and stores a new object with those six values.
     */
    public ScheduleDetail findOrCreate(ScheduleDetailPK key) throws Exception {
        ScheduleDetail obj = null;
        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getScheduleId(), key.getApplicationId(), key.getWarehouseLib(), key.getDataLib(), 
                    key.getAction(), key.getSection());
        }
        return obj;
    }

    //Persist a ScheduleDetail
    public void add(ScheduleDetailDataBean bean) throws Exception {
        // Does the same as create(bean) but does not return the stored object.
        ScheduleDetail_Impl impl = new ScheduleDetail_Impl(dbd, bean);
        impl.assureStorage();
    }

    //All six primary key fields are required.
    public void removeByPrimaryKey(ScheduleDetailPK key) throws Exception {
        ConnectionProvider provider = null;
        DBConnection dbc = null;
        PreparedStatement prep = null;
        provider = getConnectionProvider();
        provider.getDBMapping();
        // The cached object is looked up before a connection is taken, so that an
        // AtomicDBTransaction can hand out a connection tied to that object. If nothing is cached
        // it is null, and casting null succeeds.
        ScheduleDetail cachedObject = getCachedObjectByPrimaryKey(key);
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else {
            dbc = provider.getConnection();
        }
        // The statement is stored on the connection under this name. The lookup returns null until
        // the first call on that connection builds it.
        String pskey = "nl.quarara.dwh.db.ScheduleDetail.removeByPrimaryKey";
        try {
            prep = dbc.getPreparedStatement(pskey);
            if (prep==null) {
                // Builds " DELETE FROM <prefix><table> WHERE <c1>=? AND ... AND <c6>=?" with the
                // columns in key order, which the parameter indexes below depend on.
                prep = dbc.getPreparedStatement(pskey, 
                        new StringBuilder(" DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("ScheduleId", provider)).append("=?").append(" AND ").append(pmd.getFieldName("ApplicationId", provider)).append("=?").append(" AND ").append(pmd.getFieldName("WarehouseLib", provider)).append("=?").append(" AND ").append(pmd.getFieldName("DataLib", provider)).append("=?").append(" AND ").append(pmd.getFieldName("Action", provider)).append("=?").append(" AND ").append(pmd.getFieldName("Section", provider)).append("=?").toString());
            }
            // Indexes 1 to 6 must follow the column order of the WHERE clause, with the two int
            // columns at positions 1 and 6.
            prep.setInt(1, key.getScheduleId());
            prep.setString(2, key.getApplicationId());
            prep.setString(3, key.getWarehouseLib());
            prep.setString(4, key.getDataLib());
            prep.setString(5, key.getAction());
            prep.setInt(6, key.getSection());
            //Remove the object
            int rowCount = prep.executeUpdate();
            // When no row matches, a RemoveException is thrown and the cache is not touched.
            if (rowCount==0) {
                throw new RemoveException("Key not found");
            }
            // The object is evicted only after the row is really deleted, so findByPrimaryKey
            // cannot return a cached copy of a removed row.
            if (cachedObject!=null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // Only plain SQLExceptions are logged here. A JSQLException passes up without a log
            // entry, and both kinds are rethrown.
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection goes back to the provider on every path, including after a
            // RemoveException.
            provider.returnConnection(dbc);
        }
    }

    /**
     * A cache hit skips the database. Otherwise getResultSet leaves the result set on the matching
     * row, and getBusinessObject checks the cache again by that row's values before it builds a
     * new object.
     */
    public ScheduleDetail findByPrimaryKey(ScheduleDetailPK key) throws Exception {
        ScheduleDetail scheduleDetail = getCachedObjectByPrimaryKey(key);
        if (scheduleDetail!=null) {
            return scheduleDetail;
        }
        ResultSet rs = null;
        try {
            rs = getResultSet(key);
            return (ScheduleDetail) getBusinessObject(rs);
        } finally {
            // A failure while closing is only logged, so it cannot replace the result or the
            // FinderException already under way.
            if (rs!=null) {
                try {
                    rs.close();
                } catch (Exception e2) {
                    Log.error(e2.getMessage());
                }
            }
        }
    }

    //Returns a ResultSet to a PreparedStatement for the PK
    public ResultSet getResultSet(ScheduleDetailPK key) throws Exception {
        ResultSet rs = null;
        PreparedStatement prep = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        // The connection is returned in the finally block even on success, so the result set
        // handed back is read after its connection has gone back to the provider.
        DBConnection dbc = provider.getConnection();
        try {
            // A statement of its own, closed with the result set: the connection goes back to the
            // pool before the caller reads the row, and a statement kept on it would be run again
            // by its next user.
            prep = dbc.getConnection().prepareStatement(new StringBuilder(" SELECT * ")
                                                                                .append(" FROM ")
                                                                                .append(provider.getPrefix())
                                                                                .append(pmd.getTableName(provider))
                                                                                .append(" WHERE ")
                                                                                .append(pmd.getFieldName("ScheduleId", provider))
                                                                                .append("=?")
                                                                                .append(" AND ")
                                                                                .append(pmd.getFieldName("ApplicationId", provider))
                                                                                .append("=?")
                                                                                .append(" AND ")
                                                                                .append(pmd.getFieldName("WarehouseLib", provider))
                                                                                .append("=?")
                                                                                .append(" AND ")
                                                                                .append(pmd.getFieldName("DataLib", provider))
                                                                                .append("=?")
                                                                                .append(" AND ")
                                                                                .append(pmd.getFieldName("Action", provider))
                                                                                .append("=?")
                                                                                .append(" AND ")
                                                                                .append(pmd.getFieldName("Section", provider))
                                                                                .append("=?").toString());
            prep.closeOnCompletion();
            prep.setInt(1, key.getScheduleId());
            prep.setString(2, key.getApplicationId());
            prep.setString(3, key.getWarehouseLib());
            prep.setString(4, key.getDataLib());
            prep.setString(5, key.getAction());
            prep.setInt(6, key.getSection());
            prep.executeQuery();
            rs = prep.getResultSet();
            // The call to next() leaves the result set on its first row, so callers read it
            // directly. A row count of zero closes the result set, which also closes the
            // statement, and throws FinderException. Any rows after the first are ignored.
            if (!rs.next()) {
                rs.close();
                throw new FinderException("Key not found");
            }
        } catch (SQLException e) {
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
        // The result set is still open and the caller must close it, as findByPrimaryKey does.
        return (rs);
    }

    //Returns a cached object - or null...
    public ScheduleDetail getCachedObjectByPrimaryKey(ScheduleDetailPK key) throws Exception {
        //Cache
        Cache cache = DBPersistenceManager.getCache();
        // Without a configured cache this returns null, so findByPrimaryKey always queries the
        // database and removeByPrimaryKey evicts nothing.
        if (cache==null) {
            return null;
        }
        // The cache key is the fixed prefix, the DBData id, then the six key values separated by
        // "_". For example, id "D1" and key (12, "AB", "WL", "DL", "A", 3) give
        // "1482968379_D112_AB_WL_DL_A_3". getBusinessObject builds the same key from a row, so both
        // must keep the same prefix and field order or lookups miss.
        return (ScheduleDetail) cache.get(new String(new StringBuilder("1482968379_").append(dbd.getDBId()).append(key.getScheduleId()).append("_").append(key.getApplicationId()).append("_").append(key.getWarehouseLib()).append("_").append(key.getDataLib()).append("_").append(key.getAction()).append("_").append(key.getSection()).toString()));
    }

    public ConnectionProvider getConnectionProvider() throws Exception {
        // The provider is looked up again on each call rather than kept in a field.
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    //Update by SQLValue
    public int generalUpdate(String setClause, String whereClause) throws Exception {
        // The two clauses are joined as "<set> WHERE <where>", and that whole text goes through
        // QueryTranslator with the metadata. For example, "x=1" and "y=2" become "UPDATE
        // <prefix><table> SET " plus the translation of "x=1 WHERE y=2". A null clause is appended
        // as the text "null". The return value is the affected row count.
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            String update = new StringBuilder("UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                                                        .append(" SET ")
                                                        .append(QueryTranslator.translateObjectQuery(new StringBuilder(String.valueOf(setClause)).append(" WHERE ").append(whereClause).toString(), 
                                        pmd, provider)).toString();
            return (dbc.executeUpdate(update));
        } catch (SQLException e) {
            // Unlike removeByPrimaryKey, this logs every SQLException, a JSQLException included,
            // before rethrowing it.
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    //Delete by SQLValue
    public int generalDelete(String whereClause) throws Exception {
        // Only the WHERE clause is translated and appended after the table name. The return value
        // is the number of rows deleted.
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            String delete = new StringBuilder("DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                                                             .append(" WHERE ")
                                                             .append(QueryTranslator.translateObjectQuery(whereClause, 
                                         pmd, provider)).toString();
            return (dbc.executeUpdate(delete));
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    //Generalized query support...
    public ScheduleDetail getFirstObject(Query query) throws Exception {
        // A null query is replaced by a fresh QueryFactory.create(). The limit is set to 1 for
        // this run and put back in the finally block, so the caller's query keeps its own limit
        // even when execution fails. For example, a limit of 50 becomes 1 and then 50 again.
        if (query==null) {
            query = QueryFactory.create();
        }
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Mode 0 asks execute for a single object. Each public query method passes its own
            // mode code (0, -1, -2, -3, -4 or -5) and casts the result to its own return type.
            return (ScheduleDetail) (((QueryImplementation) query).execute(this, (short) 0));
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    /**
     * A null query is replaced by one that QueryFactory builds from this manager, two nulls and
     * 1000. A query that is not a QueryImplementation fails with a ClassCastException.
     */
    public Collection getCollection(Query query) throws Exception {
        if (query==null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return ((Collection) (queryImpl.execute(this, (short) -1)));
    }

    /**
     * Like getCollection(Query), but with mode -2 and the result cast to a ListIterator.
     */
    public ListIterator getListIterator(Query query) throws Exception {
        if (query==null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return ((ListIterator) (queryImpl.execute(this, (short) -2)));
    }

    /**
     * Mode -3 gives a whole Document. The default query is built as in getCollection.
     */
    public Document getDocument(Query query) throws Exception {
        if (query==null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return ((Document) (queryImpl.execute(this, (short) -3)));
    }

    /**
     * Mode -4 gives a DocumentFragment with one record element per row.
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query==null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return ((DocumentFragment) (queryImpl.execute(this, (short) -4)));
    }

    /**
     * Mode -5 gives an ArrayList with one DocumentFragment per row.
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query==null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return ((ArrayList) (queryImpl.execute(this, (short) -5)));
    }

    /**
     * Reads from the current position to the end. Each row goes through getBusinessObject, so
     * cached instances are reused rather than duplicated, and an empty result set gives an empty
     * collection.
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        Collection coll = new ArrayListImpl();
        while (rs.next()) {
            coll.add(getBusinessObject(rs));
        }
        return coll;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception {
        // Each call makes a new document with root element "data" in the empty namespace, and one
        // "scheduledetail" element is added under that root for each row.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        // The fragment belongs to a new "data" document, but the records go into the fragment and
        // not under that document's root.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // All fragments share this one owner document, and each holds exactly one "scheduledetail"
        // element for its row.
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList list = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("scheduledetail"));
            addBOFieldsToElement(resultSet, rec, provider);
            list.add(documentFragment);
        }
        return list;
    }

    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        ListIterator coll = new ListIteratorImpl();
        while (rs.next()) {
            coll.add(getBusinessObject(rs));
        }
        ((ListIteratorImpl) (coll)).pointer = 0;
        return coll;
    }

    protected Object getBusinessObject(ResultSet rs) throws Exception {
        //Cache
        Cache cache = DBPersistenceManager.getCache();
        if (cache!=null) {
            ConnectionProvider provider = getConnectionProvider();
            // The cache key is built from the row's own values with getObject, so an Integer
            // column appends the same digits as the int in getCachedObjectByPrimaryKey; for
            // example, 12 appends "12". Both places must keep the same prefix and order.
            Object o = cache.get(new String(new StringBuilder("1482968379_").append(dbd.getDBId()).append(rs.getObject(pmd.getFieldName("ScheduleId", provider))).append("_").append(rs.getObject(pmd.getFieldName("ApplicationId", provider))).append("_").append(rs.getObject(pmd.getFieldName("WarehouseLib", provider))).append("_").append(rs.getObject(pmd.getFieldName("DataLib", provider))).append("_").append(rs.getObject(pmd.getFieldName("Action", provider))).append("_").append(rs.getObject(pmd.getFieldName("Section", provider))).toString()));
            if (o!=null) {
                return o;
            }
        }
        // On a cache miss, or when there is no cache, a new object is built from the row and
        // passed through DBPersistenceManager.cache, and whatever that call returns is handed
        // back.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception {
        // Builds the object from the columns of the row the result set currently sits on.
        return new ScheduleDetail_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) 
                                throws Exception {
        // For a root element this is its document. For a fragment it is the document that created
        // the fragment, so new elements always belong to the right owner.
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("scheduledetail"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Adds one child element per non-empty column, seven in all, including SeqNrForExecution,
     * which is not part of the key. Values are trimmed, and null or blank values produce no
     * element at all. Numbers become text nodes and strings become CDATA. For example,
     * ApplicationId "AB " gives an applicationid element holding CDATA "AB", and a null Section
     * gives no section element.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) 
                                     throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        // getObject is used for the numeric columns so that SQL NULL can be detected. getInt would
        // turn it into a 0 that gets written out.
        if (((o = rs.getObject(pmd.getFieldName("ScheduleId", provider))))!=null&&(s = String.valueOf(o).trim()).length()>0) {
            rec.appendChild(doc.createElement("scheduleid")).appendChild(doc.createTextNode(s));
        }
        if (((s = rs.getString(pmd.getFieldName("ApplicationId", provider))) != null)
            &&(s = s.trim()).length()>0) {
            rec.appendChild(doc.createElement("applicationid")).appendChild(doc.createCDATASection(s));
        }
        if (((s = rs.getString(pmd.getFieldName("WarehouseLib", provider))) != null)
            &&(s = s.trim()).length()>0) {
            rec.appendChild(doc.createElement("warehouselib")).appendChild(doc.createCDATASection(s));
        }
        if (((s = rs.getString(pmd.getFieldName("DataLib", provider))) != null)
            &&(s = s.trim()).length()>0) {
            rec.appendChild(doc.createElement("datalib")).appendChild(doc.createCDATASection(s));
        }
        if (((s = rs.getString(pmd.getFieldName("Action", provider))) != null)
            &&(s = s.trim()).length()>0) {
            rec.appendChild(doc.createElement("action")).appendChild(doc.createCDATASection(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("Section", provider))))!=null&&(s = String.valueOf(o).trim()).length()>0) {
            rec.appendChild(doc.createElement("section")).appendChild(doc.createTextNode(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("SeqNrForExecution", provider))))!=null&&(s = String.valueOf(o).trim()).length()>0) {
            rec.appendChild(doc.createElement("seqnrforexecution")).appendChild(doc.createTextNode(s));
        }
    }

    /**
     * Each call returns a new query bound to this manager.
     */
    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }

    /**
     * These are the key attribute names, in the same order as the SQL parameters and the cache
     * key. getKeyNames returns this shared static array itself, so a change made by one caller
     * affects every manager.
     */
    final static String[] keys = {"scheduleId", "applicationId", "warehouseLib", 
                                  "dataLib", "action", "section"};
    public String[] getKeyNames() {
        return keys;
    }

    /**
     * There are seven attribute descriptions: the six key fields followed by seqNrForExecution, in
     * the same order as the XML elements. getAttribute searches them by name.
     */
    final static AttributeMeta[] attributes = {new FieldMetaImpl("scheduleId", "Label.schedule-id", 
                                                                 "Label.schedule-id-short", "Label.schedule-id-description", 
                                                                 "number", int.class, 5, 0, "0", "false", 
                                                                 "false", "false", "", true, false, null, 
                                                                 null), 
                                               new FieldMetaImpl("applicationId", "Label.application-id", 
                                                                 "Label.application-id-short", "Label.application-id-description", 
                                                                 "text", String.class, 3, 0, null, 
                                                                 "false", "false", "false", "mixed", false, 
                                                                 false, null, null), 
                                               new FieldMetaImpl("warehouseLib", "Label.warehouse-lib", 
                                                                 "Label.warehouse-lib-short", "Label.warehouse-lib-description", 
                                                                 "text", String.class, 10, 0, null, 
                                                                 "false", "false", "false", "mixed", false, 
                                                                 false, null, null), 
                                               new FieldMetaImpl("dataLib", "Label.data-lib", 
                                                                 "Label.data-lib-short", "Label.data-lib-description", 
                                                                 "text", String.class, 10, 0, null, 
                                                                 "false", "false", "false", "mixed", false, 
                                                                 false, null, null), 
                                               new FieldMetaImpl("action", "Label.action", 
                                                                 "Label.action-short", "Label.action-description", 
                                                                 "text", String.class, 1, 0, null, "false", 
                                                                 "false", "false", "mixed", false, false, 
                                                                 null, null), 
                                               new FieldMetaImpl("section", "Label.section", 
                                                                 "Label.section-short", "Label.section-description", 
                                                                 "number", int.class, 3, 0, "0", "false", 
                                                                 "false", "false", "", true, false, null, 
                                                                 null), 
                                               new FieldMetaImpl("seqNrForExecution", "Label.seq-nr-for-execution", 
                                                                 "Label.seq-nr-for-execution-short", "Label.seq-nr-for-execution-description", 
                                                                 "number", int.class, 3, 0, "0", "false", 
                                                                 "false", "false", "", true, false, null, 
                                                                 null)};
    /**
     * Returns the shared static array and not a copy.
     */
    public AttributeMeta[] getAttributes() {
        return attributes;
    }

    public Class getClassType() {
        return ScheduleDetail.class;
    }

    /**
     * The name and the description both come from the section attribute.
     */
    public String getNameField() {
        return "section";
    }

    public String getDescriptionField() {
        return "section";
    }

    public String getTextKey() {
        return "Label.schedule-detail";
    }

    public String getTextKeyShort() {
        return "Label.schedule-detail-short";
    }

    public String getTextKeyDescription() {
        return "Label.schedule-detail-description";
    }

    /**
     * A linear, case-sensitive search on names such as "scheduleId". A null name, or a name not in
     * the list, returns null.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes==null||name==null) {
            return null;
        }
        for (int i=0; i<attributes.length; i++) {
            if (name.equals(attributes[i].getName())) {
                return attributes[i];
            }
        }
        return null;
    }
}
