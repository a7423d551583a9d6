/*
 * Stores and reads log entry rows, each identified by five key fields (schedule id, application
 * id, warehouse lib, data lib and timestamp), in a table whose name and column names come from the
 * metadata for the current connection provider. getInstance hands out one manager per DBData.
 * Every database method borrows a connection from that DBData's provider and gives it back in a
 * finally block. Key lookups try the shared cache first and then run a SELECT, and each row
 * becomes a LogEntry_Impl through getBusinessObject, which reuses cached instances and registers
 * new ones. Query methods pass a Query and a mode code to QueryImplementation and return one
 * object, a collection, an iterator or DOM output built by addBOFieldsToElement, and the class
 * also serves field metadata for the entity.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.LogEntry;
import nl.quarara.dwh.db.LogEntryDataBean;
import nl.quarara.dwh.db.LogEntryManager;
import nl.quarara.dwh.db.LogEntryPK;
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

public class LogEntryManager_Impl extends BusinessObjectManager implements
        LogEntryManager {

    private static final String APPLICATION = "dwh";
    private static DOMImplementation domImplementation =
            DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor =
            new AttributeAccessor();
    private static boolean verbose = Log.debug();
    /**
     * Maps the logical field names ("ScheduleId", "Message", ...) and the table to the physical
     * names of a given provider; every SQL string and column read below goes through it.
     */
    private static PersistenceMetaData pmd =
            PersistenceMetaDataLogEntry.getInstance();
    /**
     * One manager per DBData, found through DBData's equals and hashCode, so two equal DBData
     * objects share a manager.
     */
    private static Hashtable instances = new Hashtable();
    /**
     * The database this manager works against: it is passed to every LogEntry_Impl built here and
     * is part of every cache key.
     */
    private DBData dbd;

    private LogEntryManager_Impl(DBData dbData) {
        dbd = dbData;
    }

    public static LogEntryManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * A null DBData is rejected before the map lookup; otherwise the first call for a DBData
     * creates and registers the manager and later calls return the same instance.
     */
    public static LogEntryManager getInstance(DBData dbd) {
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }

        LogEntryManager_Impl inst =
                (LogEntryManager_Impl) instances.get(dbd);

        if (inst == null) {
            inst = new LogEntryManager_Impl(dbd);
            instances.put(dbd, inst);
        }

        return inst;
    }

    public DBData getDBData() {
        return dbd;
    }

    /**
     * Builds the entity from the bean's values and calls assureStorage on it before returning it;
     * any exception from that call reaches the caller and no object is returned.
     */
    public LogEntry create(LogEntryDataBean bean) throws Exception {
        LogEntry_Impl impl = new LogEntry_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    /**
     * Same as the bean variant but takes only the five key fields, so message and severity are
     * left to whatever the LogEntry_Impl constructor sets.
     */
    public LogEntry create(int _scheduleId, String _applicationId,
                                 String _warehouseLib, String _dataLib,
                                 java.sql.Timestamp _timestamp)
            throws Exception {
        LogEntry_Impl obj =
                new LogEntry_Impl(dbd, _scheduleId, _applicationId,
                        _warehouseLib, _dataLib,
                        _timestamp);

        obj.assureStorage();
        return obj;
    }

    /**
     * Builds a key from the current row of rs by reading the five key columns under their mapped
     * names; rs must already be positioned on a row.
     */
    private LogEntryPK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        LogEntryPK inst =
                new LogEntryPK();


        inst.setScheduleId(rs.getInt(pmd.getFieldName(
                "ScheduleId", provider)));

        inst.setApplicationId(rs.getString(pmd.getFieldName(
                "ApplicationId", provider)));

        inst.setWarehouseLib(rs.getString(pmd.getFieldName(
                "WarehouseLib", provider)));

        inst.setDataLib(rs.getString(pmd.getFieldName(
                "DataLib", provider)));

        inst.setTimestamp(rs.getTimestamp(pmd.getFieldName(
                "Timestamp", provider)));


        return inst;
    }

    /**
     * A FinderException from findByPrimaryKey is the only signal taken to mean "no such row"; any
     * other exception passes through and nothing is created.
     */
    public LogEntry findOrCreate(LogEntryPK key)
            throws Exception {
        LogEntry obj = null;
        try {
            obj = findByPrimaryKey(key);
        } catch (nl.quarara.jsql.exception.FinderException e) {
            // The new entry gets exactly the key's values, so a later findByPrimaryKey with the
            // same key can match it.
            obj = create(key.getScheduleId(), key.getApplicationId(),
                    key.getWarehouseLib(), key.getDataLib(),
                    key.getTimestamp());
        }
        return obj;
    }

    public void add(LogEntryDataBean bean)
            throws Exception {
        LogEntry_Impl impl = new LogEntry_Impl(dbd, bean);
        impl.assureStorage();
    }

    public void removeByPrimaryKey(LogEntryPK key)
            throws Exception {
        // The cached instance is fetched before a connection is taken so that a transactional
        // provider can hand out the connection tied to that instance; the cast also accepts null
        // when nothing is cached.
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        LogEntry cachedObject =
                getCachedObjectByPrimaryKey(key);

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc =
            ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl)
                    cachedObject);
        } else {
            dbc = provider.getConnection();
        }

        // Name under which the connection keeps this DELETE, so the SQL is built only the first
        // time a given connection runs it and reused afterwards.
        String pskey =
                "nl.quarara.dwh.db.LogEntry.removeByPrimaryKey";
        try {

            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                StringBuilder sb = new StringBuilder();
                sb.append(" DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ");
                sb.append(pmd.getFieldName("ScheduleId", provider)).append("=?").append(" AND ");
                sb.append(pmd.getFieldName("ApplicationId", provider)).append("=?").append(" AND ");
                sb.append(pmd.getFieldName("WarehouseLib", provider)).append("=?").append(" AND ");
                sb.append(pmd.getFieldName("DataLib", provider)).append("=?").append(" AND ");
                sb.append(pmd.getFieldName("Timestamp", provider)).append("=?");
                prep = dbc.getPreparedStatement(pskey,
                        sb.toString()
                );
            }

            // Parameter indexes 1 to 5 follow the order of the columns in the WHERE clause built
            // above; changing one order without the other binds values to the wrong columns.
            prep.setInt(1, key.getScheduleId());
            prep.setString(2, key.getApplicationId());
            prep.setString(3, key.getWarehouseLib());
            prep.setString(4, key.getDataLib());
            prep.setTimestamp(5, key.getTimestamp());

            
            int rowCount = prep.executeUpdate();

            // Zero deleted rows means the key matched nothing; the exception is thrown before the
            // cache is touched, so a cached object survives a failed delete.
            if (rowCount == 0) {
                throw new RemoveException("Key not found");
            }

            // The cached copy is evicted only after a row was really deleted, so later lookups by
            // this key go to the database.
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }

        } catch (SQLException e) {
            // Errors that are not JSQLExceptions are logged here; every SQLException is rethrown,
            // and the finally block still returns the connection.
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Returns the cached instance when there is one without touching the database; otherwise reads
     * the row and turns it into an entity.
     */
    public LogEntry findByPrimaryKey(LogEntryPK key)
            throws Exception {


        LogEntry logEntry = getCachedObjectByPrimaryKey(key);

        if (logEntry != null) {

            return logEntry;
        }



        ResultSet rs = null;

        try {
            // getResultSet comes back already positioned on the matching row, which is what
            // getBusinessObject reads from.
            rs = getResultSet(key);
            return (LogEntry) getBusinessObject(rs);
        } finally {
            // Because the statement was set to close on completion, closing the result set here
            // also closes the statement; a failure while closing is only logged, so it cannot
            // replace the returned object or the exception in flight.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns an open result set positioned on the first matching row, and the caller must close
     * it; a missing key closes the set and raises FinderException instead.
     */
    public ResultSet getResultSet(LogEntryPK key)
            throws Exception {

        ResultSet rs = null;

        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {

            // A statement of its own, closed with the result set: the connection goes back to the
            // pool before the caller reads the row, and a statement kept on it would be run again
            // by its next user.
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT *  FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ");
            sb.append(pmd.getFieldName("ScheduleId", provider)).append("=?").append(" AND ");
            sb.append(pmd.getFieldName("ApplicationId", provider)).append("=?").append(" AND ");
            sb.append(pmd.getFieldName("WarehouseLib", provider)).append("=?").append(" AND ");
            sb.append(pmd.getFieldName("DataLib", provider)).append("=?").append(" AND ");
            sb.append(pmd.getFieldName("Timestamp", provider)).append("=?");
            PreparedStatement prep = dbc.getConnection().prepareStatement(
                    sb.toString()
            );
            // With this flag, closing the result set also closes the statement, so the caller's
            // close cleans up both.
            prep.closeOnCompletion();

            prep.setInt(1, key.getScheduleId());
            prep.setString(2, key.getApplicationId());
            prep.setString(3, key.getWarehouseLib());
            prep.setString(4, key.getDataLib());
            prep.setTimestamp(5, key.getTimestamp());

            prep.executeQuery();
            rs = prep.getResultSet();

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

        return rs;

    }

    /**
     * Worked example: with a DB id that renders as 3 and a key of schedule id 7, application
     * "APP", warehouse lib "WH", data lib "DL", the key string begins "1198880065_37_APP_WH_DL_"
     * followed by the timestamp's text, with no separator between the DB id and the schedule id.
     */
    public LogEntry getCachedObjectByPrimaryKey(LogEntryPK key)
            throws Exception {


        Cache cache = DBPersistenceManager.getCache();
        // Without a cache configured, every lookup reports a miss, so callers always fall back to
        // the database.
        if (cache == null) {
            return null;
        }

        // The key is a fixed prefix, the DB id and the five key fields separated by "_".
        // getBusinessObject builds the same key from result-set columns, so both must stay
        // identical, and each field must render the same text from the key object as from the row,
        // or lookups miss.
        return (LogEntry)
            cache.get(new String(new StringBuilder().append(
                      "1198880065_").append(dbd.getDBId()).append(
                      key.getScheduleId()).append("_").append(key.getApplicationId()).append("_").append(
                      key.getWarehouseLib()).append("_").append(key.getDataLib()).append("_").append(
                      key.getTimestamp()).toString()));

    }

    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }


    /**
     * The set clause and the where clause are joined with " WHERE " and translated together
     * against the metadata and provider before being appended after "SET"; the return value is the
     * count of rows changed.
     */
    public int generalUpdate(String setClause, String whereClause)
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {
            String update =
                    new StringBuilder().append("UPDATE ").append(provider.getPrefix()).append(
                    pmd.getTableName(provider)).append(" SET ").append(
                    QueryTranslator.translateObjectQuery((new StringBuilder(String.valueOf(
                                               setClause)).append(
                                               " WHERE ").append(whereClause)).toString(),
                                               pmd, provider)).toString();

            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            // Unlike the key-based methods, every SQLException is logged here, JSQLExceptions
            // included, before it is rethrown.
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }


    /**
     * Only the where clause is translated; the table prefix and mapped table name are put in front
     * of it, and the count of deleted rows is returned.
     */
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {
            String delete =
                    new StringBuilder().append("DELETE FROM ").append(provider.getPrefix()).append(
                    pmd.getTableName(provider)).append(" WHERE ").append(
                    QueryTranslator.translateObjectQuery(whereClause, pmd,
                                                         provider)).toString();

            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }


    public LogEntry getFirstObject(Query query)
            throws Exception {

        // A null query is replaced by a fresh one from the factory, so calling this with null
        // returns the first row of an unfiltered query.
        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create();
        }

        // The caller's limit is saved, set to 1 for this run and restored in finally, so the Query
        // object comes back unchanged even when execute throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Mode 0 asks the query for a single object; the cast to LogEntry relies on that.
            return (LogEntry)
                    ((QueryImplementation) query).execute(this,
                    (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }


    /**
     * Mode -1 asks for a Collection. The mode codes 0 to -5 used by these readers each select a
     * result shape, and each one must stay paired with its cast.
     */
    public Collection getCollection(Query query) throws Exception {

        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (Collection)
                queryImpl.execute(this, (short) -1);
    }


    /**
     * Mode -2 asks for a ListIterator over the entities.
     */
    public ListIterator getListIterator(Query query) throws Exception {

        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (ListIterator)
                queryImpl.execute(this, (short) -2);
    }


    /**
     * Mode -3 asks for a whole DOM Document.
     */
    public Document getDocument(Query query) throws Exception {

        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (Document)
                queryImpl.execute(this, (short) -3);
    }


    /**
     * Mode -4 asks for a DocumentFragment holding one element per row.
     */
    public DocumentFragment getDocumentFragment(Query query)
            throws Exception {

        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (DocumentFragment)
                queryImpl.execute(this, (short) -4);
    }

    /**
     * Mode -5 asks for a list with one fragment per row.
     */
    public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception {

        if (query == null) {
            query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (java.util.ArrayList) queryImpl.execute(this, (short) -5);
    }

    /**
     * Reads from the current position of rs to its end, so rows already consumed are skipped; an
     * empty result gives an empty list.
     */
    protected Collection getCollection(ResultSet rs) throws Exception {

        ArrayListImpl impl = new ArrayListImpl();

        while (rs.next()) {
            // Going through getBusinessObject means a row whose entity is already cached adds that
            // cached instance rather than a new copy.
            impl.add(getBusinessObject(rs));
        }
        return impl;
    }




    /**
     * The document has a root element "data" with one "logentry" child per row; with no rows the
     * root stays empty.
     */
    protected Document getDocument(ResultSet resultSet)
            throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    /**
     * The fragment is created by a new document but not attached to it, so callers can import or
     * append it elsewhere.
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet)
            throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    /**
     * All fragments share one owner document and the provider is looked up once rather than per
     * row; each fragment holds a single "logentry" element.
     */
    protected java.util.ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {

        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);

        ArrayListImpl impl = new ArrayListImpl();

        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("logentry"));
            addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        }

        return impl;

    }

    /**
     * The iterator is filled with every row first; pointer is then reset to 0 so iteration starts
     * at the first entity rather than after the last one added.
     */
    protected ListIterator getListIterator(ResultSet rs) throws Exception {

        ListIteratorImpl impl = new ListIteratorImpl();

        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }

        impl.pointer = 0;

        return impl;
    }


    /**
     * Builds the same cache key as getCachedObjectByPrimaryKey, but from the row's column values;
     * each value is appended through its text form, so a column must render exactly as the
     * matching key getter does, or the lookup misses.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {


        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider provider = getConnectionProvider();

            Object o =
                cache.get(new String(new StringBuilder().append(
                          "1198880065_").append(dbd.getDBId()).append(
                          rs.getObject(pmd.getFieldName("ScheduleId", provider))).append("_").append(
                          rs.getObject(pmd.getFieldName("ApplicationId",
                                  provider))).append("_").append(rs.getObject(pmd.getFieldName(
                          "WarehouseLib", provider))).append("_").append(rs.getObject(
                          pmd.getFieldName("DataLib", provider))).append("_").append(
                          rs.getObject(pmd.getFieldName("Timestamp", provider))).toString()));



            if (o != null) {
                return o;
            }

        }

        // On a miss, or when no cache exists, a new entity is built from the current row and
        // passed to DBPersistenceManager.cache, and whatever that call returns is handed back.
        return DBPersistenceManager.cache(createBusinessObject(rs));

    }

    /**
     * The constructor reads its values from the row rs is currently positioned on, so rs must not
     * be advanced before this call.
     */
    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new LogEntry_Impl(dbd, rs);
    }




    /**
     * New elements are created by root's owner document, so the same code works for a document's
     * root element and for a fragment created by that document.
     */
    private void collectResultElements(ResultSet rs, Node root,
                                       ConnectionProvider provider)
            throws Exception {
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec =
                    root.appendChild(doc.createElement("logentry"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Static so it can serve callers that have no manager instance; it needs rs positioned on a
     * row and rec already owned by a document.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec,
                                            ConnectionProvider provider)
            throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();

        Object o = null;
        String s = null;

        // Each column becomes a child element only when it is not null and not blank after
        // trimming, so missing or empty values leave no element at all; a schedule id of 0 still
        // renders as "0" and is kept.
        if ((o = rs.getObject(pmd.getFieldName("ScheduleId",
                provider))) != null) {
            if ((s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("scheduleid")).appendChild(doc.createTextNode(s));
            }
        }

        // Text columns go into CDATA sections and are trimmed first, so "  AB " is written as AB
        // without escaping its characters.
        if ((s = rs.getString(pmd.getFieldName(
                "ApplicationId", provider))) != null) {
            if ((s = s.trim()).length() > 0) {
                rec.appendChild(doc.createElement("applicationid")).appendChild(doc.createCDATASection(s));
            }
        }

        if ((s = rs.getString(pmd.getFieldName(
                "WarehouseLib", provider))) != null) {
            if ((s = s.trim()).length() > 0) {
                rec.appendChild(doc.createElement("warehouselib")).appendChild(doc.createCDATASection(s));
            }
        }

        if ((s = rs.getString(pmd.getFieldName(
                "DataLib", provider))) != null) {
            if ((s = s.trim()).length() > 0) {
                rec.appendChild(doc.createElement("datalib")).appendChild(doc.createCDATASection(s));
            }
        }

        // The timestamp is read as a java.sql.Timestamp and written in its toString form, for
        // example "2009-01-01 00:00:00.0".
        if ((o = rs.getTimestamp(pmd.getFieldName("Timestamp",
                provider))) != null) {
            if ((s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("timestamp")).appendChild(doc.createTextNode(s));
            }
        }

        // Message is not a key field; it is written only in this XML output and read nowhere else
        // in this class.
        if ((s = rs.getString(pmd.getFieldName(
                "Message", provider))) != null) {
            if ((s = s.trim()).length() > 0) {
                rec.appendChild(doc.createElement("message")).appendChild(doc.createCDATASection(s));
            }
        }

        // Severity, like the schedule id, is written through String.valueOf as a plain text node
        // rather than CDATA.
        if ((o = rs.getObject(pmd.getFieldName("Severity",
                provider))) != null) {
            if ((s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("severity")).appendChild(doc.createTextNode(s));
            }
        }
    }

    public ExecutableQuery getExecutableQuery() {
        return nl.quarara.jsql.QueryFactory.create(this);
    }
    /**
     * Attribute names of the five key fields, in the same order as the key columns in the SQL
     * above and as the first five entries of attributes.
     */
    final static String[] keys = {"scheduleId", "applicationId",
        "warehouseLib", "dataLib", "timestamp"};

    public String[] getKeyNames() {
        return keys;
    }
    /**
     * Seven entries, one per column, listed in the same order as the elements written by
     * addBOFieldsToElement; getAttribute searches them by their first argument.
     */
    final static AttributeMeta[] attributes =
            {new nl.quarara.vegas.meta.impl.FieldMetaImpl("scheduleId",
            "Label.schedule-id",
            "Label.schedule-id-short",
            "Label.schedule-id-description",
            "number",
            int.class,
            5,
            0,
            "0",
            "false",
            "false",
            "false",
            "",
            true,
            false,
            null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("applicationId",
                "Label.application-id",
                "Label.application-id-short",
                "Label.application-id-description",
                "text",
                String.class,
                3,
                0,
                null,
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("warehouseLib",
                "Label.warehouse-lib",
                "Label.warehouse-lib-short",
                "Label.warehouse-lib-description",
                "text",
                String.class,
                10,
                0,
                null,
                "false",
                "false",
                "false",
                "mixed",
                false,
                false,
                null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("dataLib",
                "Label.data-lib",
                "Label.data-lib-short",
                "Label.data-lib-description",
                "text",
                String.class,
                10,
                0,
                null,
                "false",
                "false",
                "false",
                "mixed",
                false,
                false,
                null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("timestamp",
                "Label.timestamp",
                "Label.timestamp-short",
                "Label.timestamp-description",
                "timestamp",
                java.sql.Timestamp.class,
                0,
                0,
                "2009-01-01 00:00:00",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("message",
                "Label.message",
                "Label.message-short",
                "Label.message-description",
                "text",
                String.class,
                255,
                0,
                null,
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,null),
                new nl.quarara.vegas.meta.impl.FieldMetaImpl("severity",
                "Label.severity",
                "Label.severity-short",
                "Label.severity-description",
                "number",
                int.class,
                1,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,null)
            };

    public AttributeMeta[] getAttributes() {
        return attributes;
    }

    public Class getClassType() {
        return LogEntry.class;
    }

    /**
     * The timestamp serves as both the display name and the description of an entry.
     */
    public String getNameField() {
        return "timestamp";
    }

    public String getDescriptionField() {
        return "timestamp";
    }

    public String getTextKey() {
        return "Label.log-entry";
    }

    public String getTextKeyShort() {
        return "Label.log-entry-short";
    }

    public String getTextKeyDescription() {
        return "Label.log-entry-description";
    }

    /**
     * Linear search with an exact, case-sensitive match on the attribute name; a null name or an
     * unknown name returns null.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes == null || name == null) {
            return null;
        }

        for (int i = 0; i < attributes.length; i++) {
            if (name.equals(attributes[i].getName())) {
                return attributes[i];
            }
        }
        return null;
    }
}
