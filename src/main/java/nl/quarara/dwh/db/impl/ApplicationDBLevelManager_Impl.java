/*
 * Stores, deletes and finds ApplicationDBLevel rows keyed by applicationId plus dBLevel.
 * getInstance keeps one manager per DBData. Each SQL statement is built from the table and field
 * names that the PersistenceMetaData gives for the current ConnectionProvider, prefixed by the
 * provider's prefix. Lookups check the shared DBPersistenceManager cache first under a key built
 * from the DB id and both key values. Rows that are read become ApplicationDBLevel_Impl objects
 * and are put in that cache. The Query-based getters hand the query to QueryImplementation.execute
 * with a mode code. The protected ResultSet overloads turn rows into collections, iterators or DOM
 * nodes.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDBLevelDataBean;
import nl.quarara.dwh.db.ApplicationDBLevelManager;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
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
 * This manager handles the creation/insertion and searching of objects of the type ApplicationDBLevel.
 *
 * @see ApplicationDBLevelManager
 * @see ApplicationDBLevel
 * @see PersistenceMetaDataApplicationDBLevel
 */
public class ApplicationDBLevelManager_Impl extends BusinessObjectManager implements ApplicationDBLevelManager
{
    /**
     * Application name used to find the default DBData when no DBData is passed.
     */
    private static final String APPLICATION = "dwh";

    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    private static AttributeAccessor generalAccessor = new AttributeAccessor();

    private static boolean verbose = Log.debug();

    /**
     * Single metadata instance shared by all managers and by the static addBOFieldsToElement; it
     * maps attribute names such as "ApplicationId" to column names.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataApplicationDBLevel.getInstance();

    /**
     * One manager per DBData, filled lazily by getInstance.
     */
    private static Hashtable instances = new Hashtable();

    private DBData dbd;

    private ApplicationDBLevelManager_Impl(DBData dbData)
    {
        this.dbd = dbData;
    }

    /**
     * Get a instance of this ObjectManager using the default DBData.
     *
     * This DBData is obtained using the application name.
     */
    public static ApplicationDBLevelManager getInstance()
    {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Get a instance of this ObjectManager using specified DBData.
     */
    public static ApplicationDBLevelManager getInstance(DBData dbd)
    {
        // A null DBData is refused before the map lookup.
        if (dbd == null) throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        // Repeated calls with the same DBData return the same manager, so managers are never built
        // twice for one key.
        ApplicationDBLevelManager_Impl inst = (ApplicationDBLevelManager_Impl) instances.get(dbd);
        if (inst == null)
        {
            inst = new ApplicationDBLevelManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    /**
     * Create an object using values provided in the DataBean and storing it in the DB.
     */
    public ApplicationDBLevel create(ApplicationDBLevelDataBean bean) throws Exception
    {
        ApplicationDBLevel_Impl impl = new ApplicationDBLevel_Impl(dbd, bean);
        // Writes the new object to the database before it is handed back; a failure to store
        // propagates and no object is returned.
        impl.assureStorage();
        return impl;
    }

    /**
     * Create an object using the given primary key.
     *
     */
    public ApplicationDBLevel create(String _applicationId, String _dBLevel) throws Exception
    {
        ApplicationDBLevel_Impl obj = new ApplicationDBLevel_Impl(dbd, _applicationId, _dBLevel);
        obj.assureStorage();
        return obj;
    }

    /**
     * Builds a key from the current row, reading the two key columns by their mapped names; the
     * row must already be positioned.
     */
    private ApplicationDBLevelPK getPK(ResultSet rs) throws Exception
    {
        ConnectionProvider provider = this.getConnectionProvider();
        provider.getDBMapping();
        ApplicationDBLevelPK inst = new ApplicationDBLevelPK();
        inst.setApplicationId(rs.getString(pmd.getFieldName("ApplicationId", provider)));
        inst.setDBLevel(rs.getString(pmd.getFieldName("DBLevel", provider)));
        return inst;
    }

    /**
     * Returns the object using the key.
     * When no object is found, a new one will be created using this key.
     *
     * This method is provided to enable a programmer "get the object if it exists, otherwise create it" easy.
     *
     */
    public ApplicationDBLevel findOrCreate(ApplicationDBLevelPK key) throws Exception
    {
        ApplicationDBLevel obj;
        try
        {
            obj = findByPrimaryKey(key);
        }
        catch(FinderException e)
        {
            // Only a FinderException (key absent) leads to creation; any other error from the
            // lookup propagates unchanged.
            obj = create( key.getApplicationId(), key.getDBLevel());
        }
        return obj;
    }

    /**
     * Adopt a DataBean into your DB.
     *
     * A new Business Object is instantiated, populated from the given DataBean and stored.
     *
     */
    public void add(ApplicationDBLevelDataBean bean) throws Exception
    {
        // Same as create(bean) except the new object is not returned.
        ApplicationDBLevel_Impl impl = new ApplicationDBLevel_Impl(dbd, bean);
        impl.assureStorage();
    }

    /**
     * Removes the object with the specified primary key.
     *
     */
    public void removeByPrimaryKey(ApplicationDBLevelPK key) throws Exception
    {
        ConnectionProvider provider = this.getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = null;

        // Fetched before the delete for two reasons: a transaction needs it to get its update
        // connection, and a successful delete must evict it from the cache. It is null when
        // nothing is cached.
        ApplicationDBLevel cachedObject = getCachedObjectByPrimaryKey(key);

        if (provider instanceof AtomicDBTransaction)
        {
            // Inside an AtomicDBTransaction the delete runs on the transaction's connection, so it
            // commits or rolls back with the other changes.
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = provider.getConnection();
        }

        String pskey = "nl.quarara.dwh.db.ApplicationDBLevel.removeByPrimaryKey";
        try
        {
            // The statement is kept on the connection under pskey, so the SQL text is built only
            // the first time a given connection runs this delete.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null)
            {
                prep = dbc.getPreparedStatement(pskey,
                                                new StringBuilder().append(" DELETE FROM ")
                                                                   .append(provider.getPrefix())
                                                                   .append(pmd.getTableName(provider))
                                                                   .append(" WHERE ")
                                                                   .append(pmd.getFieldName("ApplicationId", provider))
                                                                   .append("=?")
                                                                   .append(" AND ")
                                                                   .append(pmd.getFieldName("DBLevel", provider))
                                                                   .append("=?")
                                                                   .toString());
            }
            prep.setString(1, key.getApplicationId());
            prep.setString(2, key.getDBLevel());
            int rowCount = prep.executeUpdate();
            // A delete that matched no row is reported as an error, not silently ignored; the
            // cache is left untouched in that case.
            if (rowCount == 0) throw new RemoveException("Key not found");
            if (cachedObject != null) DBPersistenceManager.removeFromCache(cachedObject);
        }
        catch(SQLException e)
        {
            // JSQLException errors are rethrown without logging; other SQL errors are logged
            // first, then rethrown.
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Finds the business object with the specified primary key.
     * When no object could be found, it will throw the FinderException.
     *
     */
    public ApplicationDBLevel findByPrimaryKey(ApplicationDBLevelPK key) throws Exception
    {
        // A cached object is returned without any database access.
        ApplicationDBLevel applicationDBLevel = getCachedObjectByPrimaryKey(key);
        if (applicationDBLevel != null)
        {
            return applicationDBLevel;
        }

        ResultSet rs = null;
        try
        {
            rs = this.getResultSet(key);
            // getResultSet leaves the cursor on the matching row, so getBusinessObject reads it
            // without calling next; it checks the cache again by the row's own key values.
            return (ApplicationDBLevel)this.getBusinessObject(rs);
        }
        finally
        {
            try
            {
                // The result set is closed whether the conversion succeeded or failed. A close
                // error is only logged, so it never hides the conversion's own result or
                // exception.
                if (rs != null) rs.close();
            }
            catch(Exception e)
            {
                Log.error(e.getMessage());
            }
        }
    }


    public ResultSet getResultSet(ApplicationDBLevelPK key) throws Exception
    {
        ResultSet rs = null;

        ConnectionProvider provider = this.getConnectionProvider();
        provider.getDBMapping();
        // It is not needed to use a dbConnectionForUpdate when using Atomic:
        DBConnection dbc = provider.getConnection();
        try
        {
            // A statement of its own, closed with the result set: the connection goes back to the
            // pool before the caller reads the row, and a statement kept on it would be run again
            // by its next user.
            PreparedStatement prep = dbc.getConnection().prepareStatement(new StringBuilder().append(" SELECT ")
                                                                   .append("* ")
                                                                   .append(" FROM ")
                                                                   .append(provider.getPrefix())
                                                                   .append(pmd.getTableName(provider))
                                                                   .append(" WHERE ")
                                                                   .append(pmd.getFieldName("ApplicationId", provider))
                                                                   .append("=?")
                                                                   .append(" AND ")
                                                                   .append(pmd.getFieldName("DBLevel", provider))
                                                                   .append("=?")
                                                                   .toString());
            // Closing the returned result set also closes this statement, so the caller closing rs
            // releases both.
            prep.closeOnCompletion();
            prep.setString(1, key.getApplicationId());
            prep.setString(2, key.getDBLevel());
            prep.executeQuery();
            rs = prep.getResultSet();
            // The cursor is advanced here, so the returned set already sits on the found row; a
            // caller that called next again would skip it.
            if (!rs.next())
            {
                rs.close();
                // On a miss the result set is closed before the FinderException, so nothing is
                // left open for the caller.
                throw new FinderException("Key not found");
            }
        }
        catch(SQLException e)
        {
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());

            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
        // The caller owns the returned result set and must close it.
        return rs;
    }


    public ApplicationDBLevel getCachedObjectByPrimaryKey(ApplicationDBLevelPK key) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        // Without a cache this always reports a miss, so callers fall through to the database.
        if (cache == null) return null;
        // The key is "-11340727_" + dbId + applicationId + "_" + dBLevel. It must
        // stay identical to the key built in getBusinessObject. Example: dbId 1, "dwh",
        // "2019.01.001" gives "-11340727_1dwh_2019.01.001".
        return (ApplicationDBLevel)cache.get(new String(new StringBuilder().append("-11340727_")
                                                           .append(dbd.getDBId())
                                                           .append(key.getApplicationId()).append("_")
                                                           .append(key.getDBLevel())
                                                           .toString()));
    }


    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }


    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }


    /**
     * Updates all ApplicationDBLevel-instances that match the given whereClause, setting all the updatable fields
     * using the setClause.
     *
     */
    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        ConnectionProvider provider = this.getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        String update = null;
        try
        {
            // The set and where clauses are joined with " WHERE " and translated as one text, so
            // the whereClause must not start with its own WHERE.
            update = new StringBuilder().append("UPDATE ")
                                        .append(provider.getPrefix())
                                        .append(pmd.getTableName(provider))
                                        .append(" SET ")
                                        .append(QueryTranslator.translateObjectQuery(new StringBuilder().append(setClause)
                                                                                                        .append(" WHERE ")
                                                                                                        .append(whereClause)
                                                                                                        .toString(), pmd, provider))
                                        .toString();
            // Returns the number of rows changed.
            return dbc.executeUpdate(update);
        }
        catch(SQLException e)
        {
            // Unlike the key-based methods, every SQLException is logged here before it is
            // rethrown.
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Deletes all ApplicationDBLevel-instances that match the given whereClause.
     *
     */
    public int generalDelete(String whereClause) throws Exception
    {
        ConnectionProvider provider = this.getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        String delete = null;
        try
        {
            // The whereClause goes through QueryTranslator with this table's metadata before it is
            // appended; an empty clause leaves a bare WHERE.
            delete = new StringBuilder().append("DELETE FROM ")
                                        .append(provider.getPrefix())
                                        .append(pmd.getTableName(provider))
                                        .append(" WHERE ")
                                        .append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider))
                                        .toString();
            return dbc.executeUpdate(delete);
        }
        catch(SQLException e)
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
     * Gets the first object that matches the Query.
     *
     */
    public ApplicationDBLevel getFirstObject(Query query) throws Exception
    {
        // A null query is replaced by a default one, so null means no filter.
        if (query == null) query = QueryFactory.create();
        int prevMax = query.getMaxObjects();
        // Limits the fetch to one object; the caller's own limit is put back in finally, so the
        // passed query is unchanged afterward, even on error.
        query.setMaxObjects(1);
        try
        {
            // Mode 0 is paired with a single-object result.
            return (ApplicationDBLevel)((QueryImplementation)query).execute(this, (short) 0);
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
     * Gets the collection that matches the Query.
     *
     */
    public Collection getCollection(Query query) throws Exception
    {
        // A null query becomes a default query built for this manager; the same default is used by
        // the other Query-based getters below. Each getter passes its own mode (-1 to -5) and
        // casts the result to the matching type.
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Collection)queryImpl.execute(this, (short) -1);
    }

    /**
     * Gets the ListIterator for the objects that matches the Query.
     *
     */
    public ListIterator getListIterator(Query query) throws Exception
    {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }

    /**
     * Get the Document that matches the Query.
     *
     */
    public Document getDocument(Query query) throws Exception
    {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }

    /**
     * Get the DocumentFragment that matches the Query.
     *
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception
    {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    /**
     * Get the DocumentFragments that matches the Query.
     *
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }


    protected Collection getCollection(ResultSet rs) throws Exception
    {
        ArrayListImpl impl = new ArrayListImpl();
        while (rs.next()) impl.add(this.getBusinessObject(rs));
        return impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        // Every row becomes an "applicationdblevel" child of a root element named "data".
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, this.getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        // The fragment belongs to a fresh document but is not attached to it; rows are added as
        // its children.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, this.getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        ConnectionProvider provider = this.getConnectionProvider();
        // All fragments share this one owner document, so their nodes can be moved between them.
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next())
        {
            // One fragment per row, each holding a single "applicationdblevel" element, so the
            // list index matches the row order.
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("applicationdblevel"));
            ApplicationDBLevelManager_Impl.addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        }
        return impl;
    }

    protected ListIterator getListIterator(ResultSet rs) throws Exception
    {
        ListIteratorImpl impl  = new ListIteratorImpl();
        while (rs.next()) impl.add(this.getBusinessObject(rs));
        // Reset after filling so iteration starts at the first object.
        impl.pointer = 0;
        return impl;
    }

    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null)
        {
            ConnectionProvider provider = this.getConnectionProvider();
            // Builds the same key as getCachedObjectByPrimaryKey, here from the row's column
            // values; for example, dbId 2 and columns "dwh"/"01" give "-11340727_2dwh_01".
            Object o = cache.get(new String(new StringBuilder().append("-11340727_")
                                                               .append(dbd.getDBId())
                                                               .append(rs.getObject(pmd.getFieldName("ApplicationId", provider))).append("_")
                                                               .append(rs.getObject(pmd.getFieldName("DBLevel", provider)))
                                                               .toString()));
            if (o != null) return o;
        }
        // A miss builds a new object from the current row and stores it; the value returned by the
        // cache call is what the caller gets.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception
    {
        return new ApplicationDBLevel_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
    {
        Document doc = root.getOwnerDocument();
        while (rs.next())
        {
            Node rec = root.appendChild(doc.createElement("applicationdblevel"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Static, so it uses the shared metadata and may be called without a manager.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
    {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;

        // get the applicationId:
        if ( ( (s = rs.getString(pmd.getFieldName("ApplicationId", provider))) != null && (s = s.trim()).length() > 0 ) )
        {
            rec.appendChild(doc.createElement("applicationid")).appendChild(doc.createCDATASection(s));
        }

        // get the dBLevel:
        if ( ( (s = rs.getString(pmd.getFieldName("DBLevel", provider))) != null && (s = s.trim()).length() > 0 ) )
        {
            rec.appendChild(doc.createElement("dblevel")).appendChild(doc.createCDATASection(s));
        }

        // get the description:
        if ( ( (s = rs.getString(pmd.getFieldName("Description", provider))) != null && (s = s.trim()).length() > 0 ) )
        {
            rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s));
        }
    }


    public ExecutableQuery getExecutableQuery()
    {
        return QueryFactory.create(this);
    }

    /**
     * Key attribute names in the order of the primary key columns used in the SQL above.
     */
    final static String[] keys = {"applicationId", "dBLevel"};

    public String[] getKeyNames()
    {
        return keys;
    }


    /**
     * Field metadata for the three attributes, in the same order as the elements written by
     * addBOFieldsToElement.
     */
    final static AttributeMeta[] attributes = {
    new FieldMetaImpl("applicationId", /*tk*/"Label.application-id", /*tks*/"Label.application-id-short", /*tked*/"Label.application-id-description", "text",
                  java.lang.String.class, 3, 0, null, "false", "false", "", "", false, false, null, null),
    new FieldMetaImpl("dBLevel", /*tk*/"Label.d-b-level", /*tks*/"Label.d-b-level-short", /*tked*/"Label.d-b-level-description", "text",
                  java.lang.String.class, 10, 0, null, "false", "false", "", "", false, false, null, null),
    new FieldMetaImpl("description", /*tk*/"Label.description", /*tks*/"Label.description-short", /*tked*/"Label.description-description", "text",
                  java.lang.String.class, 30, 0, null, "false", "false", "", "", false, false, null, null)
    };

    public AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return ApplicationDBLevel.class;
    }

    public String getNameField()
    {
        // Both the name field and the description field are dBLevel.
        return "dBLevel";
    }

    public String getDescriptionField()
    {
        return "dBLevel";
    }

    public String getTextKey()
    {
        return "Label.application-d-b-level";
    }

    public String getTextKeyShort()
    {
        return "Label.application-d-b-level-short";
    }

    public String getTextKeyDescription()
    {
        return "Label.application-d-b-level-description";
    }

    public AttributeMeta getAttribute(String name) {
        // Linear, case-sensitive search: "dBLevel" returns the second entry, "dblevel" or null
        // returns null.
        if (attributes == null || name == null) return null;
        for (int i=0 ; i < attributes.length ; i++) {
            if (name.equals(attributes[i].getName())) return attributes[i];
        }
        return null;
    }

}
