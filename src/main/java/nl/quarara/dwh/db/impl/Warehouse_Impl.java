package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;

// Description: Warehouse_Impl
//-----------------------------------------------------------------------------
/**
 * Business Object
 */
public class Warehouse_Impl implements Warehouse, BusinessObject_Impl, DBTransactionListener {
	private static final String APPLICATION            = "dwh";

	private static final PersistenceMetaData pmd = PersistenceMetaDataWarehouse.getInstance();
	private static final AttributeAccessor   generalAccessor = new AttributeAccessor();

	protected static final boolean verbose       = Log.debug();   
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate    = true; 
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates  = DBConfig.getDeferUpdates();	
	   
	protected boolean updateDefered;
	protected boolean holdUpdate;
	protected boolean dirty;
	protected boolean stored;
	protected boolean deleted;
	protected boolean underConstruction;
	protected boolean participatingInTransaction;
	protected int hashCode;
	protected transient HashMap relationalCache;	
	private TransactionImage transactionImage;
	private DBImage currentDBImage;
	
	protected DBData dbd;
	protected String applicationId;
	protected String dBLevel;
	protected String description;
	protected String library;
	protected int    version;

	/**
	 * Create instance of Warehouse_Impl 
	 * @throws Exception
	 */
	protected Warehouse_Impl() throws Exception{
		this(DBData.getDefaultDBData(APPLICATION));
	}
	
	/**
	 * Create instance of Warehouse_Impl 
	 * @throws Exception
	 */
	protected Warehouse_Impl(DBData _dbd) throws Exception{
		dbd = _dbd;
		initializeTheImplementationClass();
	}	
	
	/**
	 * Create instance of Warehouse_Impl 
	 * @throws Exception
	 */
	protected Warehouse_Impl(DBData _dbd, String _applicationId, String _dBLevel) throws Exception{
		dbd = _dbd;
		initializeTheImplementationClass();		
		try{
			underConstruction = true;
			setApplicationId(_applicationId);
			setDBLevel(_dBLevel);
		} finally {
			underConstruction = false;
		}
	}

	/** 
	 * Create instance of Warehouse_Impl 
	 * @throws Exception
	 */
	protected Warehouse_Impl(DBData _dbd, WarehouseDataBean bean)  throws Exception {
		dbd = _dbd;
		// Only the exact bean class is accepted; subclasses are rejected by name.
		if(!bean.getClass().getName().equals("nl.quarara.dwh.db.WarehouseDataBean")){
			throw new IllegalArgumentException("JSQL: Tried to instantiate Warehouse with " +
			  bean.getClass().getName() + "!! Use nl.quarara.dwh.db.WarehouseDataBean instead !");
		}
		initializeTheImplementationClass();
		try{
			underConstruction = true;
			setApplicationId(bean.getApplicationId());
			setDBLevel(bean.getDBLevel());
			setDescription(bean.getDescription());
			setLibrary(bean.getLibrary());
			setVersion(bean.getVersion());
		} finally{
			underConstruction = false;
		}
	}

	/**
	 * Create instance of Warehouse_Impl from existing storage
	 * @throws Exception
	 */
	public Warehouse_Impl(DBData _dbd, ResultSet rs) throws Exception{
		dbd = _dbd;
		loadData(rs);
		// Loaded from an existing row, so the first save runs an UPDATE, not an INSERT.
		stored = true;
	}

	/**
	 * Load Data from database  
	 * @throws Exception
	 */
	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
		dBLevel = rs.getString(pmd.getFieldName("DBLevel", provider));
		description = rs.getString(pmd.getFieldName("Description", provider));
		library = rs.getString(pmd.getFieldName("Library", provider));
		version = rs.getInt(pmd.getFieldName("Version", provider));
		// Clearing the image makes the next preSet take a fresh image from the values just loaded;
		// while a transaction image exists it is taken at once, as commit and rollback read it.
		currentDBImage = null;
		if(transactionImage != null)
			updateDBImage();
	}
	
	/**
	 * Get Connection Provider 
	 * @throws Exception
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/** 
	 * Get Primary key for this business object.
	 */
	public Object getPrimaryKey() throws Exception{
		// The getters call assureStorage, so reading the key of an unstored object can trigger its
		// insert.
		WarehousePK key = new WarehousePK();
		key.setApplicationId(getApplicationId());
		key.setDBLevel(getDBLevel());
		return key;
	}

	/**
	 * Gets the applicationId attribute of the interface Warehouse
	 * @return The applicationId value
	 */
	public String getApplicationId() throws Exception{
		assureStorage();
		return applicationId;
	}

	/**
	 * Gets the dBLevel attribute of the interface Warehouse
	 * @return The dBLevel value
	 */
	public String getDBLevel() throws Exception{
		assureStorage();
		return dBLevel;
	}

	/**
	 * Gets the description attribute of the interface Warehouse
	 * @return The description value
	 */
	public String getDescription() throws Exception{
		return description;
	}

	/**
	 * Gets the library attribute of the interface Warehouse
	 * @return The library value
	 */
	public String getLibrary() throws Exception{
		return library;
	}

	/**
	 * Gets the version attribute of the interface Warehouse
	 * @return The version value
	 */
	public int getVersion() throws Exception{
		return version;
	}

	/**
	 * Sets the applicationId attribute of the interface Warehouse
	 * @param _applicationId The new applicationId value
	 * @exception Exception
	 */
	public void setApplicationId(String _applicationId) throws Exception{
	// Null becomes "". An unchanged value returns before preSet, so the object is not marked dirty
	// and nothing is saved.
	if(_applicationId == null) _applicationId = "";
	if(_applicationId.equals(getApplicationId())) return;
		preSet();
		applicationId = _applicationId;
	   	autoUpdate();
	}

	/**
	 * Sets the dBLevel attribute of the interface Warehouse
	 * @param _dBLevel The new dBLevel value
	 * @exception Exception
	 */
	public void setDBLevel(String _dBLevel) throws Exception{
	if(_dBLevel == null) _dBLevel = "";
	if(_dBLevel.equals(getDBLevel())) return;
		preSet();
		dBLevel = _dBLevel;
	   	autoUpdate();
	}

	/**
	 * Sets the description attribute of the interface Warehouse
	 * @param _description The new description value
	 * @exception Exception
	 */
	public void setDescription(String _description) throws Exception{
	if(_description == null) _description = "";
	if(_description.equals(getDescription())) return;
		preSet();
		description = _description;
	   	autoUpdate();
	}

	/**
	 * Sets the library attribute of the interface Warehouse
	 * @param _library The new library value
	 * @exception Exception
	 */
	public void setLibrary(String _library) throws Exception{
	if(_library == null) _library = "";
	if(_library.equals(getLibrary())) return;
		preSet();
		library = _library;
	   	autoUpdate();
	}

	/**
	 * Sets the version attribute of the interface Warehouse
	 * @param _version The new version value
	 * @exception Exception
	 */
	public void setVersion(int _version) throws Exception{
	// An equal int returns early, so the object is not marked dirty.
	if(_version == getVersion()) return;
		preSet();
		version = _version;
	   	autoUpdate();
	}

	/**
	 * Initializes the implementation class for first use.
	 */
	private void initializeTheImplementationClass() throws Exception{
		applicationId = "";
		dBLevel = "";
		description = "";
		library = "";
		version = 0;
	}

	/**
	 * Updates the current db image
	 *
	 */
    protected void updateDBImage() throws Exception{
		if(currentDBImage == null) currentDBImage = new DBImage();
		currentDBImage.applicationId = applicationId;
		currentDBImage.dBLevel = dBLevel;
		currentDBImage.description = description;
		currentDBImage.library = library;
		currentDBImage.version = version;
		updateTransactionImage();
    }

	/**
	 * Attention! Do not call yourself but always call preSet() unless you know what you are doing!
	 */
	private void autoUpdate() throws Exception{
    	// Setters called from a constructor only fill fields; nothing is saved or marked dirty
    	// until construction ends.
    	if(underConstruction) return;		
		if(deleted) throw new InvalidStateException("Warehouse is deleted!");
		dirty = true;
		// A save happens only when the transaction has not taken over the write, no set() is in
		// progress and autoUpdate is on.
		if(!deferUpdate()){
			if(!holdUpdate) if(autoUpdate) save();
		}
	}

	/**
	 * Assure Records are stored before accessing.
	 * @exception Exception
	 */
	public void assureStorage() throws Exception{
		// On an unstored object this saves the current values before a key field is read.
		// holdUpdate is cleared for that one call so a held set() cannot block it, then restored.
		// A deferred object is left alone.
		if(!stored){
			if(!updateDefered){
				boolean pre = holdUpdate;
				holdUpdate = false;
				autoUpdate();
				holdUpdate = pre;
			}
		}
	}

	/**
	 * Removes the business object from the database.
	 * @exception Exception
	 */
	public void delete() throws Exception{
		if(deleted) return;
		// An object never stored is only flagged as deleted, with no database call. A stored one
		// joins the transaction first, so a rollback can undo the delete.
		if(stored){
			ConnectionProvider provider = getConnectionProvider();
			if(!participatingInTransaction){
				if(provider instanceof AtomicDBTransaction){
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
					updateDefered = false;
				}
			}
			WarehousePK key = new WarehousePK();
			key.setApplicationId(getApplicationId());
			key.setDBLevel(getDBLevel());
			((WarehouseManager_Impl)WarehouseManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);			
		}
		deleted = true; 
	}
	
	/**
	 * Refresh Data for Current Key in database
	 */
	public void refreshData() throws Exception{
		// Pending changes are written before reloading, and cached relations are dropped because
		// they may be stale.
		save();
		relationalCache = null;
		ResultSet rs = null;
		try{
			rs = ((WarehouseManager_Impl)WarehouseManager_Impl.getInstance(dbd)).getResultSet((WarehousePK)getPrimaryKey());
			loadData(rs);		    	
		} catch(FinderException e){
			throw new DeletedException("Deleted by other user");
		}finally{
			if(rs != null){
				try{rs.close();}catch(Exception e){Log.error(e.getMessage());}
			}
		}
	}

	/**
	 * hashCode
	 */
	public int hashCode(){
		// Zero counts as not yet computed, so a key whose string hashes to 0 is recomputed on
		// every call. Fields are read directly, so no storage is forced, and later key changes do
		// not alter a hash already cached. Example: dbId 3, applicationId "X" and dBLevel "T" hash
		// the string "-738043024_3X_T".
		if(hashCode==0){
			try{
				hashCode = new String("-738043024_"+dbd.getDBId()+applicationId+"_"+dBLevel).hashCode();
			} catch(Exception e){throw new RuntimeException(e.getMessage());}
		}
		return hashCode;
	}

	/**
	 * Create getDataBean method 
	 * This returns a Databean including all attributes values details and a primary key.
	 *
	 * @return DataBean
	 */
	public WarehouseDataBean getDataBean() throws Exception{
	 	return getDataBean(null);
	}

	/**
	 * Create getDataBean method 
	 * This returns a Databean including all attributes values details and a primary key.
	 *
	 * @return DataBean
	 */
	public WarehouseDataBean getWarehouseDataBean() throws Exception{
	 	return getDataBean(null);
	}

	/**
	 * Create getDataBean method 
	 * This returns a Databean including all attributes values details and a primary key.
	 *
	 * @return DataBean
	 */
	private WarehouseDataBean getDataBean(WarehouseDataBean bean) throws Exception{
    	if(bean == null) bean = new WarehouseDataBean();
		bean.setApplicationId(getApplicationId());
		bean.setDBLevel(getDBLevel());
		bean.setDescription(getDescription());
		bean.setLibrary(getLibrary());
		bean.setVersion(getVersion());
		return bean;
	}

	/** 
	 * Equals method
	 * @param object - other object to compare current instance to
	 * @return true - objects are equal, false - objects are not equal.
	 */
	public boolean equals(Object object){
		try{
			if((object == null)||(!(object instanceof Warehouse_Impl)))
				return false;

			Warehouse_Impl bo = (Warehouse_Impl)object;
			//Compare primary key fields
			if(bo.getApplicationId() == null){ if(getApplicationId() != null) return false;
			} else { if(!bo.getApplicationId().equals(getApplicationId())) return false;}
			if(bo.getDBLevel() == null){ if(getDBLevel() != null) return false;
			} else { if(!bo.getDBLevel().equals(getDBLevel())) return false;}

			// BO classes must be equal.
			if(bo.getClass() != this.getClass())
				return false;

			//Compare on database.
 			if(bo.getDBId() != getDBId())
				return false;

			return true;
		} catch(Exception e){ throw new RuntimeException(e.getMessage());}
	}

	/**
	 * Create update method 
	 * @exception Exception
	 */
	public void update(WarehouseDataBean bean) throws Exception{
		set(bean);
	}

	/**
	 * Create set method 
	 * @exception Exception
	 */
	public void set(WarehouseDataBean bean) throws Exception{
		preSet();
		// holdUpdate stays true while the five setters run, so they only mark the object dirty and
		// do not save one by one. It is restored in finally even if a setter fails, and the single
		// autoUpdate then writes all changes at once.
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			setApplicationId(bean.getApplicationId());
			setDBLevel(bean.getDBLevel());
			setDescription(bean.getDescription());
			setLibrary(bean.getLibrary());
			setVersion(bean.getVersion());
		} catch(Exception e){
			throw e;
		} finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}

	/**
	 * Saves Changes to the Business Object
	 * @exception Exception
	 */
	public void save() throws Exception{
		if(deleted) throw new InvalidStateException(-1, "Warehouse is deleted!");	
		if(!stored) insert();
		else if(dirty) update();

		updateDefered = false;
	}

	/**
	 * Stores changes to the record only where last update is matching!
	 */
	private void update() throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping(); 
		DBConnection dbc;

		// Determine the type of connection
		if(provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();

		// The old values from currentDBImage go into the WHERE clause, so the row is updated only
		// if every column still holds what was last read or written. This image is captured by
		// preSet before the first change.
		DBImage image = currentDBImage;
    	StringBuffer key = new StringBuffer("nl.quarara.dwh.db.Warehouse.save");
 		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			// The statement is built once per connection and then looked up by its key.
			if(prep == null){
				prep = dbc.getPreparedStatement(key.toString(), 
				" UPDATE "+provider.getPrefix() + pmd.getTableName(provider)+
				" SET "+pmd.getFieldName("ApplicationId", provider)+" = ? "+
				", "+pmd.getFieldName("DBLevel", provider)+" = ? "+
				", "+pmd.getFieldName("Description", provider)+" = ? "+
				", "+pmd.getFieldName("Library", provider)+" = ? "+
				", "+pmd.getFieldName("Version", provider)+" = ? "+
				" WHERE " +pmd.getFieldName("ApplicationId", provider) + " = ? "+
				" AND  "+pmd.getFieldName("DBLevel", provider) + " = ? "+
				" AND  "+pmd.getFieldName("Description", provider) + " = ? "+
				" AND  "+pmd.getFieldName("Library", provider) + " = ? "+
				" AND  "+pmd.getFieldName("Version", provider) + " = ? "
				);
			}
			// The first five parameters are the SET values and the next five are the WHERE values.
			// Both groups follow the column order of the SQL text, so the two must change
			// together.
			int parmIndex = 1;
			prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, dBLevel, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, library, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(version), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.dBLevel, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.library, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.version), mapping.getJDBCTypeFor("int"));
		   	// Zero rows means another user changed or removed the row since it was read.
		   	// rollback(true) restores the fields and both images to the transaction snapshot
		   	// before the exception is thrown.
		   	int n = prep.executeUpdate();
		   	if(n==0){
				rollback(true);
				throw new UpdateException("Warehouse modified by other user!", this);
		   	}
			updateDBImage();			
			dirty = false;
			stored = true;
			if(provider instanceof AtomicDBTransaction){
			  	if(!participatingInTransaction){
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
			  	}
			}
	   	}catch (Exception e){
			//Log it if not already a JSQLException!
			if(!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		}  finally {
		   	provider.returnConnection(dbc);
		}
	}

	/**
	 * Inserts the record with this object's current values.
	 */
	private void insert() throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping(); 
		DBConnection dbc;

		// Determine the type of connection
		if(provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();

 		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.Warehouse.insert");
			if(prep == null){
				prep = dbc.getPreparedStatement("nl.quarara.dwh.db.Warehouse.insert",
				"INSERT INTO "+provider.getPrefix() + pmd.getTableName(provider)+
				" ( "+pmd.getFieldName("ApplicationId", provider)+
				", "+pmd.getFieldName("DBLevel", provider)+
				", "+pmd.getFieldName("Description", provider)+
				", "+pmd.getFieldName("Library", provider)+
				", "+pmd.getFieldName("Version", provider)
				+") VALUES (?,?,?,?,?)");
			}
			prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(2, dBLevel, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, description, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, library, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, new Integer(version), mapping.getJDBCTypeFor("int"));
			prep.executeUpdate();

			// The image now matches the inserted row, so a later update can match on it.
			updateDBImage();			
			// stored is set after the transaction image has recorded the object as not stored, so
			// a rollback undoes the insert, and before the cache, so a getter reached from there
			// does not start a second insert through assureStorage. It is reset to false on any
			// failure.
			stored = true;
			dirty = false;
			DBPersistenceManager.cache(this);

			if(provider instanceof AtomicDBTransaction){
			  	if(!participatingInTransaction){
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
			  	}
			}
	   	} catch(CreateException e) {
			stored = false;
			throw e;
	   	} catch (Exception e){
			stored = false;
			Log.error(e.getMessage());
			throw e;
		}  finally {
		   	provider.returnConnection(dbc);
		}
	}

	/**
	 * Must be called before setting an attribute.
	 */
	public void preSet() throws Exception{
    	if(underConstruction) return;			
    	validateProvider();
		// The image is taken from the fields only once, before the first change to a stored
		// object. The setters call preSet before assigning, so the image keeps the values the
		// database holds.
		if(currentDBImage == null)
			if(stored) updateDBImage();
		dirty = true;
	}

	/**
	 * if BO uses an transactionProvider, check if whether it has been activated
	 */
	private void validateProvider() throws Exception{
    	ConnectionProvider provider = getConnectionProvider();
		if(provider instanceof AtomicDBTransaction)
			if(!((AtomicDBTransaction)provider).isActive())
				throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	}

	/**
	 * Updates the Backup Image
	 */
	protected void updateTransactionImage() throws Exception{
     	updateTransactionImage(false);	
	}

	/**
	 * Updates the Backup Image
	 */
	protected void updateTransactionImage(boolean force) throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		
		// Without force, only the first snapshot is kept, so the image holds the state from when
		// the object joined the transaction. commit forces a refresh to make the committed state
		// the new baseline. This requires currentDBImage to be set.
		if(((transactionImage == null) || force) && (provider instanceof AtomicDBTransaction)){
			if(transactionImage == null)
				// Image not yet created
				transactionImage = new TransactionImage();

			if(transactionImage.dbImage == null)
				// DBImage not yet created
				transactionImage.dbImage = new DBImage();

			// Set info
			transactionImage.dbImage.applicationId = currentDBImage.applicationId;
			transactionImage.dbImage.dBLevel = currentDBImage.dBLevel;
			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.library = currentDBImage.library;
			transactionImage.dbImage.version = currentDBImage.version;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	* Implementation for DBTransactionListener
	*/
	public void rollback(boolean includeBOFields)  throws Exception{
		if(relationalCache != null) relationalCache.clear();
		updateDefered = false;		
		// A null image means nothing was recorded for a transaction, so the fields are left as
		// they are; a delete() was all it did to this object, and the row is back.
		if(transactionImage == null){
			deleted = false;
			participatingInTransaction = false;
			return;
		}

		currentDBImage.applicationId = transactionImage.dbImage.applicationId;
		currentDBImage.dBLevel = transactionImage.dbImage.dBLevel;
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.library = transactionImage.dbImage.library;
		currentDBImage.version = transactionImage.dbImage.version;
		// When includeBOFields is false, only the database image is reset and the in-memory values
		// keep the caller's edits.
		if(includeBOFields){
			applicationId = transactionImage.dbImage.applicationId;
			dBLevel = transactionImage.dbImage.dBLevel;
			description = transactionImage.dbImage.description;
			library = transactionImage.dbImage.library;
			version = transactionImage.dbImage.version;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// An object that was not stored when the transaction began is dropped from the persistence
		// cache.
		if(!stored) DBPersistenceManager.removeFromCache(this);
	}

	/**
	* Implementation for DBTransactionListener
	*/
	public void commit() throws Exception{
		// A deleted object is evicted from the cache. Otherwise the committed values become the
		// new rollback snapshot.
		if(deleted)
			DBPersistenceManager.removeFromCache(this);
		else
			updateTransactionImage(true);				
		participatingInTransaction = false;
		updateDefered = false;		
	}

	/**
	 * Get PersistenceMetaData object related to this business object implementation.
	 */
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * isDeleted
	 */
	public boolean isDeleted(){
		return deleted;
	}

	/**
	 * Get id of database.
	 */
	public int getDBId(){
		return dbd.getDBId();
	}

	/**
	 * Get connection data related to this instance
	 */
	public DBData getDBData(){
		return dbd;
	}

	/**
	 * Check if the BO must use deferUpdates feature.
	 * @return - true: deferUpdates enabled, false: deferUpdates disabled
	 * @throws Exception 
	 */	
	protected boolean deferUpdate() throws Exception{
		// The object registers with an AtomicDBTransaction only once. After that it keeps
		// returning true until save, commit or rollback clears updateDefered. Without such a
		// transaction it returns false and changes are saved at once.
		if(!deferUpdates) return false;
		if(!updateDefered){
			ConnectionProvider provider = getConnectionProvider();
			if(provider instanceof AtomicDBTransaction){
			  	((AtomicDBTransaction)provider).setDeferedForUpdate(this);				
				updateDefered = true;			  					  	
			}
		}
		return updateDefered;			
	}
	
	/**
	 * Check if a specific relations is already queried once.
	 * @param relation - name to identify the cached relation to.
	 * @return boolean - false: not in cache, true: cached
	 */
	protected boolean isCachedRelation(String relation){
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	/**
	 * Add relational query object to cache.
	 */	
	public Object addCachedRelationObject(String relation, Object object){
		// With relation caching turned off, the object is returned without being stored.
		if(!cacheRelations) return object;
		if(relationalCache == null)
			relationalCache = new HashMap();
		// Lists are fixated before they go into the cache.
		if(object instanceof ArrayListImpl)
			((ArrayListImpl)object).fixate();
		relationalCache.put(relation,object);
		return object;
	}

	/**
	 * Get relational query object from cache.
	 * @param relation - name to identify the cached relation to.
	 * @return object - returns cached object
	 */
	protected Object getCachedRelationObject(String relation){
		if(relationalCache == null) return null;
		Object o = relationalCache.get(relation);
		// A cached business object deleted since caching reads as not cached.
		if(o instanceof BusinessObject_Impl){ //check cached BO when deleted in meantime
			return ((BusinessObject_Impl)o).isDeleted() ? null : o;
		} else if(o instanceof ArrayListImpl){ //check if cached array contains deleted business objects
			// A filtered copy is returned and the cached list stays as it was. x-- keeps the
			// element that shifts into the removed slot from being skipped.
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for(int x=0;x<list.size();x++)
				if(((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
			return list;
		}
		return o;
	}

	/**
	 * Remove relational query object from cache.
	 * @param relation - name to identify the cached relation to be removed to.
	 */
	public void clearCachedRelation(String relation){
		if(relationalCache != null) relationalCache.remove(relation);
	}

	/**
	 * private inner static class - object data image.
	 */
	private static final class DBImage implements Serializable{
	    private String applicationId;
    	private String dBLevel;
    	private String description;
    	private String library;
    	private int version;
	}

	/**
	 * private inner class - all object data for transaction purposes.
	 */
	private static final class TransactionImage implements Serializable{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
