/*
 * Keeps one row of a variable-value table in memory and writes it back through JDBC: five key
 * columns plus a value column, with table and column names taken from per-provider persistence
 * metadata. Each setter runs preSet, assigns the field, then calls autoUpdate, which marks the
 * object dirty and then saves at once, holds the save during a bulk set, or registers a deferred
 * write with an AtomicDBTransaction. save inserts an unstored row or updates a dirty one, with the
 * last known database values as the WHERE clause, so a concurrent change makes the update fail. As
 * a transaction listener, the object keeps a snapshot from the transaction start, which commit
 * moves forward and rollback restores. A per-object map also caches related objects and hides
 * deleted ones on read.
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.VariableValue;
import nl.quarara.dwh.db.VariableValueDataBean;
import nl.quarara.dwh.db.VariableValuePK;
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

public class VariableValue_Impl implements VariableValue, BusinessObject_Impl, DBTransactionListener 
{
	private static final String APPLICATION = "dwh";
	/**
	 * Supplies the table name and the per-provider column names used in every SQL statement and
	 * ResultSet read here.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataVariableValue.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    protected static final boolean autoUpdate = true;
    /**
     * When false, addCachedRelationObject returns objects without storing them, so the relation
     * cache stays empty.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When true, changes under an AtomicDBTransaction are not written at once; deferUpdate
     * registers the object with the transaction instead.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True while a deferred write is registered with the transaction; save, delete, commit and
	 * rollback clear it.
	 */
	protected boolean updateDefered = false;
	/**
	 * Set by set(bean) so the individual setters mark the object dirty without saving;
	 * assureStorage clears it for the length of its own call.
	 */
	protected boolean holdUpdate = false;
	/**
	 * Marks fields that may differ from the stored row; update only runs from save while this is
	 * true.
	 */
	protected boolean dirty = false;
	/**
	 * True once the row exists in the database: after loading from a ResultSet, or after a
	 * successful insert or update.
	 */
	protected boolean stored = false;
	protected boolean deleted = false;
	/**
	 * Set while constructors assign fields, so preSet and autoUpdate return at once and no SQL
	 * runs.
	 */
	protected boolean underConstruction = false;
	/**
	 * True once the object is registered as a listener with the current AtomicDBTransaction, so it
	 * is added only once; commit and rollback reset it.
	 */
	protected boolean participatingInTransaction = false;
    /**
     * Lazily computed hash; zero means it is not computed yet.
     */
    protected int hashCode = 0;
    /**
     * Related objects keyed by relation name; transient, so it is not serialized.
     */
    protected transient HashMap relationalCache;
    /**
     * Snapshot of the DB image and flags from the transaction start; only created under an
     * AtomicDBTransaction.
     */
    private TransactionImage transactionImage;
    /**
     * Row values as last read or written; they form the WHERE clause of update and the source of
     * the transaction snapshot.
     */
    private DBImage currentDBImage;
	/**
	 * Selects the database whose connection provider and id this object uses.
	 */
	protected DBData dbd;
    
    protected int scheduleId;
    protected String applicationId;
    protected String variableId;
    protected String warehouseLib;
    protected String datalib;
    protected String value;
	
	/**
	 * Uses the default database settings for this application's name.
	 */
	protected VariableValue_Impl() throws Exception
	{
		this(DBData.getDefaultDBData(APPLICATION));
	}
	
	/**
	 * Fields start at zero and empty strings; the object is neither stored nor dirty.
	 */
	protected VariableValue_Impl(DBData _dbd) throws Exception 
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}
	
    /**
     * Fills the five key fields without writing anything, and value stays empty. The row is
     * inserted only later, by save or by a key getter through assureStorage.
     */
    protected VariableValue_Impl(DBData _dbd, int _scheduleId, String _applicationId, String _variableId, String _warehouseLib, String _datalib) throws Exception 
    {
		dbd = _dbd;
		initializeTheImplementationClass();
        try{
            underConstruction = true;
            setScheduleId(_scheduleId);
            setApplicationId(_applicationId);
            setVariableId(_variableId);
            setWarehouseLib(_warehouseLib);
            setDatalib(_datalib);
        } finally {
            underConstruction = false;
        }
	}
	
	/**
	 * Like the key constructor, but it also copies value from the bean.
	 */
	protected VariableValue_Impl(DBData _dbd, VariableValueDataBean bean) throws Exception 
	{
		dbd = _dbd;
		// The class name must match exactly, so a subclass of the bean is rejected.
		if (!bean.getClass().getName().equals("nl.quarara.dwh.db.VariableValueDataBean"))
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate VariableValue with " + bean.getClass().getName() + "!! Use nl.quarara.dwh.db.VariableValueDataBean instead !");
		}
		initializeTheImplementationClass();
        try{
            underConstruction = true;
            setScheduleId(bean.getScheduleId());
            setApplicationId(bean.getApplicationId());
            setVariableId(bean.getVariableId());
            setWarehouseLib(bean.getWarehouseLib());
            setDatalib(bean.getDatalib());
            setValue(bean.getValue());
        } finally {
            underConstruction = false;
        }
	}
    
    /**
     * Builds an object for an existing row; no DB image exists until the first change calls
     * preSet.
     */
    public VariableValue_Impl(DBData _dbd, ResultSet rs) throws Exception
    {
		dbd = _dbd;
        loadData(rs);
        stored = true;
    }
    
   /**
    * Reads all six columns of the current row by their mapped names. It does not move the cursor,
    * so rs must already be on the row.
    */
   public void loadData(ResultSet rs) throws Exception
    {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        scheduleId = rs.getInt(pmd.getFieldName("ScheduleId", provider));
        applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
        variableId = rs.getString(pmd.getFieldName("VariableId", provider));
        warehouseLib = rs.getString(pmd.getFieldName("WarehouseLib", provider));
        datalib = rs.getString(pmd.getFieldName("Datalib", provider));
        value = rs.getString(pmd.getFieldName("Value", provider));
        // This drops the old baseline, so the values just read become the next one at preSet; at
        // once while a transaction image exists, as commit and rollback read the baseline.
        currentDBImage = null;
        if (transactionImage != null) updateDBImage();
    }
    
   protected ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    
	/**
	 * The key holds the five key columns; value is not part of it. Each getter may first write an
	 * unstored object through assureStorage.
	 */
	public Object getPrimaryKey() throws Exception
	{
		VariableValuePK key = new VariableValuePK();
		key.setScheduleId(getScheduleId());
		key.setApplicationId(getApplicationId());
		key.setVariableId(getVariableId());
		key.setWarehouseLib(getWarehouseLib());
		key.setDatalib(getDatalib());
		return key;
	}
	
	/**
	 * Reading any key field of an object not yet stored writes it first, or queues the write,
	 * through assureStorage; getValue skips this check.
	 */
	public int getScheduleId() throws Exception
    {
        assureStorage();
        return scheduleId;
    }
    
   public String getApplicationId() throws Exception
    {
        assureStorage();
        return applicationId;
    }
    
   public String getVariableId() throws Exception
    {
        assureStorage();
        return variableId;
    }
    
   public String getWarehouseLib() throws Exception
    {
        assureStorage();
        return warehouseLib;
    }
    
   public String getDatalib() throws Exception
    {
        assureStorage();
        return datalib;
    }
    
   public String getValue() throws Exception
    {
        return value;
    }
    
   /**
    * An unchanged value returns before preSet, so it neither marks the object dirty nor checks the
    * transaction. The comparison calls the getter, which can itself insert an unstored object.
    */
   public void setScheduleId(int _scheduleId) throws Exception
    {
        if (_scheduleId == getScheduleId()) return;
        preSet();
        scheduleId = _scheduleId;
        autoUpdate();
    }
    
   public void setApplicationId(String _applicationId) throws Exception
    {
        // Null is stored as an empty string, so null and "" count as the same value, and a set
        // never leaves a field null.
        if (_applicationId == null) _applicationId = "";
        if (_applicationId.equals(getApplicationId())) return;
        preSet();
        applicationId = _applicationId;
        autoUpdate();
    }
    
   public void setVariableId(String _variableId) throws Exception
    {
        if (_variableId == null) _variableId = "";
        if (_variableId.equals(getVariableId())) return;
        preSet();
        variableId = _variableId;
        autoUpdate();
    }
    
   public void setWarehouseLib(String _warehouseLib) throws Exception
    {
        if (_warehouseLib == null) _warehouseLib = "";
        if (_warehouseLib.equals(getWarehouseLib())) return;
        preSet();
        warehouseLib = _warehouseLib;
        autoUpdate();
    }
    
   public void setDatalib(String _datalib) throws Exception
    {
        if (_datalib == null) _datalib = "";
        if (_datalib.equals(getDatalib())) return;
        preSet();
        datalib = _datalib;
        autoUpdate();
    }
    
   public void setValue(String _value) throws Exception
    {
        if (_value == null) _value = "";
        if (_value.equals(getValue())) return;
        preSet();
        value = _value;
        autoUpdate();
    }
    
   /**
    * Defaults for an object with no data: zero and empty strings.
    */
   private void initializeTheImplementationClass() throws Exception
    {
        scheduleId = 0;
        applicationId = "";
        variableId = "";
        warehouseLib = "";
        datalib = "";
        value = "";
    }
    
   /**
    * Copies the live fields into the DB image, creating it on first use, then lets
    * updateTransactionImage take the transaction snapshot if none exists yet.
    */
   protected void updateDBImage() throws Exception
    {
        if (currentDBImage==null) currentDBImage = new DBImage();
        currentDBImage.scheduleId = scheduleId;
        currentDBImage.applicationId = applicationId;
        currentDBImage.variableId = variableId;
        currentDBImage.warehouseLib = warehouseLib;
        currentDBImage.datalib = datalib;
        currentDBImage.value = value;
        updateTransactionImage();
    }
    
   /**
    * The order matters. Construction skips everything, a deleted object rejects the change, and
    * dirty is set before the decision. If deferUpdate registers the object with the transaction,
    * nothing is written now; otherwise save runs unless holdUpdate is set.
    */
   private void autoUpdate() throws Exception
    {
        if (underConstruction) return;
        if (deleted) throw new InvalidStateException("VariableValue is deleted!");
        dirty = true;
        if (!deferUpdate())
            if (!holdUpdate) save();
    }
    
   /**
    * Makes sure an unstored object is written, or queued, before a key field is read. holdUpdate
    * is cleared around the call so that an ongoing set(bean) does not block the write. A stored
    * object, or one with a deferred write, returns at once.
    */
   public void assureStorage() throws Exception
    {
        if (stored) return;
        if (updateDefered) return;
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }
    
   /**
    * A second call returns early. Deleting an unstored object only sets the flag. For a stored
    * one, the object first registers with the transaction so rollback can reset the flag, and it
    * drops any deferred write. The row is then removed through the manager, by a key built from
    * the current fields.
    */
   public void delete() throws Exception
    {
        if (deleted) return;
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction){
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            VariableValuePK key = new VariableValuePK();
            key.setScheduleId(getScheduleId());
            key.setApplicationId(getApplicationId());
            key.setVariableId(getVariableId());
            key.setWarehouseLib(getWarehouseLib());
            key.setDatalib(getDatalib());
            ((VariableValueManager_Impl)VariableValueManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        deleted = true;
    }
    
    /**
     * Pending changes are saved before the row is read again, so they are not lost, and the
     * relation cache is dropped. A FinderException means the row is gone and becomes a
     * DeletedException. The ResultSet is closed even on failure, and close errors are only logged.
     */
    public void refreshData() throws Exception
    {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((VariableValueManager_Impl)VariableValueManager_Impl.getInstance(dbd)).getResultSet((VariableValuePK)getPrimaryKey());
            loadData(rs);
        } catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        } finally {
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
     * Hashes a fixed prefix, the database id and the five key fields, read directly without
     * assureStorage. The id and scheduleId are joined with no separator, so id 3 with schedule 12
     * and id 31 with schedule 2 give the same text; equals still tells them apart. A string whose
     * hash is 0 is hashed again on every call.
     */
    public int hashCode()
    {
        if (hashCode == 0) {
            try {
                hashCode = new String("-1522925950_"+dbd.getDBId()+scheduleId+"_"+applicationId+"_"+variableId+"_"+warehouseLib+"_"+datalib).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }
    
    public VariableValueDataBean getDataBean() throws Exception
    {
        return getDataBean(null);
    }
     
    public VariableValueDataBean getVariableValueDataBean() throws Exception
    {
        return getDataBean(null);
    }
     
    /**
     * Fills the given bean, or a new one for null; the key getters may write an unstored object
     * first.
     */
    private VariableValueDataBean getDataBean(VariableValueDataBean bean) throws Exception{
        if (bean == null) bean = new VariableValueDataBean();
        bean.setScheduleId(getScheduleId());
        bean.setApplicationId(getApplicationId());
        bean.setVariableId(getVariableId());
        bean.setWarehouseLib(getWarehouseLib());
        bean.setDatalib(getDatalib());
        bean.setValue(getValue());
        return bean;
    }
    
    /**
     * Equality uses the five key fields, the exact runtime class and the database id; value is
     * ignored. A null, which a ResultSet can put in a field, matches only null. Getter exceptions
     * become RuntimeException, since equals cannot throw checked ones.
     */
    public boolean equals(Object object)
    {
		try {
			if (object == null) return false;
			if (!(object instanceof VariableValue_Impl)) return false;
            VariableValue_Impl bo = (VariableValue_Impl)object;
            if (bo.getScheduleId() != getScheduleId()) return false;
            if (bo.getApplicationId() == null) {
                if (getApplicationId() != null) return false;
            } else if (!bo.getApplicationId().equals(getApplicationId())) return false;
            if (bo.getVariableId() == null) {
                if (getVariableId() != null) return false;
            } else if (!bo.getVariableId().equals(getVariableId())) return false;
            if (bo.getWarehouseLib() == null) {
                if (getWarehouseLib() != null) return false;
            } else if (!bo.getWarehouseLib().equals(getWarehouseLib())) return false;
            if (bo.getDatalib() == null) {
                if (getDatalib() != null) return false;
            } else if (!bo.getDatalib().equals(getDatalib())) return false;
			if (bo.getClass() != this.getClass()) return false;
			if (bo.getDBId() == getDBId()) return true;
            return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
   }
    
    /**
     * Same as set(bean).
     */
    public void update(VariableValueDataBean bean) throws Exception
    {
        set(bean);
    }
     
    /**
     * Applies all six fields with one write. preSet runs first to check the transaction and
     * snapshot the DB image. holdUpdate stops each setter from saving, and its earlier value is
     * restored in finally. The single autoUpdate at the end then saves or defers. Because preSet
     * marks the object dirty, that final step writes even when no field changed.
     */
    public void set(VariableValueDataBean bean) throws Exception
    {
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
            setScheduleId(bean.getScheduleId());
            setApplicationId(bean.getApplicationId());
            setVariableId(bean.getVariableId());
            setWarehouseLib(bean.getWarehouseLib());
            setDatalib(bean.getDatalib());
            setValue(bean.getValue());
        } catch(Exception e) {
            throw e;
        } finally {
            holdUpdate = pre;
        }
        autoUpdate();
    }
     
   /**
    * Insert if not stored, update if stored and dirty, nothing otherwise; a deleted object cannot
    * be saved. Clearing updateDefered afterwards lets the next change register a deferred write
    * again.
    */
   public void save() throws Exception
    {
        if (deleted) throw new InvalidStateException(-1, "VariableValue is deleted!");
        if (!stored) insert();
        else if (dirty) update();
        updateDefered = false;
    }
    
   /**
    * Writes all six columns, but only to the row that still holds the DB image values, then makes
    * the new values the baseline.
    */
   private void update() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        // Under a transaction the connection comes from getConnectionForUpdate(this), otherwise it
        // is a plain one; either way it is returned in finally.
        if (provider instanceof AtomicDBTransaction) dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();
        // The baseline set by preSet or by the last write; it supplies the WHERE values.
        DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.dwh.db.VariableValue.save");
        try {
            // Statements are cached per connection under this key, so the SQL text is built only
            // when the connection has none yet.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                // The WHERE clause matches the last stored image, so changes by others leave no row updated
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("ScheduleId", provider) + " = ? " + ", " + pmd.getFieldName("ApplicationId", provider) + " = ? " + ", " + pmd.getFieldName("VariableId", provider) + " = ? " + ", " + pmd.getFieldName("WarehouseLib", provider) + " = ? " + ", " + pmd.getFieldName("Datalib", provider) + " = ? " + ", " + pmd.getFieldName("Value", provider) + " = ? " + " WHERE " + pmd.getFieldName("ScheduleId", provider) + " = ? " + " AND  "+ pmd.getFieldName("ApplicationId", provider) + " = ? " + " AND  "+ pmd.getFieldName("VariableId", provider) + " = ? " + " AND  "+ pmd.getFieldName("WarehouseLib", provider) + " = ? " + " AND  "+ pmd.getFieldName("Datalib", provider) + " = ? " + " AND  "+ pmd.getFieldName("Value", provider) + " = ? ");
            }
            // Parameters 1 to 6 are the new values and 7 to 12 the baseline, in the column order
            // of the SQL.
            int parmIndex = 1;
            prep.setObject(parmIndex++, new Integer(scheduleId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, variableId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, warehouseLib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.scheduleId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.variableId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.warehouseLib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("String"));
            int n = prep.executeUpdate();
            // No matching row means the row changed since it was read. rollback(true) restores the
            // fields and the DB image from the transaction snapshot, if one exists, before the
            // exception is thrown.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("VariableValue modified by other user!", this);
            }
            // The written values become the baseline for the next update and, if none exists yet,
            // the transaction snapshot.
            updateDBImage();
            dirty = false;
            stored = true;
            // Registering lets the transaction call commit or rollback on this object; the flag
            // keeps it to one registration.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch(Exception e) {
            // JSQLException types such as UpdateException pass on unlogged; other errors are
            // logged, then rethrown.
            if (!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

   /**
    * Writes a new row with all six columns through a per-connection cached statement.
    */
   private void insert() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.VariableValue.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.dwh.db.VariableValue.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("ScheduleId", provider) + ", " + pmd.getFieldName("ApplicationId", provider) + ", " + pmd.getFieldName("VariableId", provider) + ", " + pmd.getFieldName("WarehouseLib", provider) + ", " + pmd.getFieldName("Datalib", provider) + ", " + pmd.getFieldName("Value", provider) + ") VALUES (?,?,?,?,?,?)");
            }
            prep.setObject(1, new Integer(scheduleId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, variableId, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, warehouseLib, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(6, value, mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();
            updateDBImage();
            // The object counts as stored once the row is written and the transaction image has
            // recorded it as not stored, so a rollback undoes the insert. Both catch blocks set it
            // back to false. A failed insert therefore leaves it unstored, and the next save tries
            // the insert again.
            stored = true;
            dirty = false;
            // Registers the new object in the persistence cache; rollback removes it again when
            // the snapshot shows it unstored.
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e) {
            stored = false;
            throw e;
        } catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }
    
    /**
     * Runs before each change. It fails if the transaction is set but not active. For a stored
     * object without a DB image, it records the still unchanged fields as the baseline that the
     * WHERE clause of update needs.
     */
    public void preSet() throws Exception
    {
        if (underConstruction) return;
        validateProvider();
        if (currentDBImage==null && stored) updateDBImage();
        dirty = true;
    }
    
   /**
    * Only an AtomicDBTransaction is checked; any other provider passes.
    */
   private void validateProvider() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction){
            if (!((AtomicDBTransaction)provider).isActive()) throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }
    
   /**
    * The non-forced form takes a snapshot only if none exists.
    */
   protected void updateTransactionImage() throws Exception
    {
        updateTransactionImage(false);
    }
    
   /**
    * A snapshot is kept only under an AtomicDBTransaction. Without force, it is taken once, on the
    * first image update, and so keeps the state from the transaction start. commit passes true to
    * move the baseline to the committed values.
    */
   protected void updateTransactionImage(boolean force) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || force) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null) transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.scheduleId = currentDBImage.scheduleId;
            transactionImage.dbImage.applicationId = currentDBImage.applicationId;
            transactionImage.dbImage.variableId = currentDBImage.variableId;
            transactionImage.dbImage.warehouseLib = currentDBImage.warehouseLib;
            transactionImage.dbImage.datalib = currentDBImage.datalib;
            transactionImage.dbImage.value = currentDBImage.value;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }
    
   /**
    * The relation cache and the defer flag are always cleared. Without a transaction snapshot, a
    * delete() is all the transaction did to this object: the row is back, so only the deleted and
    * participation flags are reset. With one, the DB image is reset, and the field values only when
    * includeBOFields is true. An object that was unstored at the snapshot is dropped from the
    * persistence cache.
    */
   public void rollback(boolean includeBOFields) throws Exception
    {
        if (relationalCache != null) relationalCache.clear();
        updateDefered = false;
        if (transactionImage == null) {
            deleted = false;
            participatingInTransaction = false;
            return;
        }
        // currentDBImage exists whenever a snapshot does, since the snapshot is taken from it.
        currentDBImage.scheduleId = transactionImage.dbImage.scheduleId;
        currentDBImage.applicationId = transactionImage.dbImage.applicationId;
        currentDBImage.variableId = transactionImage.dbImage.variableId;
        currentDBImage.warehouseLib = transactionImage.dbImage.warehouseLib;
        currentDBImage.datalib = transactionImage.dbImage.datalib;
        currentDBImage.value = transactionImage.dbImage.value;
        // With false, only the baseline moves back and the fields keep their edits.
        if (includeBOFields) {
            scheduleId = transactionImage.dbImage.scheduleId;
            applicationId = transactionImage.dbImage.applicationId;
            variableId = transactionImage.dbImage.variableId;
            warehouseLib = transactionImage.dbImage.warehouseLib;
            datalib = transactionImage.dbImage.datalib;
            value = transactionImage.dbImage.value;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object unstored at the snapshot was inserted in this transaction, so it leaves the
        // persistence cache.
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }
     
   /**
    * A deleted object leaves the persistence cache; otherwise the snapshot is forced to the
    * committed DB image. The snapshot object is kept, so later non-forced calls leave this
    * baseline in place for the next transaction.
    */
   public void commit() throws Exception
    {
        if (deleted) DBPersistenceManager.removeFromCache(this);
        else updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }
    
   public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }
    
   public boolean isDeleted()
    {
        return deleted;
    }
    
   public int getDBId()
    {
        return dbd.getDBId();
    }
    
   public DBData getDBData()
    {
        return dbd;
    }
    
   /**
    * Returns true when the write is deferred, and always false while deferral is off. Otherwise
    * the object registers with an AtomicDBTransaction once, until updateDefered is cleared. With
    * any other provider it returns false, and autoUpdate saves at once.
    */
   protected boolean deferUpdate() throws Exception
    {
        if (!deferUpdates) return false;
        if (!updateDefered){
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction){
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    } 
    
    /**
     * Only reports whether the key is present, so a relation cached as null counts as cached.
     */
    protected boolean isCachedRelation(String relation)
    {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }
    
    /**
     * Lists are fixated before they are stored. The object is returned either way, so a caller can
     * wrap a lookup in this call.
     */
    public Object addCachedRelationObject(String relation, Object object)
    {
        if (!cacheRelations) return object;
        if (relationalCache == null) relationalCache = new HashMap();
        if (object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
        relationalCache.put(relation, object);
        return object;
    }
    
    /**
     * Deleted objects are hidden: a deleted single object reads as null, and a list is returned as
     * its base copy with deleted members removed. Example: [A, B deleted, C] gives [A, C]; after B
     * is removed at index 1, x-- makes the loop check C, now at that same index.
     */
    protected Object getCachedRelationObject(String relation)
    {
        if (relationalCache == null) return null;
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl)o).isDeleted()?null:o;
        } else if (o instanceof ArrayListImpl) {
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            for(int x=0;x<list.size();x++)
                if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
            return list;
        }
        return o;
    }
    
    /**
     * Removes one relation, so isCachedRelation reports false for it.
     */
    public void clearCachedRelation(String relation)
    {
        if (relationalCache != null) relationalCache.remove(relation);
    }
    
    /**
     * Column values as last read from or written to the database.
     */
    private static final class DBImage implements Serializable 
    {
    	private int scheduleId;
    	private String applicationId;
    	private String variableId;
    	private String warehouseLib;
    	private String datalib;
    	private String value;
    }

    /**
     * State at a transaction start: the DB image plus the stored and deleted flags, which rollback
     * restores.
     */
    private static final class TransactionImage implements Serializable 
    {
    	private DBImage dbImage;
    	boolean stored;
    	boolean deleted;
    }
}
