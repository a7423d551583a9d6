/*
 * Persists Link records, keyed by an application id and a datalib, with one manager per DBData
 * held in a static table. Lookups try the shared object cache first, then a parameterised SELECT,
 * and the row is wrapped as a Link_Impl and cached. Removals and general updates or deletes build
 * SQL from the table and column names that pmd gives for the current provider. Query-based reads
 * hand a Query to QueryImplementation.execute with a short code that picks the result form. The
 * ResultSet overloads turn rows into collections, iterators or DOM "link" elements. Every method
 * that takes a connection from the provider returns it in a finally block.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkDataBean;
import nl.quarara.dwh.db.LinkManager;
import nl.quarara.dwh.db.LinkPK;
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

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Node;


public class LinkManager_Impl extends BusinessObjectManager implements LinkManager {

   /**
    * Application name passed to DBData.getDefaultDBData when the no-argument getInstance is used.
    */
   private static final String APPLICATION = "dwh";

   /**
    * Shared DOM factory; each document method below creates a fresh document from it whose root
    * element is named "data".
    */
   private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

   private static AttributeAccessor generalAccessor = new AttributeAccessor();

   private static boolean verbose = Log.debug();

   /**
    * Maps the logical names "ApplicationId", "Datalib" and "DatalibSql" to table and column names
    * per provider; every manager instance shares it.
    */
   private static PersistenceMetaData pmd = PersistenceMetaDataLink.getInstance();

   /**
    * One manager per DBData, found through the DBData's equals and hashCode.
    */
   private static Hashtable instances = new Hashtable();

   private DBData dbd;

   /**
    * Private, so managers are obtained only through getInstance and the instances table.
    */
   private LinkManager_Impl(DBData _dbd) {
      dbd = _dbd;
   }

   public static LinkManager getInstance() {
      return getInstance(DBData.getDefaultDBData(APPLICATION));
   }

   /**
    * Returns the registered manager for this DBData, or creates and registers one. Null is
    * rejected first because Hashtable does not accept null keys.
    */
   public static LinkManager getInstance(DBData _dbd) {
      if (_dbd == null)
         throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
      
      LinkManager_Impl inst = (LinkManager_Impl)instances.get(_dbd);
      if (inst == null) {
         inst = new LinkManager_Impl(_dbd);
         instances.put(_dbd,inst);
      }
      return inst;
   }
   
   public DBData getDBData(){
   	  return dbd;
   }

   public Link create(LinkDataBean data) throws Exception {
      // assureStorage runs before the object is returned, so a failure there propagates and no
      // Link is handed out.
      Link_Impl obj = new Link_Impl(dbd, data);
      obj.assureStorage();
      return obj;
   }

   public Link create(String _applicationId, String _datalib) throws Exception {
      Link_Impl obj = new Link_Impl(dbd, _applicationId, _datalib);
      obj.assureStorage();
      return obj;
   }

   /**
    * Builds a key from the row the result set currently points at, so the caller must already have
    * advanced it onto a row.
    */
   private LinkPK getPK(ResultSet resultSet) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      provider.getDBMapping();
      LinkPK inst = new LinkPK();
      inst.setApplicationId(resultSet.getString(pmd.getFieldName("ApplicationId",provider)));
      inst.setDatalib(resultSet.getString(pmd.getFieldName("Datalib",provider)));
      return inst;
   }

   /**
    * Only a FinderException, which getResultSet raises when no row matches, leads to create. Other
    * exceptions propagate. A cache hit returns without touching the database. Example: for key
    * ("ABC","LIB1") with no row, create("ABC","LIB1") runs.
    */
   public Link findOrCreate(LinkPK key) throws Exception {
      Link obj = null;
      
      try {
         obj = findByPrimaryKey(key);
      } catch(FinderException e) {
         obj = create(key.getApplicationId(), key.getDatalib());
      }

      return obj;
   }

   public void add(LinkDataBean data) throws Exception {
      // Same as create(LinkDataBean), but the stored object is discarded.
      Link_Impl obj = new Link_Impl(dbd, data);
      obj.assureStorage();
   }

   public void removeByPrimaryKey(LinkPK key) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      provider.getDBMapping();
      DBConnection conn;
   
      // The cached object is fetched before the connection so an AtomicDBTransaction can hand out
      // the connection tied to that object for update. It may be null when nothing is cached.
      Link cachedObject = getCachedObjectByPrimaryKey(key);

      if (provider instanceof AtomicDBTransaction) {
         conn = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
      } else {
         conn = provider.getConnection();
      }

      // Key under which the prepared DELETE is kept on the connection; the SQL text is built only
      // the first time a given connection lacks it.
      String ps_key = "nl.quarara.dwh.db.Link.removeByPrimaryKey";
      
      try {
         PreparedStatement ps = conn.getPreparedStatement(ps_key);
         if (ps == null) {
            StringBuilder sql = new StringBuilder();
            sql.append(" DELETE FROM "          );
            sql.append(provider.getPrefix());
            sql.append(pmd.getTableName(provider)       );
            sql.append(" WHERE "                );
            sql.append(pmd.getFieldName("ApplicationId",provider)     );
            sql.append("=?"                     );
            sql.append(" AND "                  );
            sql.append(pmd.getFieldName("Datalib",provider)     );
            sql.append("=?"                     );
            ps = conn.getPreparedStatement(ps_key,sql.toString());
         }

         // Parameters follow the placeholder order: 1 is the application id, 2 is the datalib.
         ps.setString(1, key.getApplicationId());
         ps.setString(2, key.getDatalib());
         
         int rowCount = ps.executeUpdate();
         
         // Zero affected rows means no such record; throwing here leaves the cache untouched.
         if(rowCount == 0)
            throw new RemoveException("Key not found");

         // Evicts the object only after a successful delete, so later findByPrimaryKey calls do
         // not return the removed record.
         if (cachedObject != null)
            DBPersistenceManager.removeFromCache(cachedObject);

      } catch(SQLException e) {
         // JSQLException instances are rethrown without logging; other SQL errors are logged and
         // then rethrown.
         if(!(e instanceof JSQLException))
            Log.error(e.getMessage());
         throw e;
      } finally {
         // Runs on success and failure alike, so the connection always goes back to the provider.
         provider.returnConnection(conn);
      }
   }

   /**
    * On a cache miss, getResultSet positions on the matching row and getBusinessObject wraps and
    * caches it. A FinderException for an absent key reaches the caller, as findOrCreate expects.
    */
   public Link findByPrimaryKey(LinkPK key) throws Exception {
      Link obj = getCachedObjectByPrimaryKey(key);
      if(obj != null)
         return obj;

      // data was not (recently) requested: go and get it (do it now)
      ResultSet resultSet = null;
      try {
         resultSet = getResultSet(key);
         obj = (Link)getBusinessObject(resultSet);
      } finally {
         // The result set is closed whether or not wrapping succeeded; a failure while closing is
         // logged, not thrown.
         if(resultSet != null) {
            try {
               resultSet.close();
            } catch(Exception e) {
               Log.error(e.getMessage());
            }
         }
      }
      
      return obj;
   }

   /**
    * Returns a result set already advanced to the first matching row; the caller must close it,
    * which also closes its statement.
    */
   public ResultSet getResultSet(LinkPK key) throws Exception {
      ResultSet resultSet = null;

      ConnectionProvider provider = getConnectionProvider();
      provider.getDBMapping();
      DBConnection conn = provider.getConnection();

      try {
         StringBuilder sql = new StringBuilder();

         sql.append(" SELECT * "      );
         sql.append(" FROM ");
         sql.append(provider.getPrefix());
         sql.append(pmd.getTableName(provider));
         sql.append(" WHERE "     );
         sql.append(pmd.getFieldName("ApplicationId",provider));
         sql.append("=?"          );
         sql.append(" AND "     );
         sql.append(pmd.getFieldName("Datalib",provider));
         sql.append("=?"          );

         // A statement of its own, closed with the result set: the connection goes back to the
         // pool before the caller reads the row, and a statement kept on it would be run again by
         // its next user.
         PreparedStatement ps = conn.getConnection().prepareStatement(sql.toString());
         // Under JDBC, closeOnCompletion closes the statement once its result set is closed.
         ps.closeOnCompletion();

         ps.setString(1, key.getApplicationId());
         ps.setString(2, key.getDatalib());


         // The boolean from executeQuery is ignored; getResultSet fetches the result set that
         // execution produced.
         ps.executeQuery();

         resultSet = ps.getResultSet();

         // The result set is closed before the FinderException so the statement closes with it and
         // nothing stays open.
         if(!resultSet.next()) {
            resultSet.close();
            throw new FinderException("Key not found");
         }

      } catch(SQLException e) {
         if(!(e instanceof JSQLException))
            Log.error(e.getMessage());
         throw e;
      } finally {
         provider.returnConnection(conn);
      }
      return resultSet;
   }

   /**
    * Cache key layout: a fixed number, "_", the DB id, the application id, "_", the datalib. There
    * is no separator between DB id and application id. Example: DB id "7" and key ("ABC","LIB1")
    * give "-791734483_7ABC_LIB1". getBusinessObject builds the same layout.
    */
   public Link getCachedObjectByPrimaryKey(LinkPK key) throws Exception {
   
      Cache cache = DBPersistenceManager.getCache();
      if (cache==null)
          return null;
          
      // check the objectCache first: data could be recently requested
      return (Link)cache.get(new String(-791734483 + "_" + dbd.getDBId()
                   + key.getApplicationId() + "_" + key.getDatalib()));
   }

   public ConnectionProvider getConnectionProvider() throws Exception {
      // Resolved on each call from this manager's DBData, so every operation uses the provider
      // currently registered for it.
      return DBPersistenceManager.getConnectionProvider(dbd);
   }

   public PersistenceMetaData getPersistenceMetaData() {
      return pmd;
   }

   /**
    * setClause and whereClause are joined with " WHERE " and translated together from attribute
    * names to column names. Example: "datalibSql='x'" and "applicationId='ABC'" give UPDATE
    * prefix+table SET followed by the translation. Returns the affected row count.
    */
   public int generalUpdate(String setClause, String whereClause) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      provider.getDBMapping();
      DBConnection conn = provider.getConnection();

      try {

        StringBuilder sql = new StringBuilder();

         sql.append("UPDATE ");
         sql.append(provider.getPrefix());
         sql.append(pmd.getTableName(provider));
         sql.append(" SET ");

         sql.append(QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider));
         return conn.executeUpdate(sql.toString());
      } catch(SQLException e) {
         // Unlike removeByPrimaryKey, every SQLException is logged here, JSQLException included.
         Log.error(e.getMessage());
         throw e;
      } finally {
         provider.returnConnection(conn);
      }
   }

   /**
    * The where clause goes through the same attribute-to-column translation as generalUpdate.
    * Returns the number of rows deleted.
    */
   public int generalDelete(String whereClause) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      provider.getDBMapping();
      DBConnection conn = provider.getConnection();

      try {

         StringBuilder sql = new StringBuilder();
         
         sql.append("DELETE FROM ");
         sql.append(provider.getPrefix());
         sql.append(pmd.getTableName(provider));
         sql.append(" WHERE ");

         sql.append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider));
         return conn.executeUpdate(sql.toString());
      } catch(SQLException e) {
         Log.error(e.getMessage());
         throw e;
      } finally {
         provider.returnConnection(conn);
      }
   }

   /**
    * A null query is replaced by QueryFactory.create(). The maximum is forced to 1 for this
    * execution only.
    */
   public Link getFirstObject(Query q) throws Exception{
       if (q==null)
          q = QueryFactory.create();
       
       int prevMax =q.getMaxObjects();
        q.setMaxObjects(1);
        Link obj = null;
   	try{
          obj = (Link)((QueryImplementation)q).execute(this, (short)0);
        }catch(Exception x){
	  throw x;
        }finally {
          // Restores the caller's maximum even when execute throws, so the Query object is left as
          // it was passed in.
          q.setMaxObjects(prevMax);
        }
	
	return obj;
   }

   /**
    * A null query is replaced by one built from this manager. Code -1 asks execute for a
    * Collection; the methods below use -2 to -5 for the other result forms.
    */
   public Collection getCollection(Query q) throws Exception {
      if (q==null)
          q = QueryFactory.create(this,null,null,1000);
      QueryImplementation qi = (QueryImplementation) q;
      return (Collection) qi.execute(this, (short)-1);
   }

   public ListIterator getListIterator(Query q) throws Exception {
      if (q==null)
          q = QueryFactory.create(this,null,null,1000);
      QueryImplementation qi = (QueryImplementation) q;
      return (ListIterator) qi.execute(this, (short)-2);
   }
   
   public org.w3c.dom.Document getDocument(Query q) throws Exception {
      if (q==null)
          q = QueryFactory.create(this,null,null,1000);
      QueryImplementation qi = (QueryImplementation) q;
      return (org.w3c.dom.Document) qi.execute(this, (short)-3);
   }

   public org.w3c.dom.DocumentFragment getDocumentFragment(Query q) throws Exception {
      if (q==null)
          q = QueryFactory.create(this,null,null,1000);
      QueryImplementation qi = (QueryImplementation) q;
      return (org.w3c.dom.DocumentFragment) qi.execute(this, (short)-4);
   }

   public ArrayList getDocumentFragmentArrayList(Query q) throws Exception {
      if (q==null)
          q = QueryFactory.create(this,null,null,1000);
      QueryImplementation qi = (QueryImplementation) q;
      return (ArrayList) qi.execute(this, (short)-5);
   }

   /**
    * Reads every remaining row from the current cursor position. Each row goes through
    * getBusinessObject, so already cached Links are reused rather than duplicated.
    */
   protected Collection getCollection(ResultSet resultSet) throws Exception {
      ArrayListImpl al = new ArrayListImpl();

      while(resultSet.next()) {
         al.add(getBusinessObject(resultSet));
      }
      return al;
   }

   protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception {
      // Empty namespace and no doctype; the root element is "data" and rows are appended under it.
      org.w3c.dom.Document result = domImplementation.createDocument("", "data", null);
      org.w3c.dom.Element root = result.getDocumentElement();

      collectResultElements(resultSet, root, getConnectionProvider());

      return result;
   }

   protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
      org.w3c.dom.Document result = domImplementation.createDocument("", "data", null);
      // The fragment is never attached to the document; it only borrows the document as the
      // factory for its elements.
      org.w3c.dom.DocumentFragment documentFragment = result.createDocumentFragment();

      collectResultElements(resultSet, documentFragment, getConnectionProvider());

      return documentFragment;
   }

   protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      org.w3c.dom.Document result = domImplementation.createDocument("", "data", null);
      ArrayListImpl al = new ArrayListImpl();
      Node rec;

      while(resultSet.next()) {
         // Each row gets its own fragment holding a single "link" element, all owned by the same
         // document.
         org.w3c.dom.DocumentFragment documentFragment = result.createDocumentFragment();
         rec = documentFragment.appendChild(result.createElement("link"));
         addBOFieldsToElement(resultSet, rec, provider);
         al.add(documentFragment);
      }
      return al;
   }

   protected ListIterator getListIterator(ResultSet resultSet) throws Exception {
      ListIteratorImpl iterator = new ListIteratorImpl();
      while(resultSet.next()) {
         iterator.add(getBusinessObject(resultSet));
      }
      // Places the iterator at the first object once all rows have been added.
      iterator.pointer = 0;
      return iterator;
   }

   /**
    * Uses the same key layout as getCachedObjectByPrimaryKey but reads the key columns from the
    * current row. On a hit the cached instance is returned; otherwise a new Link_Impl is passed to
    * DBPersistenceManager.cache and its return value is returned.
    */
   protected Object getBusinessObject(ResultSet resultSet) throws Exception {
      Cache cache = DBPersistenceManager.getCache();
      if (cache!=null){
         ConnectionProvider provider = getConnectionProvider();
         Object o = cache.get(new String(-791734483 + "_" + dbd.getDBId()
                                  + resultSet.getObject(pmd.getFieldName("ApplicationId",provider)) + "_"
                                  + resultSet.getObject(pmd.getFieldName("Datalib",provider))));
         if (o!=null)
            return o;
      }
     return DBPersistenceManager.cache(createBusinessObject(resultSet));
   }

   private Object createBusinessObject(ResultSet resultSet) throws Exception {
      return new Link_Impl(dbd, resultSet);
   }

   private void collectResultElements(ResultSet resultSet, Node root, ConnectionProvider provider) throws Exception {
      Node rec;
      // Elements are created from root's owner document so they can be appended to root, whether
      // root is the "data" element or a fragment.
      org.w3c.dom.Document factory = root.getOwnerDocument();

      while(resultSet.next()) {
         rec = root.appendChild(factory.createElement("link"));
         addBOFieldsToElement(resultSet, rec, provider);
      }
   }

   /**
    * Static so rows can be rendered without a manager instance. Only non-null values with
    * something left after trimming become elements, each value held in CDATA. Example: Datalib "
    * LIB1 " gives datalib with CDATA "LIB1"; null or blanks add nothing.
    */
   public static void addBOFieldsToElement(ResultSet resultSet, Node rec, ConnectionProvider provider) throws Exception {
      provider.getDBMapping();

      org.w3c.dom.Document factory = rec.getOwnerDocument();
      Object o = null;
      String s = null;

      // The assignment inside the condition stores the trimmed string in s, so the element gets
      // the trimmed value.
      if (((s = resultSet.getString(pmd.getFieldName("ApplicationId",provider)))!=null) && ((s = s.trim()).length()>0)) {
         rec.appendChild(factory.createElement("applicationid")).appendChild(factory.createCDATASection(s));
      }

      if (((s = resultSet.getString(pmd.getFieldName("Datalib",provider)))!=null) && ((s = s.trim()).length()>0)) {
         rec.appendChild(factory.createElement("datalib")).appendChild(factory.createCDATASection(s));
      }

     if (((s = resultSet.getString(pmd.getFieldName("DatalibSql",provider)))!=null) && ((s = s.trim()).length()>0)) {
         rec.appendChild(factory.createElement("datalibsql")).appendChild(factory.createCDATASection(s));
      }
   }

   public nl.quarara.vegas.ExecutableQuery getExecutableQuery() {
      return nl.quarara.jsql.QueryFactory.create(this);
   }

   /**
    * Key attribute names, matching the names in attributes; every caller receives this same array
    * instance.
    */
   static final String[] keys = {"applicationId","datalib"};
   public String[] getKeyNames() {
      return keys;
   }

   /**
    * Metadata for the three fields in the order applicationId, datalib, datalibSql; getAttribute
    * matches on the first constructor argument.
    */
   static final nl.quarara.vegas.meta.AttributeMeta[] attributes = {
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
                                               null,
                                               null),
      new nl.quarara.vegas.meta.impl.FieldMetaImpl("datalib",
                                               "Label.datalib",
                                               "Label.datalib-short",
                                               "Label.datalib-description",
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
                                               null,
                                               null),
      new nl.quarara.vegas.meta.impl.FieldMetaImpl("datalibSql",
                                               "Label.datalib-sql",
                                               "Label.datalib-sql-short",
                                               "Label.datalib-sql-description",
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
                                               null,
                                               null)
   };   


   public nl.quarara.vegas.meta.AttributeMeta[] getAttributes() {
      return attributes;
   }

   public Class getClassType() {
      return nl.quarara.dwh.db.Link.class;
   }

   /**
    * Both the name field and the description field are datalib.
    */
   public String getNameField() {
      return "datalib";
   }

   public String getDescriptionField() {
      return "datalib";
   }

   public String getTextKey() {
      return "Label.link";
   }

   public String getTextKeyShort() {
      return "Label.link-short";
   }

   public String getTextKeyDescription() {
      return "Label.link-description";
   }

// utility methods

   public nl.quarara.vegas.meta.AttributeMeta getAttribute(String key) {
      // Linear, case-sensitive search on the attribute name; a null key or no match gives null.
      // Example: "Datalib" returns null because the stored name is "datalib".
      if (attributes == null || key == null)
         return null;
      for (int x=0; x<attributes.length; x++) {
         if (key.equals(attributes[x].getName())) {
            return attributes[x];
         }
      }
      return null;
   }
}
