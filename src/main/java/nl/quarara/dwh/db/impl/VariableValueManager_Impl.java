/*
 * Manages persistence of variable value records for the "dwh" application, with one manager per
 * DBData. Each manager finds, creates, deletes and bulk-updates rows of a table whose prefix,
 * table name and column names come from the persistence metadata and the connection provider. Rows
 * are addressed by a five-part key (schedule id, application id, variable id, warehouse lib,
 * datalib), which is used both in the SQL WHERE clauses and in the string key of the shared
 * DBPersistenceManager cache. Lookups try the cache first, and every object built from a row is
 * registered in the cache, so repeated reads of a row return the same instance. Query results
 * become objects, collections, list iterators or XML through QueryImplementation.execute with a
 * mode code, and the static metadata at the end describes the six attributes to generic query
 * code.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.VariableValue;
import nl.quarara.dwh.db.VariableValueDataBean;
import nl.quarara.dwh.db.VariableValueManager;
import nl.quarara.dwh.db.VariableValuePK;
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

public class VariableValueManager_Impl
	extends BusinessObjectManager
	implements VariableValueManager
{
	/**
	 * Application name used to pick the default DBData when getInstance is called without one.
	 */
	private static final String APPLICATION="dwh";
	private static org.w3c.dom.DOMImplementation domImplementation=DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	/**
	 * Shared metadata that maps attribute names such as "ScheduleId" to the table and column names
	 * for a given provider; every SQL string built here takes its names from it.
	 */
	private static PersistenceMetaData pmd=PersistenceMetaDataVariableValue.getInstance();
	/**
	 * Holds one manager per DBData and is filled lazily by getInstance; the DBData object itself
	 * is the key, so its equals and hashCode decide which callers share a manager.
	 */
	private static Hashtable instances=new Hashtable();
	private DBData dbd;
	
	private VariableValueManager_Impl(DBData dbd)
	{
		this.dbd = dbd;
	}
	
	public static VariableValueManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}
	
	/**
	 * A null DBData throws at once and is never stored. The first call for a DBData creates and
	 * registers its manager, and later calls return that same manager.
	 */
	public static VariableValueManager getInstance(DBData dbd)
	{
		if(dbd==null)throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		VariableValueManager_Impl inst=(VariableValueManager_Impl)instances.get(dbd);
		if(inst==null)
		{
			inst=new VariableValueManager_Impl(dbd);
			instances.put(dbd,inst);
		}
		return inst;
	}
	
	public DBData getDBData()
	{
		return dbd;
	}
	
	/**
	 * Builds the object from the bean for this manager's database and calls assureStorage on it
	 * before returning it; add below does the same but returns nothing.
	 */
	public VariableValue create(VariableValueDataBean bean) throws Exception
	{
		VariableValue_Impl impl = new VariableValue_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	} 

	public VariableValue create(
		int _scheduleId,
		String _applicationId,
		String _variableId,
		String _warehouseLib,
		String _datalib
	) throws Exception
	{
		VariableValue_Impl obj = new VariableValue_Impl(dbd, 
			_scheduleId,
			_applicationId,
			_variableId,
			_warehouseLib,
			_datalib
		);
		obj.assureStorage();
		return obj;
	}
	
	/**
	 * Reads the five key columns of the row the cursor is on, resolving each column name through
	 * the metadata, so the caller must already have positioned the cursor with next().
	 */
	private VariableValuePK getPK(ResultSet rs) throws Exception
	{
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		VariableValuePK inst=new VariableValuePK();
		
		inst.setScheduleId(rs.getInt(pmd.getFieldName("ScheduleId",provider)));
		inst.setApplicationId(rs.getString(pmd.getFieldName("ApplicationId",provider)));
		inst.setVariableId(rs.getString(pmd.getFieldName("VariableId",provider)));
		inst.setWarehouseLib(rs.getString(pmd.getFieldName("WarehouseLib",provider)));
		inst.setDatalib(rs.getString(pmd.getFieldName("Datalib",provider)));
		
		
		return inst;
	}
	
	/**
	 * Only a FinderException, which getResultSet throws when no row matches, leads to creation;
	 * any other failure propagates. A record created here is given only the key fields.
	 */
	public VariableValue findOrCreate(VariableValuePK key) throws Exception
	{
		VariableValue obj;
		try
		{
			obj=findByPrimaryKey(key);
		}
		catch(FinderException e)
		{
			obj=create(key.getScheduleId(), key.getApplicationId(), key.getVariableId(), key.getWarehouseLib(), key.getDatalib());
		}
		return obj;
	}

	public void add(VariableValueDataBean bean) throws Exception
	{
		VariableValue_Impl impl=new VariableValue_Impl(dbd,bean);
		impl.assureStorage();
	}

	public void removeByPrimaryKey(VariableValuePK key) throws Exception 
	{

		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		// The cached copy is fetched before the delete because an AtomicDBTransaction uses it to
		// choose the connection for update. After a successful delete it is evicted, so later key
		// lookups do not return the removed row.
		VariableValue cachedObject=getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction)
		{
			dbc=((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		}
		else
		{
			dbc=provider.getConnection();
		}
		// The DELETE statement is kept on the connection under this key and is built only when
		// that connection does not have it yet; later calls just rebind the five parameters.
		String pskey="nl.quarara.dwh.db.VariableValue.removeByPrimaryKey";
		try
		{
			PreparedStatement prep=dbc.getPreparedStatement(pskey);
			if(prep==null){
				prep=dbc.getPreparedStatement(pskey,
					new StringBuilder(" DELETE FROM ")
					.append(provider.getPrefix())
					.append(pmd.getTableName(provider))
					.append(" WHERE ").append(pmd.getFieldName("ScheduleId",provider)).append("=?")
				.append(" AND ").append(pmd.getFieldName("ApplicationId",provider)).append("=?")
				.append(" AND ").append(pmd.getFieldName("VariableId",provider)).append("=?")
				.append(" AND ").append(pmd.getFieldName("WarehouseLib",provider)).append("=?")
				.append(" AND ").append(pmd.getFieldName("Datalib",provider)).append("=?")
					.toString());
			}
			// Parameter order must follow the WHERE clause: the schedule id as an int, then the
			// four string key parts.
			prep.setInt(1,key.getScheduleId());
			prep.setString(2,key.getApplicationId());
			prep.setString(3,key.getVariableId());
			prep.setString(4,key.getWarehouseLib());
			prep.setString(5,key.getDatalib());
			int rowCount=prep.executeUpdate();
			// Zero deleted rows means the key was absent, and that is reported as a
			// RemoveException.
			if(rowCount==0)throw new RemoveException("Key not found");
			if(cachedObject!=null)DBPersistenceManager.removeFromCache(cachedObject);
		}
		catch(SQLException e)
		{
			// A JSQLException passes through unlogged; any other SQLException is logged. Both are
			// rethrown, and the finally block returns the connection in every case.
			if(!(e instanceof JSQLException))	Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}
	public VariableValue findByPrimaryKey(VariableValuePK key) throws Exception
	{
		// A cache hit returns the shared instance without touching the database.
		VariableValue variableValue = getCachedObjectByPrimaryKey(key);
		if(variableValue != null) 
			return variableValue;
		ResultSet rs=null;
		try
		{
			rs=getResultSet(key);
			// getResultSet has already advanced to the matching row, so getBusinessObject reads
			// that row directly. Closing the result set in the finally block also closes its
			// statement, through closeOnCompletion.
			return (VariableValue)getBusinessObject(rs);
		}
		finally
		{
			if(rs!=null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e)
				{
					Log.error(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns an open result set already positioned on the first matching row; the caller owns it
	 * and must close it. When no row matches, the set is closed and a FinderException is thrown.
	 */
	public ResultSet getResultSet(VariableValuePK key) throws Exception
	{
		ResultSet rs=null;
		
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc=provider.getConnection();
		try
		{
			// A statement of its own, closed with the result set: the connection goes back to the
			// pool before the caller reads the row, and a statement kept on it would be run again
			// by its next user.
			PreparedStatement prep=dbc.getConnection().prepareStatement(
				new StringBuilder(" SELECT *  FROM ")
				.append(provider.getPrefix())
				.append(pmd.getTableName(provider))
				.append(" WHERE ").append(pmd.getFieldName("ScheduleId",provider)).append("=?")
			.append(" AND ").append(pmd.getFieldName("ApplicationId",provider)).append("=?")
			.append(" AND ").append(pmd.getFieldName("VariableId",provider)).append("=?")
			.append(" AND ").append(pmd.getFieldName("WarehouseLib",provider)).append("=?")
			.append(" AND ").append(pmd.getFieldName("Datalib",provider)).append("=?")
				.toString());
			// Makes the statement close itself once its result set is closed, so a caller who
			// closes the set releases both.
			prep.closeOnCompletion();
			prep.setInt(1,key.getScheduleId());
			prep.setString(2,key.getApplicationId());
			prep.setString(3,key.getVariableId());
			prep.setString(4,key.getWarehouseLib());
			prep.setString(5,key.getDatalib());
			prep.executeQuery();
			rs=prep.getResultSet();
			if(!(rs.next()))
			{
				rs.close();
				throw new FinderException("Key not found");
			}
		}
		catch(SQLException e)
		{
			if(!(e instanceof JSQLException))	Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		return rs;
	}
	
	public VariableValue getCachedObjectByPrimaryKey(VariableValuePK key) throws Exception
	{
    	// Returns null when no cache is configured, which sends findByPrimaryKey and
    	// removeByPrimaryKey straight to the database path.
    	Cache cache = DBPersistenceManager.getCache();
    	if(cache == null)
    		return null;
    	// The cache key is a fixed prefix, the DB id and the five key fields separated by
    	// "_". It must stay identical to the key built from a row in getBusinessObject, or
    	// lookups here will never find objects cached there.
    	return (VariableValue) cache.get(new String(new StringBuilder("-1522925950_").append(dbd.getDBId()).append(key.getScheduleId()).append("_").append(key.getApplicationId()).append("_").append(key.getVariableId()).append("_").append(key.getWarehouseLib()).append("_").append(key.getDatalib()).toString()));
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
	 * Joins setClause and whereClause into one object query, so that QueryTranslator maps the
	 * attribute names in both to column names in a single pass; the translated text follows SET
	 * unchanged. A null setClause becomes the text "null" through String.valueOf. Returns the
	 * number of rows changed.
	 */
	public int generalUpdate(String setClause,String whereClause)throws Exception
	{
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc=provider.getConnection();
		try
		{
			StringBuilder update=new StringBuilder("UPDATE ");
			update.append(provider.getPrefix()).append(pmd.getTableName(provider));
			update.append(" SET ");
			update.append(QueryTranslator.translateObjectQuery(
				new StringBuilder(String.valueOf(setClause))
				.append(" WHERE ").append(whereClause)
				.toString(),pmd,provider));
			return(dbc.executeUpdate(update.toString()));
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
	 * Translates whereClause the same way, deletes every matching row and returns the count.
	 * Unlike removeByPrimaryKey, it does not update the cache.
	 */
	public int generalDelete(String whereClause)throws Exception
	{
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc=provider.getConnection();
		try
		{
			StringBuilder delete=new StringBuilder("DELETE FROM ");
			delete.append(provider.getPrefix()).append(pmd.getTableName(provider));
			delete.append(" WHERE ");
			delete.append(QueryTranslator.translateObjectQuery(whereClause,pmd,provider));
			return(dbc.executeUpdate(delete.toString()));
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
	 * Caps the query at one object for this call and restores the caller's previous limit in the
	 * finally block, so a query passed in is left as it was. Mode 0 asks QueryImplementation for a
	 * single object, and a null query is replaced by QueryFactory.create().
	 */
	public VariableValue getFirstObject(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create();
		int prevMax=query.getMaxObjects();
		query.setMaxObjects(1);
		try
		{
			return (VariableValue)((QueryImplementation)query).execute(
					this,(short)0);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			query.setMaxObjects(prevMax);
		}
	}
	
	/**
	 * A null query is replaced by one bound to this manager with a cap of 1000 objects, and mode
	 * -1 asks for a Collection. The public getters below follow the same pattern with modes -2 to
	 * -5.
	 */
	public Collection getCollection(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create(this,null,null,1000);
		QueryImplementation queryImpl=(QueryImplementation)query;
		return (Collection)queryImpl.execute(this,(short)-1);
	}
	
	public ListIterator getListIterator(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create(this,null,null,1000);
		QueryImplementation queryImpl=(QueryImplementation)query;
		return (ListIterator)queryImpl.execute(this,(short)-2);
	}
	
	public org.w3c.dom.Document getDocument(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create(this,null,null,1000);
		QueryImplementation queryImpl=(QueryImplementation)query;
		return (org.w3c.dom.Document)queryImpl.execute(this,(short)-3);
	}
	
	public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create(this,null,null,1000);
		QueryImplementation queryImpl=(QueryImplementation)query;
		return (org.w3c.dom.DocumentFragment)queryImpl.execute(this,(short)-4);
	}
	
	public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if(null==query)query=QueryFactory.create(this,null,null,1000);
		QueryImplementation queryImpl=(QueryImplementation)query;
		return (java.util.ArrayList)queryImpl.execute(this,(short)-5);
	}
	
	/**
	 * Walks the remaining rows from the current cursor position and turns each into a cached
	 * business object; an empty result gives an empty list.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl=new ArrayListImpl();
		while(rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}
	
	/**
	 * Builds a document whose root element is "data", with one "variablevalue" child per row.
	 */
	protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception
	{
		org.w3c.dom.Document document=domImplementation.createDocument("","data",null);
		org.w3c.dom.Element root=document.getDocumentElement();
		collectResultElements(resultSet,root,getConnectionProvider());
		return document;
	}
	
	/**
	 * The fragment belongs to a freshly created document, so under standard DOM rules a caller
	 * must import or adopt it before inserting it into a different document.
	 */
	protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		org.w3c.dom.Document document=domImplementation.createDocument("","data",null);
		org.w3c.dom.DocumentFragment documentFragment=document.createDocumentFragment();
		collectResultElements(resultSet,documentFragment,getConnectionProvider());
		return documentFragment;
	}
	
	/**
	 * Produces one fragment per row, each holding a single "variablevalue" element; all of the
	 * fragments share one owner document.
	 */
	protected java.util.ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider=getConnectionProvider();
		org.w3c.dom.Document document=domImplementation.createDocument("","data",null);
		ArrayListImpl impl=new ArrayListImpl();
		while(resultSet.next())
		{
			org.w3c.dom.DocumentFragment documentFragment=document.createDocumentFragment();
			org.w3c.dom.Node rec=documentFragment.appendChild(document.createElement("variablevalue"));
			addBOFieldsToElement(resultSet,rec,provider);
			impl.add(documentFragment);
		}
		return impl;
	}
	
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl=new ListIteratorImpl();
		while(rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		// Resets the cursor to the front after filling, so iteration starts at the first object.
		impl.pointer=0;
		return impl;
	}
	
	/**
	 * Builds the same cache key as getCachedObjectByPrimaryKey, but from the row's own column
	 * values. For example, schedule 7, application "APP", variable "V1", warehouse "WH" and
	 * datalib "DL" give the prefix, then the DB id, then "7_APP_V1_WH_DL". A hit returns the
	 * existing instance. Otherwise a new object is built from the row and passed through
	 * DBPersistenceManager.cache, whose result is returned.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if(cache != null)
		{
			ConnectionProvider provider=getConnectionProvider();
			Object o = cache.get(new String(new StringBuilder("-1522925950_").append(dbd.getDBId()).append(rs.getObject(pmd.getFieldName("ScheduleId",provider))).append("_").append(rs.getObject(pmd.getFieldName("ApplicationId",provider))).append("_").append(rs.getObject(pmd.getFieldName("VariableId",provider))).append("_").append(rs.getObject(pmd.getFieldName("WarehouseLib",provider))).append("_").append(rs.getObject(pmd.getFieldName("Datalib",provider))).toString()));
			if(o != null)
				return o;
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}
	
	private Object createBusinessObject(ResultSet rs) throws Exception
	{
		return new VariableValue_Impl(dbd,rs);
	}
	
	private void collectResultElements(
		ResultSet rs,
		org.w3c.dom.Node root,
		ConnectionProvider provider)
	throws Exception
	{
		org.w3c.dom.Document doc=root.getOwnerDocument();
		org.w3c.dom.Element variablevalue;
		while(rs.next())
		{
			variablevalue=doc.createElement("variablevalue");
			org.w3c.dom.Node rec=root.appendChild(variablevalue);
			addBOFieldsToElement(
				rs,
				rec,
				provider
			);
		}
	}
	
	/**
	 * Writes one child element per column of the current row: the key columns in key order, then
	 * value. A column is skipped when it is null or blank after trimming, and otherwise stored
	 * trimmed. For example, a datalib of "  LIB1 " becomes a datalib element holding CDATA "LIB1",
	 * while "   " adds nothing. The schedule id is read as an object and written as a plain text
	 * node, so 0 still appears as "0"; the string columns go into CDATA sections.
	 */
	public static void addBOFieldsToElement(
			ResultSet rs,
			org.w3c.dom.Node rec,
			ConnectionProvider provider
 )
		throws Exception
	{
		provider.getDBMapping();
		org.w3c.dom.Document doc=rec.getOwnerDocument();
		Object o=null;
		org.w3c.dom.Element field=null;
		String s=null;
		if(null!=(o=rs.getObject(pmd.getFieldName("ScheduleId",provider)))
			&&((s=String.valueOf(o).trim()).length()>0)){
			field=doc.createElement("scheduleid");
			rec.appendChild(field).appendChild(doc.createTextNode(s));
		}
		if(null!=(s=rs.getString(pmd.getFieldName("ApplicationId",provider)))
			&&((s=s.trim()).length()>0)){
			field=doc.createElement("applicationid");
			rec.appendChild(field).appendChild(doc.createCDATASection(s));
		}
		if(null!=(s=rs.getString(pmd.getFieldName("VariableId",provider)))
			&&((s=s.trim()).length()>0)){
			field=doc.createElement("variableid");
			rec.appendChild(field).appendChild(doc.createCDATASection(s));
		}
		if(null!=(s=rs.getString(pmd.getFieldName("WarehouseLib",provider)))
			&&((s=s.trim()).length()>0)){
			field=doc.createElement("warehouselib");
			rec.appendChild(field).appendChild(doc.createCDATASection(s));
		}
		if(null!=(s=rs.getString(pmd.getFieldName("Datalib",provider)))
			&&((s=s.trim()).length()>0)){
			field=doc.createElement("datalib");
			rec.appendChild(field).appendChild(doc.createCDATASection(s));
		}
		if(null!=(s=rs.getString(pmd.getFieldName("Value",provider)))
			&&((s=s.trim()).length()>0)){
			field=doc.createElement("value");
			rec.appendChild(field).appendChild(doc.createCDATASection(s));
		}
	}
	
	/* Metadata */
	public ExecutableQuery getExecutableQuery()
	{
		// Returns a new query bound to this manager, for use by generic query code.
		return QueryFactory.create(this);
	}
	
	
	
	/**
	 * Key attribute names, in the same order as the primary-key columns in the WHERE clauses and
	 * the cache key.
	 */
	static final String[] keys= new String[]{
		"scheduleId",
		"applicationId",
		"variableId",
		"warehouseLib",
		"datalib"
	};
	
	public String[] getKeyNames()
	{
		return keys;
	}
	
	/**
	 * One entry per attribute, the five key fields followed by value, each with its label,
	 * short-label and description text keys. Only scheduleId is numeric and backed by int; the
	 * rest are text backed by String.
	 */
	static final AttributeMeta[] attributes=new AttributeMeta[]{
		new FieldMetaImpl(
			"scheduleId",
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
			null,
			null
		),
		new FieldMetaImpl(
			"applicationId",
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
			"false",
			"mixed",
			false,
			false,
			null,
			null
		),
		new FieldMetaImpl(
			"variableId",
			"Label.variable-id",
			"Label.variable-id-short",
			"Label.variable-id-description",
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
			null
		),
		new FieldMetaImpl(
			"warehouseLib",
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
			null,
			null
		),
		new FieldMetaImpl(
			"datalib",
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
			null
		),
		new FieldMetaImpl(
			"value",
			"Label.value",
			"Label.value-short",
			"Label.value-description",
			"text",
			String.class,
			999,
			0,
			null,
			"false",
			"false",
			"false",
			"mixed",
			false,
			false,
			null,
			null
		)
	};
	
    public AttributeMeta[] getAttributes()
    {
    	return attributes;
    }
    
    public Class getClassType()
    {
    	return VariableValue.class;
    }
    
    /**
     * The name field and the description field both point to datalib.
     */
    public String getNameField()
    {
    	return "datalib";
    }
    
    public String getDescriptionField()
    {
    	return "datalib";
    }
    
    public String getTextKey()
    {
    	return "Label.variable-value";
    }
    
    public String getTextKeyShort()
    {
    	return "Label.variable-value-short";
    }
    
    public String getTextKeyDescription()
    {
    	return "Label.variable-value-description";
    }

	/**
	 * Linear, case-sensitive search by attribute name. For example, "datalib" finds the fifth
	 * entry, while "Datalib" returns null, as does a null name.
	 */
	public AttributeMeta getAttribute(String name){		if(attributes!=null&&name!=null){			for(int i=0;i<attributes.length;i++)if(name.equals(attributes[i].getName()))return attributes[i];		}		return null;	}
}
