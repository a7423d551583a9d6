/*
 * Persists one log row with a five-part key (schedule id, application id, two library names and
 * timestamp) plus a message and a severity, keeping the in-memory fields in step with a table
 * whose name and columns come from provider-specific metadata. Setters call preSet() to snapshot
 * the last known database values, change the field, then call autoUpdate(), which saves at once,
 * leaves the save to a transaction that registered the object for deferred update, or holds it
 * while set(bean) copies several fields. save() inserts an unstored object or issues an UPDATE
 * whose WHERE clause matches all seven columns against the snapshot, so a row changed elsewhere
 * yields zero rows and an UpdateException. With an AtomicDBTransaction provider the object
 * registers as a listener and keeps a transaction image that commit() moves forward and rollback()
 * restores. Reading any key field of an object not yet stored first triggers its insert through
 * assureStorage().
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.LogEntry;
import nl.quarara.dwh.db.LogEntryDataBean;
import nl.quarara.dwh.db.LogEntryPK;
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

public class LogEntry_Impl implements LogEntry,BusinessObject_Impl,DBTransactionListener
{
    /**
     * Name passed to DBData.getDefaultDBData by the no-argument constructor to select this
     * application's database data.
     */
    private static final String APPLICATION = "dwh";
    
    /**
     * Supplies the table name and the mapping from logical attribute names to column names for
     * each ConnectionProvider; every SQL statement and ResultSet read here is built from it.
     */
    private final static PersistenceMetaData pmd = PersistenceMetaDataLogEntry.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    /**
     * Always true, so autoUpdate() saves at once whenever no deferral or hold applies.
     */
    protected static final boolean autoUpdate = true;
    /**
     * When false, addCachedRelationObject keeps nothing and getCachedRelationObject therefore
     * returns null.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once from configuration; when true, deferUpdate() lets an AtomicDBTransaction provider
     * postpone saves.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * True once the object is registered with the transaction for a deferred save; assureStorage
     * then skips its insert, and save(), commit(), rollback() and a transactional delete() clear
     * it.
     */
    protected boolean updateDefered;
    /**
     * While true, autoUpdate() only marks the object dirty; set(bean) uses it to gather all field
     * changes into a single write.
     */
    protected boolean holdUpdate;
    protected boolean dirty;
    /**
     * True after a successful insert or a load from a ResultSet; save() uses it to choose between
     * INSERT and UPDATE.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * Set around the constructors' setter calls so preSet() and autoUpdate() return at once and
     * nothing is written while fields are filled.
     */
    protected boolean underConstruction;
    /**
     * Guards addListener so the object registers with the transaction at most once until commit or
     * rollback clears it.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode(); zero means not yet computed.
     */
    protected int hashCode;

    /**
    * Maps relation names to cached related objects.
    * For now we allow only two types of objects saved with a key in the HashMap: BusinessObject_Impl
    * and ArrayListImpl. This is because we allways have to check if the objects are deleted before
    * returning them. If the receiver modifies the collections or if the receiver is the calling
    * BusinessObject itself this is a problem since we don't want to clone these collections on every get().
    * The BusinessObject should take care when altering an ArrayListImpl son.
    */
    protected transient HashMap relationalCache;
    
    /**
     * State at the start of the current transaction (or at the last commit): restored by
     * rollback(), moved forward by commit().
     */
    private TransactionImage transactionImage;
    /**
     * Column values last known to be in the row; update() matches them in its WHERE clause.
     */
    private DBImage currentDBImage;

    protected DBData dbd;
    
    /**
     * The first five fields form the primary key; message and severity are plain data columns.
     */
    protected int scheduleId;
    protected String applicationId;
    protected String warehouseLib;
    protected String dataLib;
    protected Timestamp timestamp;
    protected String message;
    protected int severity;

    /********************************************* Constructors *********************************************/

    protected LogEntry_Impl() throws java.lang.Exception
    {
        // Uses the default database data for the application name above.
        this(DBData.getDefaultDBData(APPLICATION));
    }
    
    protected LogEntry_Impl(DBData _dbd) throws java.lang.Exception
    {
        dbd = _dbd;
        // Resets every field to its default before any value is applied.
        initializeTheImplementationClass();
    }

    protected LogEntry_Impl(DBData _dbd, int _scheduleId, String _applicationId, String _warehouseLib, String _dataLib, Timestamp _timestamp) throws java.lang.Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass();

        try
        {
            // Each setter's getter calls assureStorage, which reaches autoUpdate; this flag makes
            // that return so the constructor writes nothing, and the finally clears it even when a
            // setter throws.
            underConstruction = true;
            setScheduleId(_scheduleId);
            setApplicationId(_applicationId);
            setWarehouseLib(_warehouseLib);
            setDataLib(_dataLib);
            setTimestamp(_timestamp);
        }
        finally
        {
            underConstruction = false;
        }
    }

    protected LogEntry_Impl(DBData _dbd, LogEntryDataBean bean) throws java.lang.Exception
    {
        dbd = _dbd;
        // Compares the exact class name, so a subclass of LogEntryDataBean is rejected as well.
        if(!bean.getClass().getName().equals("nl.quarara.dwh.db.LogEntryDataBean"))
        {
            throw new IllegalArgumentException("JSQL: Tried to instantiate LogEntry with " + bean.getClass().getName() + "!! Use nl.quarara.dwh.db.LogEntryDataBean instead !");
        }
        
        initializeTheImplementationClass();

        try
        {
            underConstruction = true;
            setScheduleId(bean.getScheduleId());
            setApplicationId(bean.getApplicationId());
            setWarehouseLib(bean.getWarehouseLib());
            setDataLib(bean.getDataLib());
            setTimestamp(bean.getTimestamp());
            setMessage(bean.getMessage());
            setSeverity(bean.getSeverity());
        }
        finally
        {
            underConstruction = false;
        }
    }



    /**
     * Expects rs positioned on a row; since that row already exists the object counts as stored
     * and its first change issues an UPDATE.
     */
    public LogEntry_Impl(DBData _dbd, ResultSet rs) throws java.lang.Exception
    {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * Fields are reset to their defaults, then read by the column names mapped for this provider.
     * Clearing currentDBImage makes the next preSet() snapshot the freshly loaded values; while a
     * transaction image exists, commit and rollback read the DB image, so it takes them at once.
     */
    public void loadData(ResultSet rs) throws java.lang.Exception
    {
        initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();

        // Each column is read by the name the metadata maps for the current provider, not by
        // position.
        scheduleId = rs.getInt(pmd.getFieldName("ScheduleId",provider));
        applicationId = rs.getString(pmd.getFieldName("ApplicationId",provider));
        warehouseLib = rs.getString(pmd.getFieldName("WarehouseLib",provider));
        dataLib = rs.getString(pmd.getFieldName("DataLib",provider));
        timestamp = rs.getTimestamp(pmd.getFieldName("Timestamp",provider));
        message = rs.getString(pmd.getFieldName("Message",provider));
        severity = rs.getInt(pmd.getFieldName("Severity",provider));

        currentDBImage = null;
        if(transactionImage!=null) updateDBImage();
    }

    /**
     * Resolved anew on every call from dbd, never kept in a field.
     */
    protected ConnectionProvider getConnectionProvider() throws java.lang.Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }


    /********************************************* Public Methods *********************************************/

    public Object getPrimaryKey() throws java.lang.Exception
    {
        // Each key getter may insert an unsaved object first, so the returned key refers to a
        // written or deferred row.
        LogEntryPK key = new LogEntryPK();
        key.setScheduleId(getScheduleId());
        key.setApplicationId(getApplicationId());
        key.setWarehouseLib(getWarehouseLib());
        key.setDataLib(getDataLib());
        key.setTimestamp(getTimestamp());
        return key;
    }

    public int getScheduleId() throws java.lang.Exception
    {
        // On an unsaved object this inserts it (or registers it for a deferred save) before the
        // key value is returned.
        assureStorage();
        return scheduleId;
    }

    public String getApplicationId() throws java.lang.Exception
    {
        assureStorage();
        return applicationId;
    }

    public String getWarehouseLib() throws java.lang.Exception
    {
        assureStorage();
        return warehouseLib;
    }

    public String getDataLib() throws java.lang.Exception
    {
        assureStorage();
        return dataLib;
    }

    public Timestamp getTimestamp() throws java.lang.Exception
    {
        assureStorage();
        return timestamp;
    }

    public String getMessage() throws java.lang.Exception
    {
        // Unlike the key getters, this does not call assureStorage, so reading it never triggers
        // an insert.
        return message;
    }

    public int getSeverity() throws java.lang.Exception
    {
        return severity;
    }

    public void setScheduleId(int _scheduleId) throws java.lang.Exception
    {
        // The getter comparison can itself insert a new object first: setScheduleId(7) on a fresh,
        // non-deferred object inserts the row with scheduleId 0, then changes the field and saves
        // with UPDATE ... WHERE ScheduleId = 0 and the other columns matching.
        if(_scheduleId==getScheduleId()) return;
        preSet();
        scheduleId = _scheduleId;
        autoUpdate();
    }

    public void setApplicationId(String _applicationId) throws java.lang.Exception
    {
        // Null is stored as an empty string, so null and "" count as the same value and a setter
        // never leaves this field null.
        if(_applicationId==null) _applicationId="";
        if(_applicationId.equals(getApplicationId())) return;
        preSet();
        applicationId = _applicationId;
        autoUpdate();
    }

    public void setWarehouseLib(String _warehouseLib) throws java.lang.Exception
    {
        if(_warehouseLib==null) _warehouseLib="";
        if(_warehouseLib.equals(getWarehouseLib())) return;
        preSet();
        warehouseLib = _warehouseLib;
        autoUpdate();
    }

    public void setDataLib(String _dataLib) throws java.lang.Exception
    {
        if(_dataLib==null) _dataLib="";
        if(_dataLib.equals(getDataLib())) return;
        preSet();
        dataLib = _dataLib;
        autoUpdate();
    }

    public void setTimestamp(Timestamp _timestamp) throws java.lang.Exception
    {
        // Null is replaced by the same fixed default timestamp that
        // initializeTheImplementationClass uses.
        if(_timestamp==null) _timestamp=Timestamp.valueOf("2009-01-01 00:00:00");
        if(_timestamp.equals(getTimestamp())) return;
        preSet();
        timestamp = _timestamp;
        autoUpdate();
    }

    public void setMessage(String _message) throws java.lang.Exception
    {
        if(_message==null) _message="";
        if(_message.equals(getMessage())) return;
        preSet();
        message = _message;
        autoUpdate();
    }

    public void setSeverity(int _severity) throws java.lang.Exception
    {
        if(_severity==getSeverity()) return;
        preSet();
        severity = _severity;
        autoUpdate();
    }

    /********************************************* Initialization *********************************************/

    private void initializeTheImplementationClass() throws java.lang.Exception
    {

        // These defaults match those the setters substitute for null, so an untouched field and
        // one set to null look alike.
        scheduleId = 0;
        applicationId = "";
        warehouseLib = "";
        dataLib = "";
        timestamp = Timestamp.valueOf("2009-01-01 00:00:00");
        message = "";
        severity = 0;
    }

    protected void updateDBImage() throws java.lang.Exception
    {
        // Created on first use and reused afterwards; each call overwrites it with the current
        // field values.
        if(currentDBImage==null) currentDBImage = new DBImage();

        currentDBImage.scheduleId = scheduleId;
        currentDBImage.applicationId = applicationId;
        currentDBImage.warehouseLib = warehouseLib;
        currentDBImage.dataLib = dataLib;
        currentDBImage.timestamp = timestamp;
        currentDBImage.message = message;
        currentDBImage.severity = severity;
        // Takes a transaction snapshot only if none exists yet, so the transaction image keeps the
        // state from before the first change.
        updateTransactionImage();
    }


    /********************************************* Serialization *********************************************/

    private static final class DBImage implements Serializable
    {
        /**
         * Column values as last written to or read from the row; also the snapshot type held
         * inside TransactionImage.
         */
        private int scheduleId;
        private String applicationId;
        private String warehouseLib;
        private String dataLib;
        private Timestamp timestamp;
        private String message;
        private int severity;
    }

    /**
     * Pairs a copy of the DB image with the stored and deleted flags, so rollback() can restore
     * existence as well as values.
     */
    private static final class TransactionImage implements Serializable
    {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /************************************************ Private Methods **************************************************/

    private void autoUpdate() throws java.lang.Exception
    {
        // Constructors fill fields without touching the database.
        if(underConstruction) return;
        if(deleted)
        {
            // A deleted object accepts no further changes.
            throw new InvalidStateException("LogEntry is deleted!");
        }

        dirty = true;

        // If deferUpdate() registered the object with the transaction, the save is left to it;
        // otherwise it saves immediately unless a hold is active.
        if(!deferUpdate())
            if(autoUpdate && !holdUpdate) save();
    }

    public void assureStorage() throws java.lang.Exception
    {
        // Forces a write with holdUpdate lifted, so even inside set(bean) a key read on an unsaved
        // object inserts it; the caller's hold is restored afterwards.
        if(!stored && !updateDefered)
        {
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    public void delete () throws java.lang.Exception
    {
        // Repeated calls have no effect.
        if(deleted) return;
        // An unstored object has no row, so only the deleted flag is set.
        if(stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Joins the transaction as a listener so commit or rollback reaches the object; delete
            // itself takes no transaction image.
            if(!participatingInTransaction && provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction)provider).addListener( this );
                participatingInTransaction = true;
                // Clears the deferral flag, as the row is removed right away below.
                updateDefered = false;
            }

            LogEntryPK key = new LogEntryPK();
            key.setScheduleId(getScheduleId());
            key.setApplicationId(getApplicationId());
            key.setWarehouseLib(getWarehouseLib());
            key.setDataLib(getDataLib());
            key.setTimestamp(getTimestamp());
            ((LogEntryManager_Impl)LogEntryManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }

        deleted = true;
    }

    public void refreshData() throws java.lang.Exception
    {
        // Writes pending changes (or inserts an unsaved object) before reloading so they are not
        // discarded; throws if the object is deleted.
        save();
        // Drops cached relations so they are looked up again after the reload.
        relationalCache = null;
        ResultSet rs = null;

        try
        {
            rs = ((LogEntryManager_Impl)LogEntryManager_Impl.getInstance(dbd)).getResultSet((LogEntryPK)getPrimaryKey());
            loadData(rs);
        }
        catch(FinderException e)
        {
            // A missing row is reported as deletion by another user.
            throw new DeletedException("Deleted by other user");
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
                    // Close failures are only logged, so they do not replace the reload's result
                    // or exception.
                    Log.error(e.getMessage());
                }
            }
        }
    }

    public int hashCode()
    {
        // Computed once and cached; since zero also means not computed, a hash that really is zero
        // is recomputed on every call.
        if(hashCode==0)
        {
            try 
            {
                // Reads raw fields rather than getters so it never triggers an insert; combines a
                // fixed number, the database id and the five key fields, leaving out message and
                // severity as equals does.
                hashCode = new String(1198880065+
                    "_"+dbd.getDBId()+
                    scheduleId+"_"+
                    applicationId+"_"+
                    warehouseLib+"_"+
                    dataLib+"_"+
                    timestamp).hashCode();
            }
            catch(Exception e)
            {
                // hashCode cannot declare checked exceptions, so failures are wrapped.
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public LogEntryDataBean getDataBean() throws java.lang.Exception
    {
        // Both public bean getters delegate to the private overload with no bean, so each returns
        // a fresh one.
        return getDataBean(null);
    }

    public LogEntryDataBean getLogEntryDataBean() throws java.lang.Exception
    {
        return getDataBean(null);
    }

    private LogEntryDataBean getDataBean(LogEntryDataBean bean) throws java.lang.Exception
    {
        // The key getters below may insert an unsaved object before copying.
        if(bean==null) bean = new LogEntryDataBean();

        bean.setScheduleId(getScheduleId());
        bean.setApplicationId(getApplicationId());
        bean.setWarehouseLib(getWarehouseLib());
        bean.setDataLib(getDataLib());
        bean.setTimestamp(getTimestamp());
        bean.setMessage(getMessage());
        bean.setSeverity(getSeverity());

        return bean;
    }


    /************************************************ Compare BusinessObjects **************************************************/

    public boolean equals(Object object)
    {
        try
        {
            if(object==null || !(object instanceof LogEntry_Impl)) return false;

            LogEntry_Impl bo = (LogEntry_Impl)object;
            // Compares the five key fields through getters, which can insert either object if
            // unsaved; message and severity take no part.
            if(bo.getScheduleId() != getScheduleId()) return false;
            // Null-safe comparison, since fields loaded from a ResultSet may hold null.
            if(bo.getApplicationId()==null)
            {
                if(getApplicationId()!=null) return false;
            }
            else if(!bo.getApplicationId().equals(getApplicationId())) return false;
            if(bo.getWarehouseLib()==null)
            {
                if(getWarehouseLib()!=null) return false;
            }
            else if(!bo.getWarehouseLib().equals(getWarehouseLib())) return false;
            if(bo.getDataLib()==null)
            {
                if(getDataLib()!=null) return false;
            }
            else if(!bo.getDataLib().equals(getDataLib())) return false;
            if(bo.getTimestamp()==null)
            {
                if(getTimestamp()!=null) return false;
            }
            else if(!bo.getTimestamp().equals(getTimestamp())) return false;

            // Requires the exact same class, so a subclass instance never equals this one.
            if(bo.getClass()!=this.getClass()) return false;

            // Equal keys from different databases are still unequal.
            if(bo.getDBId()==this.getDBId()) return true;
        }
        catch(Exception e)
        {
            // equals cannot declare checked exceptions, so failures are wrapped.
            throw new RuntimeException(e.getMessage());
        }
        return false;
    }




    /**************************************************************************
      update methods
    **************************************************************************/

    /**
     * Update this LogEntry with the information in this bean.
     *
     * @param bean the bean holding the new values
     *
    **/
    public void update(LogEntryDataBean bean) throws java.lang.Exception
    {
        set(bean);
    }

    /**
     * Copy all fields from the bean to the LogEntry_Impl
    **/
    public void set(LogEntryDataBean bean) throws java.lang.Exception
    {
        // Runs once before any setter: checks the transaction, snapshots the DB image of a stored
        // object while fields still hold old values, and marks it dirty.
        preSet();

        boolean pre = holdUpdate;
        
        try
        {
            // Holds saves so each setter only changes its field; a bean differing in message and
            // severity yields one UPDATE after the loop instead of two.
            holdUpdate = true;
            setScheduleId(bean.getScheduleId());
            setApplicationId(bean.getApplicationId());
            setWarehouseLib(bean.getWarehouseLib());
            setDataLib(bean.getDataLib());
            setTimestamp(bean.getTimestamp());
            setMessage(bean.getMessage());
            setSeverity(bean.getSeverity());
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            // Restores the previous value rather than false, so an outer hold stays in force.
            holdUpdate = pre;
        }

        // One write (or deferral) for all copied fields; throws if the object is deleted.
        autoUpdate();
    }


    /**************************************************************************
      persistance methods
    **************************************************************************/

    public void save() throws java.lang.Exception
    {
        if(deleted) throw new InvalidStateException(-1, "LogEntry is deleted!");
        // Inserts when unstored; a stored object issues an UPDATE only when dirty, so a clean one
        // causes no SQL.
        if(!stored) insert();
        else if(dirty) update();
        // The pending write is done, so the deferral no longer applies.
        updateDefered = false;
    }

    private void update() throws java.lang.Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;

        // Inside a transaction the connection comes from getConnectionForUpdate(this), otherwise
        // from the provider; either way it is returned in the finally block.
        if(provider instanceof AtomicDBTransaction) dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();

        // Values the row should hold now; they drive the WHERE clause below.
        DBImage image = currentDBImage;

        StringBuffer key = new StringBuffer("nl.quarara.dwh.db.LogEntry.save");
        try
        {

            // Prepared statements are cached on the connection under this key; the SQL text is
            // built only when none is cached.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if(prep==null)
            {
                // SET writes all seven columns and WHERE requires all seven to equal the old
                // values, so a change by another writer to any column leaves no matching row.
                prep = dbc.getPreparedStatement(key.toString()," UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET " +
                    pmd.getFieldName("ScheduleId",provider)+" = ? , " +
                    pmd.getFieldName("ApplicationId",provider)+" = ? , " +
                    pmd.getFieldName("WarehouseLib",provider)+" = ? , " +
                    pmd.getFieldName("DataLib",provider)+" = ? , " +
                    pmd.getFieldName("Timestamp",provider)+" = ? , " +
                    pmd.getFieldName("Message",provider)+" = ? , " +
                    pmd.getFieldName("Severity",provider)+" = ?  WHERE " +
                    pmd.getFieldName("ScheduleId",provider)+" = ?  AND  " +
                    pmd.getFieldName("ApplicationId",provider)+" = ?  AND  " +
                    pmd.getFieldName("WarehouseLib",provider)+" = ?  AND  " +
                    pmd.getFieldName("DataLib",provider)+" = ?  AND  " +
                    pmd.getFieldName("Timestamp",provider)+" = ?  AND  " +
                    pmd.getFieldName("Message",provider)+" = ?  AND  " +
                    pmd.getFieldName("Severity",provider)+" = ? ");
            }

            // Indexes 1 to 7 fill the SET columns from the fields and 8 to 14 fill the WHERE
            // columns from the image; their order must match the SQL text.
            int parmIndex=1;
            prep.setObject(parmIndex++,new Integer(scheduleId),mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,applicationId,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,warehouseLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,dataLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,timestamp,mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++,message,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,new Integer(severity),mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,new Integer(image.scheduleId),mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,image.applicationId,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.warehouseLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.dataLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.timestamp,mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++,image.message,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,new Integer(image.severity),mapping.getJDBCTypeFor("int"));

            int n = prep.executeUpdate();
            // Zero rows means the row was changed or removed elsewhere; rollback(true) restores
            // fields and DB image from the transaction image before the UpdateException is thrown.
            if(n==0)
            {
                rollback(true);
                throw new UpdateException("LogEntry modified by other user!",this);
            }

            // The values just written become the DB image for the next WHERE clause.
            updateDBImage();
            dirty = false;
            stored = true;

            // Registers once so commit and rollback reach this object.
            if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener( this );
                participatingInTransaction = true;
            }
        }
        catch(java.lang.Exception e)
        {
            // Only exceptions other than JSQLException are logged before being rethrown.
            if(!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws java.lang.Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;

        if(provider instanceof AtomicDBTransaction) dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();

        try
        {
            // Uses the same per-connection statement cache as update(), under its own key.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.LogEntry.insert");
            if(prep==null)
            {
                prep = dbc.getPreparedStatement("nl.quarara.dwh.db.LogEntry.insert","INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( " +
                    pmd.getFieldName("ScheduleId",provider)+", " +
                    pmd.getFieldName("ApplicationId",provider)+", " +
                    pmd.getFieldName("WarehouseLib",provider)+", " +
                    pmd.getFieldName("DataLib",provider)+", " +
                    pmd.getFieldName("Timestamp",provider)+", " +
                    pmd.getFieldName("Message",provider)+", " +
                    pmd.getFieldName("Severity",provider)+") VALUES (?,?,?,?,?,?,?)");
            }

            // Positions 1 to 7 follow the column order of the INSERT text.
            prep.setObject(1,new Integer(scheduleId),mapping.getJDBCTypeFor("int"));
            prep.setObject(2,applicationId,mapping.getJDBCTypeFor("String"));
            prep.setObject(3,warehouseLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(4,dataLib,mapping.getJDBCTypeFor("String"));
            prep.setObject(5,timestamp,mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(6,message,mapping.getJDBCTypeFor("String"));
            prep.setObject(7,new Integer(severity),mapping.getJDBCTypeFor("int"));
            prep.executeUpdate();

            updateDBImage();
            // Set after the images are taken, so the transaction image records the object as not
            // stored and a rollback undoes the insert. Every failure path below resets it to false.
            stored = true;
            dirty = false;

            // cache it for later use
            DBPersistenceManager.cache(this);

            if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener( this );
                participatingInTransaction = true;
            }
        }
        catch(CreateException e)
        {
            // A CreateException is passed on without logging, other failures are logged; both
            // paths mark the object as not stored.
            stored = false;
            throw e;
        }
        catch(java.lang.Exception e)
        {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    public void preSet() throws java.lang.Exception
    {
        // Constructors fill fields without snapshots or checks.
        if(underConstruction) return;

        // Throws before any field changes when a transactional provider is inactive.
        validateProvider();

        // Only the first change after a load or write takes a snapshot, so later changes keep the
        // WHERE values matching the row; an unstored object gets its image from insert().
        if(currentDBImage==null)
        {
            if(stored) updateDBImage();
        }

        dirty = true;
    }

    private void validateProvider() throws java.lang.Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Providers that are not transactions always pass.
        if(provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive())
        {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

    protected void updateTransactionImage() throws java.lang.Exception
    {
        updateTransactionImage(false);
    }

    protected void updateTransactionImage(boolean force) throws java.lang.Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Without force an existing image is kept, holding the state from the first snapshot or
        // last commit; commit() passes true to move it forward.
        if(transactionImage==null || force)
        {
            // Nothing is recorded for non-transactional providers, leaving transactionImage null.
            if(provider instanceof AtomicDBTransaction)
            {
                if(transactionImage==null) transactionImage = new TransactionImage();
                if(transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
                transactionImage.dbImage.scheduleId = currentDBImage.scheduleId;
                transactionImage.dbImage.applicationId = currentDBImage.applicationId;
                transactionImage.dbImage.warehouseLib = currentDBImage.warehouseLib;
                transactionImage.dbImage.dataLib = currentDBImage.dataLib;
                transactionImage.dbImage.timestamp = currentDBImage.timestamp;
                transactionImage.dbImage.message = currentDBImage.message;
                transactionImage.dbImage.severity = currentDBImage.severity;
                transactionImage.stored = stored;
                transactionImage.deleted = deleted;
            }
        }
    }

    public void rollback(boolean includeBOFields) throws java.lang.Exception
    {
        // Cached relations may reflect rolled-back changes, so all are dropped.
        if(relationalCache!=null) relationalCache.clear();

        updateDefered = false;
        // Without a transaction image, a delete() is all the transaction did to this object: the
        // row is back, so the relation cache and the deferral, deleted and participation flags are
        // reset.
        if(transactionImage==null)
        {
            deleted = false;
            participatingInTransaction = false;
            return;
        }

        // The DB image returns to the transaction image so the next UPDATE's WHERE matches the row
        // as it was at transaction start.
        currentDBImage.scheduleId = transactionImage.dbImage.scheduleId;
        currentDBImage.applicationId = transactionImage.dbImage.applicationId;
        currentDBImage.warehouseLib = transactionImage.dbImage.warehouseLib;
        currentDBImage.dataLib = transactionImage.dbImage.dataLib;
        currentDBImage.timestamp = transactionImage.dbImage.timestamp;
        currentDBImage.message = transactionImage.dbImage.message;
        currentDBImage.severity = transactionImage.dbImage.severity;

        // With true the visible fields revert too, as update() requests after a conflict; with
        // false they keep their in-memory values.
        if(includeBOFields)
        {
            scheduleId = transactionImage.dbImage.scheduleId;
            applicationId = transactionImage.dbImage.applicationId;
            warehouseLib = transactionImage.dbImage.warehouseLib;
            dataLib = transactionImage.dbImage.dataLib;
            timestamp = transactionImage.dbImage.timestamp;
            message = transactionImage.dbImage.message;
            severity = transactionImage.dbImage.severity;
        }

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;

        // Leaves the transaction so a later change registers again.
        participatingInTransaction = false;

        // An object inserted during this transaction was cached by insert(); with its row gone it
        // is removed from the persistence cache.
        if(!stored)
        {
            // new object rollback
            DBPersistenceManager.removeFromCache(this);
        }
    }

    public void commit() throws java.lang.Exception
    {
        // A deleted object leaves the persistence cache; otherwise the committed state becomes the
        // baseline a later rollback returns to.
        if(deleted) DBPersistenceManager.removeFromCache(this);
        else updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }


    /**************************************************************************
      general methods, to allow for generic development
    **************************************************************************/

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

    protected boolean deferUpdate() throws java.lang.Exception
    {
        // When deferral is off in configuration, every autoUpdate saves at once.
        if(!deferUpdates) return false;

        // Registers only once; later calls return the flag unchanged, and a non-transactional
        // provider leaves it false.
        if(!updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            if(provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**************************************************************************
      Caching methods
    **************************************************************************/


    /**
     * This method can be used in the subclass to determine if we already loaded
     * it from the database.
     */
    protected boolean isCachedRelation(String relation)
    {
        // False both when nothing was cached and when the cache was never created.
        return (relationalCache==null) ? false : relationalCache.containsKey(relation);
    }

    /**
     * Stores an BusinessObject_Impl or an ArrayList of objects in the cache. 
     * The BusinessObject should take care when altering an ArrayListImpl son.
     */
    public Object addCachedRelationObject(String relation,Object object)
    {
        // With relation caching disabled the object is returned but not kept.
        if(!cacheRelations) return object;

        if(relationalCache==null) relationalCache = new HashMap();
        
        // Lists are fixated before storing, following the rule in the relationalCache comment
        // about altering an ArrayListImpl.
        if(object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
            
        // Replaces any earlier entry for the same relation.
        relationalCache.put(relation,object);
        return object;
    }

    /**
     * Gets the cached relational object.
     */
    protected Object getCachedRelationObject(String relation)
    {
        if(relationalCache==null) return null;
        Object o = relationalCache.get(relation);

        // A deleted cached object is reported as null, as though the relation were not set.
        if(o instanceof BusinessObject_Impl) return ((BusinessObject_Impl)o).isDeleted() ? null : o;
        if(o instanceof ArrayListImpl)
        {
            // Each element is cast to BusinessObject_Impl and dropped if deleted; x-- after a
            // removal re-checks the slot, so for [a, b, c] with b deleted, c moves to index 1 and
            // is checked next.
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            for(int x=0; x<list.size(); x++) if(((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
            return list;
        }
        // Other cached values come back unchanged, and an absent relation gives null.
        return o;
    }

    /**
     * Removes a BusinessObject_Impl or an ArrayList of objects from the cache.
     */
    public void clearCachedRelation(String relation)
    {
        // Afterwards isCachedRelation reports false for that relation.
        if(relationalCache!=null) relationalCache.remove(relation);
    }
}
