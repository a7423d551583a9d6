/*
 * Manages stored VariableDefinition records, each keyed by an application id and a variable id,
 * with one manager per DBData. Creation goes through VariableDefinition_Impl and assureStorage.
 * Lookups, deletes and bulk updates run SQL whose table and column names come from the shared
 * PersistenceMetaData for the current ConnectionProvider. Objects read from rows pass through the
 * DBPersistenceManager cache, under a string key built the same way in two places, so one row maps
 * to one cached instance. Query results can come back as objects, lists, iterators or DOM nodes:
 * the public query methods pass a mode code to QueryImplementation.execute, and the protected
 * ResultSet overloads build each shape from a result set.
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

import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionDataBean;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.db.VariableDefinitionPK;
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
 * Instances come only from getInstance, so every caller with an equal DBData shares one manager
 * and its connection and cache settings.
 */
public class VariableDefinitionManager_Impl
extends BusinessObjectManager
implements VariableDefinitionManager {
    /**
     * Application name used to look up the default DBData when getInstance is called without one.
     */
    private static final String APPLICATION = "dwh";
    /**
     * Shared DOM factory; every document it builds here gets a root element named "data".
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();

    private static boolean verbose = Log.debug();
    /**
     * Maps the logical attribute names such as "ApplicationId" to the real table and column names
     * for a given provider.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataVariableDefinition.getInstance();
	/**
	 * Registry of managers keyed by DBData, so reuse depends on DBData's equals and hashCode.
	 */
	private static Hashtable instances = new Hashtable();

	private DBData dbd;

	private VariableDefinitionManager_Impl(DBData dbData) {
		super();
		dbd = dbData;
	}

	public static VariableDefinitionManager getInstance() {
		return getInstance(DBData.getDefaultDBData(VariableDefinitionManager_Impl.APPLICATION));
    }

	/**
	 * Rejects a null DBData with IllegalArgumentException; otherwise returns the registered
	 * manager, creating and storing one on the first request for that DBData.
	 */
	public static VariableDefinitionManager getInstance(DBData dbd) {
		if ( dbd == null ) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		VariableDefinitionManager_Impl inst = (VariableDefinitionManager_Impl) instances.get(dbd);
		if ( inst == null ) {
			inst = new VariableDefinitionManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData() {
	    return dbd;
	}

	/**
	 * Builds the object from the data bean and has it ensure it is stored before returning it.
	 */
	public VariableDefinition create(VariableDefinitionDataBean _dataBean) throws Exception {
	   	VariableDefinition_Impl impl = new VariableDefinition_Impl(dbd, _dataBean);
		impl.assureStorage();
		return impl;
	}

	/**
	 * Builds an object from the two key parts alone and has it ensure it is stored.
	 */
	public VariableDefinition create(String _applicationId, String _variableId) throws Exception {
		VariableDefinition_Impl obj = new VariableDefinition_Impl(dbd, _applicationId, _variableId);
		obj.assureStorage();
	    return obj;
	}

	private VariableDefinitionPK getPK(ResultSet rs) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		VariableDefinitionPK inst = new VariableDefinitionPK();
		inst.setApplicationId(rs.getString(pmd.getFieldName("ApplicationId", provider)));
		inst.setVariableId(rs.getString(pmd.getFieldName("VariableId", provider)));
	    return inst;
	}

	/**
	 * Finds or creates a <code>VariableDefinition</code> by primary key.
	 * <p>If a VariableDefinition exists with the requested primary key, it is returned.
	 * <p>If a VariableDefinition with the requested primary key does not exist, one is
	 * created and added to persistent storage.
	 */
	public VariableDefinition findOrCreate(VariableDefinitionPK _key) throws Exception {
		VariableDefinition obj = null;

		try {
			// Hits the cache first; with no cached object and no row, getResultSet throws
			// FinderException, which is the only failure that leads to creation below.
			obj = findByPrimaryKey(_key);
		} catch (FinderException fe) {
			// Any other exception, such as an SQLException, propagates instead of creating a
			// record.
			obj = create(_key.getApplicationId(), _key.getVariableId());
		}

		return obj;
	}

	/**
	 * Adds a <code>VariableDefinitionDataBean</code> to the repository
	 * directly, without returning the constructed <code>VariableDefinition</code> object.
	 */
	public void add(VariableDefinitionDataBean _dataBean) throws Exception {
		// Same steps as create with a data bean, but the caller gets no reference to the object.
		VariableDefinition_Impl impl = new VariableDefinition_Impl(dbd, _dataBean);
		impl.assureStorage();
    }

	public void removeByPrimaryKey(VariableDefinitionPK _pk) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		// Looked up before the delete so the cached copy can be evicted afterwards; null when the
		// object is not cached.
		VariableDefinition obj = getCachedObjectByPrimaryKey(_pk);
		DBConnection dbc;
		// Inside an atomic transaction the update connection is tied to the cached object, which
		// may be null here.
		if ( provider instanceof AtomicDBTransaction ) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)obj);
		} else {
			dbc = provider.getConnection();
		}

        // The prepared statement is stored on the connection under this key, so the SQL text is
        // built only the first time a connection sees it.
        final String pskey = "nl.quarara.dwh.db.VariableDefinition.removeByPrimaryKey";
        try {
        	PreparedStatement prep = dbc.getPreparedStatement(pskey) ;
        	if ( prep== null ) {
	        	prep = dbc.getPreparedStatement(pskey, new StringBuilder(" DELETE FROM ").
	        			append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").
	        			append(pmd.getFieldName("ApplicationId", provider)).append("=?").
	        			append(" AND ").
	        			append(pmd.getFieldName("VariableId", provider)).append("=?").toString());
        	}

        	// Parameter order matches the WHERE clause: application id first, variable id second.
        	prep.setString(1, _pk.getApplicationId());
        	prep.setString(2, _pk.getVariableId());

        	int rowCount = prep.executeUpdate();
	        // A delete that matches no row is reported as RemoveException and leaves the cache
	        // untouched.
	        if ( rowCount == 0 ) {
	        	throw new RemoveException("Key not found");
	        }
	        // Eviction happens only after the row is actually deleted, so a failed delete keeps
	        // the cached object.
	        if ( obj != null ) {
	        	DBPersistenceManager.removeFromCache(obj);
	        }
        } catch (SQLException sqe) {
            // Only SQL errors that are not JSQLException are logged here; every SQLException is
            // rethrown.
            if (!(sqe instanceof JSQLException)) {
            	Log.error(sqe.getMessage());
            }
            throw sqe;
        } finally {
			// The connection is returned whether the delete succeeded, found no row or failed.
			provider.returnConnection(dbc);
        }
	}

	public VariableDefinition findByPrimaryKey(VariableDefinitionPK _pk) throws Exception {
		// A cached object is returned without touching the database.
		VariableDefinition variableDefinition = getCachedObjectByPrimaryKey(_pk);
		if ( variableDefinition != null ) {
			return variableDefinition;
		}

		ResultSet rs = null;
        try {
        	// The result set comes back already positioned on the matching row, which
        	// getBusinessObject reads directly.
        	rs = getResultSet(_pk);
        	return (VariableDefinition)getBusinessObject(rs);
        } finally {
            // Closing the result set also closes its statement because of closeOnCompletion; a
            // failure while closing is logged, not thrown, so it cannot hide the result or the
            // original exception.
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
	 * Returns an open result set on the first matching row; the caller must close it. With no
	 * matching row it closes the set and throws FinderException.
	 */
	public ResultSet getResultSet(VariableDefinitionPK _pk) throws Exception {
		ResultSet rs = null;

		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		DBConnection dbc = provider.getConnection();
        try {
        	// A statement of its own, closed with the result set: the connection goes back to the
        	// pool before the caller reads the row, and a statement kept on it would be run again
        	// by its next user.
        	PreparedStatement prep = dbc.getConnection().prepareStatement(new StringBuilder(" SELECT * ").
        			append(" FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).
        			append(" WHERE ").
        			append(pmd.getFieldName("ApplicationId", provider)).append("=?").
        			append(" AND ").
        			append(pmd.getFieldName("VariableId", provider)).append("=?").toString());
        	// Under JDBC, once the result set is closed the statement closes too, so the caller's
        	// close releases both.
        	prep.closeOnCompletion();

	        // Application id binds to the first placeholder and variable id to the second,
	        // matching the SELECT text.
	        prep.setString(1, _pk.getApplicationId());
	        prep.setString(2, _pk.getVariableId());

	        prep.executeQuery();
	        rs = prep.getResultSet();

	        // Moving to the first row here is what lets callers read column values without calling
	        // next themselves.
	        if ( ! rs.next()) {
	        	rs.close();
	        	throw new FinderException("Key not found");
	        }
        } catch (SQLException sqe) {
            if (!(sqe instanceof JSQLException)) {
            	Log.error(sqe.getMessage());
            }
            throw sqe;
        } finally {
			provider.returnConnection(dbc);
        }

        return rs;
	}

    public VariableDefinition getCachedObjectByPrimaryKey(VariableDefinitionPK _pk) throws Exception {
    	Cache cache = DBPersistenceManager.getCache();
		// With caching off this always returns null, so findByPrimaryKey falls through to the
		// database every time.
		if ( cache == null ) return null;

		// Must build exactly the same key as getBusinessObject, or cached objects are never found.
		// For dbId "7", application "DWH" and variable "X1" the key is "1381649122_7DWH_X1".
		return (VariableDefinition)cache.get(
									new String(new StringBuilder("1381649122_").append(dbd.getDBId()).
									append(_pk.getApplicationId()).append("_").
									append(_pk.getVariableId()).toString()));
    }

	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData() {
	    return pmd;
	}

	/**
	 * Joins the set clause and where clause into one string and translates them together, so both
	 * may use object attribute names. For "a=1" and "b=2" the translator gets "a=1 WHERE b=2", and
	 * the statement becomes "UPDATE " plus prefix and table, " SET " and the translated text.
	 * Returns the affected row count.
	 */
	public int generalUpdate(String _setClause, String _whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();

		try {
			// A null set clause becomes the text "null" through String.valueOf; a null where
			// clause is appended as "null" by StringBuilder.
			String update = new StringBuilder("UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").
			append(QueryTranslator.translateObjectQuery(
				new StringBuilder(String.valueOf(_setClause)).append(" WHERE ").append(_whereClause).toString(),
				pmd, provider)).toString();

			return dbc.executeUpdate(update) ;
		} catch (SQLException sqe) {
			// Unlike the key-based methods, every SQLException is logged here before it is
			// rethrown.
			Log.error(sqe.getMessage());
            throw sqe;
		} finally {
			provider.returnConnection(dbc);
        }
	}

	/**
	 * Translates only the where clause, then prefixes "DELETE FROM" with the table; the return
	 * value is the number of rows deleted.
	 */
	public int generalDelete(String _whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();

		try {
			String delete = new StringBuilder("DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").
				append(QueryTranslator.translateObjectQuery(_whereClause, pmd, provider)).toString();
			return dbc.executeUpdate(delete) ;
		} catch (SQLException sqe) {
			Log.error(sqe.getMessage());
            throw sqe;
		} finally {
			provider.returnConnection(dbc);
        }
	}

    /**
     * Caps the query at one object for this call, then restores the caller's previous limit in
     * finally, even when execution fails. A null query is replaced by a fresh
     * QueryFactory.create().
     */
    public VariableDefinition getFirstObject(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create();
		}
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
	        // Mode code 0 asks the query for a single object, which is cast to VariableDefinition.
	        return (VariableDefinition) ((QueryImplementation)query).execute(this, (short) 0);

        } catch (Exception e) {
        	throw e;
        } finally {
        	query.setMaxObjects(prevMax);
        }
    }


	/**
	 * A null query is replaced by a default query created for this manager; mode code -1 returns
	 * the rows as a Collection.
	 */
	public Collection getCollection(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }

	/**
	 * Same default-query rule as getCollection; mode code -2 returns a ListIterator.
	 */
	public ListIterator getListIterator(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }


    /**
     * Mode code -3 returns a whole DOM Document.
     */
    public Document getDocument(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
	    }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Document) queryImpl.execute(this, (short) -3);
    }


    /**
     * Mode code -4 returns a single DocumentFragment holding all rows.
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
	    }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }


    /**
     * Mode code -5 returns a list with one DocumentFragment per row.
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
	    }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    /**
     * Consumes every remaining row; each row goes through getBusinessObject, so rows already
     * cached yield the cached instance.
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        Collection coll = new ArrayListImpl();
        while (rs.next()) {
            coll.add(getBusinessObject(rs));
        }
        return coll;
    }

    /**
     * Produces a document whose "data" root holds one "variabledefinition" element per row.
     */
    protected Document getDocument(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet,root,getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        // The document exists only to own the new nodes; the fragment is returned without being
        // attached to it.
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet,documentFragment,getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList arrayList = new ArrayListImpl();
        Node rec;
        DocumentFragment documentFragment;
        // Each row gets its own fragment holding one "variabledefinition" element, but all
        // fragments share one owner document.
        while (resultSet.next()) {
        	documentFragment = document.createDocumentFragment();
            rec = documentFragment.appendChild(document.createElement("variabledefinition"));
            addBOFieldsToElement(resultSet,rec,provider);
            arrayList.add(documentFragment);
        }
        return arrayList;
    }


    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        // Fills the iterator with every row, then sets its pointer back to 0 so iteration starts
        // at the first row.
        ListIterator li = new ListIteratorImpl();
        while (rs.next()) {
            li.add(getBusinessObject(rs));
        }
        ((ListIteratorImpl) li).pointer = 0;
        return li;
    }


    /**
     * Reads the two key columns from the current row and builds the same cache key as
     * getCachedObjectByPrimaryKey. On a hit the cached instance is returned; otherwise a new
     * object is built from the row and passed to DBPersistenceManager.cache, whose result is
     * returned. The cache.cache call is made even when caching is off.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
		Cache cache = DBPersistenceManager.getCache();

		if ( cache != null ) {
			ConnectionProvider provider = getConnectionProvider();

			// Uses getObject rather than getString; for the text key columns both give the same
			// characters, so the keys still match.
			Object o = cache.get(new String(new StringBuilder("1381649122_").append(dbd.getDBId()).
					append(rs.getObject(pmd.getFieldName("ApplicationId", provider))).append("_").
					append(rs.getObject(pmd.getFieldName("VariableId", provider))).toString()));
			if ( o != null ) {
				return o;
			}
		}

        return DBPersistenceManager.cache(createBusinessObject(rs));
    }


    private Object createBusinessObject(ResultSet rs) throws Exception {
        // The new object takes its field values from the row the result set is currently on.
        return new VariableDefinition_Impl(dbd, rs);
    }


    private void collectResultElements(ResultSet rs,
                                       Node root,
                                       ConnectionProvider provider) throws Exception {
        Document doc = root.getOwnerDocument();
        // Appends one "variabledefinition" element per remaining row under the given root, which
        // may be a document element or a fragment.
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("variabledefinition"));
            addBOFieldsToElement(rs, rec, provider);
        }

    }

    /**
     * Copies one row's columns into child elements of rec. Values are trimmed, and a null or blank
     * value adds no element. Text columns are wrapped in CDATA, while numeric and boolean columns
     * are added as plain text through String.valueOf. For example, a Length of 12 gives a "length"
     * element with text "12", and a Description of only spaces gives no "description" element.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
		// Asks the provider for its mapping before the column names are looked up, following the
		// same order as the manager's other methods.
		provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;

		s = rs.getString(pmd.getFieldName("ApplicationId", provider));
		if ( s != null ) {
			s = s.trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("applicationid"))
                        .appendChild(doc.createCDATASection(s));
			}
		}


		s = rs.getString(pmd.getFieldName("VariableId", provider));
		if ( s != null ) {
			s = s.trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("variableid"))
                        .appendChild(doc.createCDATASection(s));
			}
		}


		s = rs.getString(pmd.getFieldName("Description", provider));
		if ( s != null ) {
			s = s.trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("description"))
                        .appendChild(doc.createCDATASection(s));
			}
		}


		s = rs.getString(pmd.getFieldName("Type", provider));
		if ( s != null ) {
			s = s.trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("type"))
                        .appendChild(doc.createCDATASection(s));
			}
		}


		// Read with getObject so a numeric value of any driver type turns into its string form.
		o = rs.getObject(pmd.getFieldName("Length", provider));
		if ( o != null ) {
			s = String.valueOf(o).trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("length"))
                        .appendChild(doc.createTextNode(s));
			}
		}


		// A boolean comes out as "true" or "false" after String.valueOf.
		o = rs.getObject(pmd.getFieldName("Mandatory", provider));
		if ( o != null ) {
			s = String.valueOf(o).trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("mandatory"))
                        .appendChild(doc.createTextNode(s));
			}
		}


		s = rs.getString(pmd.getFieldName("DefaultValue", provider));
		if ( s != null ) {
			s = s.trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("defaultvalue"))
                        .appendChild(doc.createCDATASection(s));
			}
		}


		// The column holds the tooltip text as a serialized String, as VariableDefinition_Impl
		// writes it; empty bytes mean no tooltip.
		o = rs.getBytes(pmd.getFieldName("Tooltip", provider));
		// Null or zero-length bytes skip deserialization entirely; otherwise the stored object is
		// read back and turned into text through String.valueOf.
		if ( o != null && ((byte[]) o).length > 0 ) {
			s = String.valueOf(new ObjectInputStream(new ByteArrayInputStream((byte[]) o)).readObject()).trim();
			if ( s.length() > 0 ) {
				rec.appendChild(doc.createElement("tooltip"))
                        .appendChild(doc.createTextNode(s));
			}
		}


	}
    
    /**
     * Returns a query bound to this manager, for callers that build and run their own criteria.
     */
    public ExecutableQuery getExecutableQuery() {
    	return QueryFactory.create(this);
    }    
	
	/**
	 * Attribute names forming the primary key, in the same order as the key parameters in the SQL:
	 * application id, then variable id.
	 */
	final static String[] keys = new String[]
    {	    "applicationId","variableId"
    };    

    /**
     * One metadata entry per stored column, listed in the same order as the elements written by
     * addBOFieldsToElement.
     */
    static final AttributeMeta [] attributes = new AttributeMeta[] 
    {
    	new FieldMetaImpl( "applicationId", "Label.application-id", "Label.application-id-short", "Label.application-id-description", "text", String.class, 3, 0, null, "false", "false", "", "", false, false, null, null ),
    	new FieldMetaImpl( "variableId", "Label.variable-id", "Label.variable-id-short", "Label.variable-id-description", "text", String.class, 10, 0, null, "false", "false", "false", "mixed", false, false, null, null ),
    	new FieldMetaImpl( "description", "Label.description", "Label.description-short", "Label.description-description", "text", String.class, 30, 0, null, "false", "false", "false", "mixed", false, false, null, null ),
    	new FieldMetaImpl( "type", "Label.type", "Label.type-short", "Label.type-description", "text", String.class, 1, 0, null, "false", "false", "false", "mixed", false, false, null, null ),
    	new FieldMetaImpl( "length", "Label.length", "Label.length-short", "Label.length-description", "number", int.class, 3, 0, "0", "false", "false", "false", "", false, false, null, null ),
    	new FieldMetaImpl( "mandatory", "Label.mandatory", "Label.mandatory-short", "Label.mandatory-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null ),
    	new FieldMetaImpl( "defaultValue", "Label.default-value", "Label.default-value-short", "Label.default-value-description", "text", String.class, 999, 0, null, "false", "false", "false", "mixed", false, false, null, null ),
    	new FieldMetaImpl( "tooltip", "Label.tooltip", "Label.tooltip-short", "Label.tooltip-description", "object", String.class, 0, 0, null, "false", "false", "false", "", false, false, null, null )
    };
    
    /**
     * Returns the same static array to every caller and every manager instance.
     */
    public String[] getKeyNames() {
    	return keys;
    }

    public AttributeMeta[] getAttributes() {
    	return attributes;
    }

    public Class getClassType() {
    	return VariableDefinition.class;
    }
    
    /**
     * The name field and the description field are both the variable id, so lists show the same
     * text in both places.
     */
    public String getNameField() {
    	return "variableId";
    }

    public String getDescriptionField() {
    	return "variableId";
    }

    /**
     * Label keys for the entity as a whole, in full, short and descriptive forms.
     */
    public String getTextKey() {
    	return "Label.variable-definition"; 
    }

    public String getTextKeyShort() {
    	return "Label.variable-definition-short"; 
    }

    public String getTextKeyDescription() {
    	return "Label.variable-definition-description"; 
    }
    
    /**
     * Searches the attributes in order and returns the first exact, case-sensitive name match. A
     * null name or an unknown name gives null, so "variableid" in lower case returns null because
     * the entry is named "variableId".
     */
    public AttributeMeta getAttribute(String name) {
    	if ( attributes == null || name == null ) return null;
    	for ( int i = 0; i < attributes.length; i++ ) {
    		if ( name.equals(attributes[i].getName())) {
    			return attributes[i];
    		}
    	}
    	return null;
    }


}
