/*
 * Provides data access for the application table: finding, creating and deleting rows, bulk
 * updates and deletes, and turning query results into business objects, collections, list
 * iterators or DOM XML. One manager per DBData is kept in a static table. Each database method
 * gets a ConnectionProvider for that DBData, resolves logical field names such as "Id" through the
 * shared persistence meta data, and hands the connection back in a finally block. Key lookups try
 * the shared cache first, and rows read from a result set become Application_Impl objects that are
 * passed to the cache. The query methods hand the query to QueryImplementation.execute with a
 * short mode code that matches the cast on the result.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManager;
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
 * Managers are created only through getInstance, so each distinct DBData gets exactly one instance
 * for the life of the class.
 */
public class ApplicationManager_Impl extends BusinessObjectManager implements ApplicationManager  
{   
	/**
	 * Name passed to DBData.getDefaultDBData when no DBData is given to getInstance.
	 */
	private static final String APPLICATION = "dwh";
	/**
	 * Creates every DOM document built by the XML methods below, each with a root element named
	 * "data".
	 */
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static  AttributeAccessor generalAccessor = new AttributeAccessor();
	
	private static boolean verbose = Log.debug();

	/**
	 * Shared by all instances; it maps logical names like "Id" to the table and column names that
	 * apply to a given provider.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataApplication.getInstance();
    /**
     * Keyed by DBData, so whether two DBData objects share a manager depends on their equals and
     * hashCode.
     */
    private static Hashtable instances = new Hashtable();

	private DBData dbd; 
	
	private ApplicationManager_Impl(DBData dbData)
	{ 
		this.dbd = dbData;
	} 
  
	public static ApplicationManager getInstance()
	{ 
	  return getInstance(DBData.getDefaultDBData(APPLICATION));
	}
	  
	public static ApplicationManager getInstance(DBData dbd)
	{ 
		// Rejected up front because Hashtable.get throws NullPointerException on a null key.
		if (dbd == null)
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!"); 
		ApplicationManager_Impl inst = (ApplicationManager_Impl)instances.get(dbd); 
	    // The first request for a DBData builds the manager and stores it, and later requests
	    // return that same object.
	    if(inst == null)
	    {  
	       inst = new ApplicationManager_Impl(dbd);
	       instances.put(dbd, inst); 
	    } 

		return inst;	  		  
	} 

	public DBData getDBData() 
	{
		return dbd;
	}	
  
	/**
	 * Creates a persistent Application from the given databean and makes sure it is stored.
	 * @throws Exception - Something went wrong!
	 */
	public Application create(ApplicationDataBean bean) throws Exception
	{
		 // assureStorage persists the new object before it is returned, so the caller receives a
		 // stored Application.
		 Application_Impl impl = new Application_Impl(dbd, bean);
		 impl.assureStorage();
		 return impl; 
	}
	
	/**
	 * Creates a persistent Application with the given id and makes sure it is stored.
	 * @throws Exception - Something went wrong!
	 */
	public Application create(String _id) throws Exception
	{
		 Application_Impl obj = new Application_Impl(dbd,_id);
		 obj.assureStorage();
         return obj;
	}
	
	/**
	 * Reads the primary key from the current row by its mapped column name; the row must already
	 * be positioned.
	 */
	private String getPK(ResultSet rs) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		// The result is discarded; the call is kept ahead of resolving field names, as in the
		// other database methods.
		provider.getDBMapping();
		return rs.getString(pmd.getFieldName("Id", provider));
	}
	
	public Application findOrCreate(String _id) throws Exception 
	{
		Application obj = null;
		try
		{	 
			// Only a FinderException, which getResultSet throws when no row matches, leads to
			// creation; any other failure propagates unchanged.
			obj = findByPrimaryKey(_id); 
		} 
		catch(FinderException e) 
		{ 
			obj = create(_id);
		}
		
	    return obj;
	}
	
	
	/**
	 * Inserts a record into the table, The PrimaryKey fields have to be unique!.
	 * @throws Exception is thrown when something went wrong.
	 */
	public void add(ApplicationDataBean bean) throws Exception
	{
	    Application_Impl impl = new Application_Impl(dbd, bean);
        impl.assureStorage();
	}
	

	/**
	 * Removes a record from the table identified by an PrimaryKey.
	 * @throws Exception is thrown when something went wrong.
	 */
	public void removeByPrimaryKey(String _id) throws Exception
	{		
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		
		// Fetched before the delete so that a transactional provider can get the connection tied
		// to this object, and so it can be evicted afterwards. It is null when the object is not
		// cached.
		Application cachedObject = getCachedObjectByPrimaryKey(_id); 
		
	    DBConnection dbc = null;
	    if ( provider instanceof AtomicDBTransaction ) 
	       dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject); 							
		else
		   dbc = provider.getConnection();
									
		// Names the statement stored on the connection: the first call builds and registers it,
		// and later calls reuse it with only the parameter changed.
		String pskey = "nl.quarara.dwh.db.Application.removeByPrimaryKey"; 
		try
		{ 
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				String command = 
					" DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("Id", provider) + "=?"; 
				prep = dbc.getPreparedStatement(pskey,command);
			}
			prep.setString(1,_id); 
			int rowCount = prep.executeUpdate();
			// Zero affected rows means no row has this id, so RemoveException is thrown and the
			// cache is left as it was.
			if (rowCount == 0)
				throw new RemoveException("Key not found");
			
			// Eviction happens only after a successful delete, so a failed delete never removes a
			// live cached object.
			if (cachedObject != null)
				DBPersistenceManager.removeFromCache(cachedObject);
		}
		catch(SQLException e)
		{ 
			// JSQLException instances are rethrown without a log entry; any other SQLException is
			// logged first.
			if (!(e instanceof JSQLException))
			   Log.error(e.getMessage());
			throw e; 
		}
		finally
		{
			// Runs on success and on failure, so the connection always goes back to the provider.
			provider.returnConnection(dbc); 
		}
	} 
	
	/**
	 * Retrieves a record from the table identified by an PrimaryKey.
	 * @throws Exception is thrown when something went wrong.
	 */
	public Application findByPrimaryKey(String _id) throws Exception
	{ 
		Application application = getCachedObjectByPrimaryKey(_id);
		// A cache hit skips the database entirely.
		if ( application != null ) return application; 
		ResultSet rs = null;
		try
		{
			 // The returned set is already on the matching row, so getBusinessObject reads that
			 // row without calling next().
			 rs = getResultSet(_id);
			 return (Application)getBusinessObject(rs);	
		}
		finally
		{
			 if ( rs != null )
			 {
				 // A failure while closing is only logged, so it cannot hide the object being
				 // returned or the exception already thrown.
				 try { rs.close(); }
				 catch (Exception e) { Log.error(e.getMessage()); }
			 }
		}
	}    
    
	/**
	 * Returns an open ResultSet already positioned on the single matching row, or throws
	 * FinderException when there is none; the caller must close it.
	 */
	public ResultSet getResultSet(String _id) throws Exception
	{ 
		ResultSet rs = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{ 
			// A statement of its own, closed with the result set: the connection goes back to the
			// pool before the caller reads the row, and a statement kept on it would be run again
			// by its next user.
			PreparedStatement prep = dbc.getConnection().prepareStatement(" SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("Id", provider) + "=?");
			// With this set, closing the result set also closes the statement, so the caller's
			// close releases both.
			prep.closeOnCompletion();
			prep.setString(1,_id);
			prep.executeQuery();
			rs = prep.getResultSet();
			// This advance both checks that the row exists and positions the cursor, so callers
			// must read the row without calling next() again.
			if (!rs.next())
			{
				rs.close();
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
		
		return rs;
	} 
	
	public Application getCachedObjectByPrimaryKey(String _id) throws Exception
	{ 	
		Cache cache = DBPersistenceManager.getCache();

		if (cache == null)
			return null;
		// Key format: the fixed number, "_", the DB id, then the id with no separator; for example
		// DB id "1" and id "AB" give "795979453_1AB". getBusinessObject builds the same format and
		// must stay in step.
		return (Application)cache.get(new String(795979453 + "_"+dbd.getDBId() + _id));
	}
	
	public ConnectionProvider getConnectionProvider() throws Exception
	{
	   return DBPersistenceManager.getConnectionProvider(dbd);
	} 
  	
	/**
	 * Returns the persistence meta data of the Application table.
	 */
	public PersistenceMetaData getPersistenceMetaData()
	{ 
	   return pmd; 
	}
	
	/**
	 * Directly builds and executes an update statement on the table. The set and where clauses are
	 * translated from object field names to database field names.
	 * @throws Exception is thrown when something went wrong.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		int result = 0; 
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			// Both clauses are translated as one string: setClause "description='X'" and
			// whereClause "id='A'" become the translation of "description='X' WHERE id='A'",
			// prefixed by UPDATE, the table prefix and the table name, then SET.
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + 
				        QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			result = dbc.executeUpdate(update); 
		} 
		catch(SQLException e)
		{
			// Unlike the key-based methods, every SQLException is logged here, JSQLException
			// included.
			Log.error(e.getMessage());
			throw e;
		} 
		finally
		{
			provider.returnConnection(dbc);		
		}
		
		return result;	
	} 
  	
	/**
	 * Directly builds and executes a delete statement on the table. The where clause is
	 * translated from object field names to database field names.
	 * @throws Exception is thrown when something went wrong.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		int result = 0;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + 
				             QueryTranslator.translateObjectQuery(whereClause, pmd, provider); 
			result = dbc.executeUpdate(delete); 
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
		
		return result;		
	} 	
    
	public Application getFirstObject(Query query) throws Exception
	{
		if (query == null)
			query = QueryFactory.create();
		// The limit is forced to one for this call, and the finally block restores the caller's
		// value even when execute fails.
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		try
		{
		   // Mode 0 goes with a single Application result; the other methods use -1 to -5 for the
		   // other result forms.
		   return (Application)((QueryImplementation)query).execute(this, (short) 0);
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
	
	public Collection getCollection(Query query) throws Exception
	{
		// A null query is replaced by a default query built for this manager.
		if (query == null)
			query = QueryFactory.create(this, null, null, 1000);
			
		QueryImplementation queryImpl = (QueryImplementation)query; 
		
		return (Collection)queryImpl.execute(this, (short) -1);
	} 			  
   
	public ListIterator getListIterator(Query query) throws Exception  
	{
		if (query == null)
			query = QueryFactory.create(this, null, null, 1000);
		
		QueryImplementation queryImpl = (QueryImplementation)query; 
		
		return (ListIterator)queryImpl.execute(this, (short) -2);	
	}
	
	public Document getDocument(Query query) throws Exception 
	{ 
		if (query == null)
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document)queryImpl.execute(this, (short) -3);
	}

	public DocumentFragment getDocumentFragment(Query query) throws Exception 
	{ 
		if (query == null)
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment)queryImpl.execute(this, (short) -4);
	}
	
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception 
	{ 
		if (query == null)
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ArrayList)queryImpl.execute(this, (short) -5);
	}
	
	
	/**
	 * Reads from the current cursor position to the end; every row goes through getBusinessObject,
	 * so objects already in the cache are reused rather than rebuilt.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next())
		  impl.add( getBusinessObject(rs));	   
		return impl;  
	} 
	
	protected Document getDocument(ResultSet resultSet) throws Exception 
	{
		// Each remaining row becomes an "application" child of the "data" root.
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider()) ;			
		return document; 
	}
	
	
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception 
	{
		// The fragment belongs to a new document, so by DOM rules it must be imported or adopted
		// before it is inserted into another document.
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment(); 
		collectResultElements(resultSet, documentFragment, getConnectionProvider()) ;			
		return documentFragment;
	}
	
	
	/**
	 * Builds one fragment per row, each holding a single "application" element; all fragments
	 * share one owner document.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception 
	{
		ConnectionProvider provider = getConnectionProvider();
		
		Document document = domImplementation.createDocument("", "data", null);
		
		ArrayListImpl impl = new ArrayListImpl();
		while( resultSet.next() ) 
		{ 
			DocumentFragment documentFragment = document.createDocumentFragment(); 
			Node rec = documentFragment.appendChild( document.createElement( "application" ) );
			addBOFieldsToElement( resultSet, rec, provider );				
			impl.add( documentFragment );
		} 
		
		return impl; 
	}
	
  
	protected ListIterator getListIterator(ResultSet rs) throws Exception 
	{
		ListIteratorImpl impl = new ListIteratorImpl();	
		while (rs.next())
		   impl.add(getBusinessObject(rs));	   
		impl.pointer = 0;
		return impl; 
	} 
	
	/**
	 * Returns the cached object for the current row of the ResultSet, or creates and caches a new one.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		// With no cache, every call builds a new Application_Impl from the row.
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Same key format as getCachedObjectByPrimaryKey, with the Id column read through
			// getObject on the current row.
			Object cached = cache.get(new String(795979453 + "_"+dbd.getDBId() + rs.getObject(pmd.getFieldName("Id", provider))));
			if (cached != null)
				return cached;
		}
		// The new object is built from the current row, and whatever DBPersistenceManager.cache
		// returns is handed back.
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}
	
	private Object createBusinessObject(ResultSet rs) throws Exception
	{
	   return new Application_Impl(dbd,rs);
	}
    
	/************************                   
	 *  XML related support methods 
	 ************************/		
	
	
	private void collectResultElements( ResultSet rs, Node root, ConnectionProvider provider ) throws Exception
	{
		// New elements must come from the owner document, which for a fragment is the document
		// that created it.
		Document doc = root.getOwnerDocument();
		while(rs.next())
		{ 
			  Node rec = root.appendChild( doc.createElement( "application" ) );			  
			  addBOFieldsToElement( rs, rec, provider );
		}	
	}/**
	 * This method uses the provider and meta data to add Elements to the Document for some of the fields of the object
    */		
	
 	
 	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider ) throws Exception
 	{
 		provider.getDBMapping();
 		Document doc = rec.getOwnerDocument();
  
 		Object value = null; String text = null;
		if ((text = rs.getString(pmd.getFieldName("Id", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("id")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((text = rs.getString(pmd.getFieldName("Description", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("description")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((text = rs.getString(pmd.getFieldName("DescriptionShort", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("descriptionshort")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((value = rs.getObject(pmd.getFieldName("SystemValue", provider))) != null && (text=String.valueOf(value).trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("systemvalue")) .appendChild( doc.createTextNode( text ) );
	 			}			if ((value = rs.getObject(pmd.getFieldName("LicenceCheck", provider))) != null && (text=String.valueOf(value).trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("licencecheck")) .appendChild( doc.createTextNode( text ) );
	 			}			if ((text = rs.getString(pmd.getFieldName("LicenceApplication", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("licenceapplication")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((text = rs.getString(pmd.getFieldName("LicenceModule", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("licencemodule")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((text = rs.getString(pmd.getFieldName("CentralLibrary", provider))) != null && (text = text.trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("centrallibrary")) .appendChild( doc.createCDATASection( text ) );
	 			}			if ((value = rs.getDate(pmd.getFieldName("SystemfileDate", provider))) != null && (text=String.valueOf(value).trim()).length()> 0)
		{
	 			rec.appendChild(doc.createElement("systemfiledate")) .appendChild( doc.createTextNode( text ) );
	 				} 
	}	
	public nl.quarara.vegas.ExecutableQuery getExecutableQuery()
	{
		return QueryFactory.create(this);
	}
	
	
	/**
	 * "id" is the only key name; it matches the Id column used by every lookup and delete above.
	 */
	static final String[] keys = new String[] { "id" }; 
	
	public String[] getKeyNames()
	{
		return keys;
	}			
     
      
    /**
     * One descriptor per field, listed in the same order in which addBOFieldsToElement writes the
     * elements.
     */
    static final AttributeMeta[] attributes = new AttributeMeta[]
    {    
		new FieldMetaImpl("id","Label.id","Label.id-short","Label.id-description","text",String.class,3,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("description","Label.description","Label.description-short","Label.description-description","text",String.class,30,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("descriptionShort","Label.description-short","Label.description-short-short","Label.description-short-description","text",String.class,10,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("systemValue","Label.system-value","Label.system-value-short","Label.system-value-description","boolean",boolean.class,0,0,"false","false","false","","",false,false,null,null), 				
		new FieldMetaImpl("licenceCheck","Label.licence-check","Label.licence-check-short","Label.licence-check-description","boolean",boolean.class,0,0,"false","false","false","","",false,false,null,null), 				
		new FieldMetaImpl("licenceApplication","Label.licence-application","Label.licence-application-short","Label.licence-application-description","text",String.class,10,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("licenceModule","Label.licence-module","Label.licence-module-short","Label.licence-module-description","text",String.class,3,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("centralLibrary","Label.central-library","Label.central-library-short","Label.central-library-description","text",String.class,10,0,null,"false","false","","",false,false,null,null), 				
		new FieldMetaImpl("systemfileDate","Label.systemfile-date","Label.systemfile-date-short","Label.systemfile-date-description","date",Date.class,0,0,"0001-01-01","false","false","","",false,false,null,null)       
    };     		
		
	public AttributeMeta[] getAttributes()
	{    
      return attributes;
	}		
	
	public java.lang.Class getClassType()
	{
		return Application.class;
	}

	/**
	 * Both the name field and the description field are "id", so displays of this object show only
	 * the key.
	 */
	public String getNameField()
	{      
		return "id";		
		
	}

	public String getDescriptionField()
	{
		return "id";
	}

 	public String getTextKey()
 	{
 		return "Label.application";		
 	}

 	public String getTextKeyShort()
 	{
 		return "Label.application-short";		
 	}

 	public String getTextKeyDescription()
 	{
 		return "Label.application-description";		
 	}
     
    /**
     * Linear search with case-sensitive equals; a null name or no match returns null.
     */
    public AttributeMeta getAttribute(String name)
    {
    	if ( attributes == null || name == null ) 
    		return null;
    		
    	for(int i=0; i < attributes.length; i++)
    		if (name.equals(attributes[i].getName()))
    			return attributes[i]; 
    			
    	return null;		    
    }     
}
