/*
 * Persists one schedule row (id, description, state, cron expression, last run time) as a business
 * object that holds the values in fields and writes them back through insert or optimistic update
 * statements. Each setter runs preSet, which checks that any transaction is active and snapshots
 * the last known database values, then autoUpdate, which marks the object dirty and saves at once
 * unless the update is held or deferred to the transaction. Inside an AtomicDBTransaction the
 * object registers itself as a listener and keeps a transaction image so rollback can restore the
 * values and flags seen when the snapshot was taken, and commit moves the snapshot forward. The
 * class also starts a data transfer for the schedule and asks the Quartz helper for its next run
 * time, following a cron value that links to another schedule.
 */
package nl.quarara.dwh.db.impl;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import nl.quarara.dwh.DataTransferrer;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderDataBean;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.quartz.QuartzHelper;

public class ScheduleHeader_Impl implements ScheduleHeader, nl.quarara.jsql.BusinessObject_Impl, nl.quarara.jsql.DBTransactionListener 
{

    /**
     * Application key used by the no-argument constructor to fetch the default DBData.
     */
    private static final String APPLICATION = "dwh";

    /**
     * Maps logical attribute names such as "Cron" to the table and column names of a given
     * connection provider; every SQL string and result-set read goes through it.
     */
    private static final nl.quarara.jsql.sql.PersistenceMetaData pmd = nl.quarara.dwh.db.impl.PersistenceMetaDataScheduleHeader.getInstance();

    private static final nl.quarara.jsql.sql.AttributeAccessor generalAccessor = new nl.quarara.jsql.sql.AttributeAccessor();

    protected static final boolean verbose = Log.debug ();
    protected static final org.w3c.dom.DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();

    protected static final boolean autoUpdate = true;
    /**
     * Both settings are read from DBConfig once, at class load, so a change needs a restart to
     * take effect.
     */
    protected static final boolean cacheRelations = nl.quarara.jsql.DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = nl.quarara.jsql.DBConfig.getDeferUpdates();

    /**
     * Lifecycle flags: stored means the row exists in the database, dirty means fields differ from
     * it, holdUpdate suppresses saves during a batch set, and underConstruction makes preSet and
     * autoUpdate return at once.
     */
    protected boolean updateDefered;
    protected boolean holdUpdate;
    protected boolean dirty;
    protected boolean stored;
    protected boolean deleted;
    protected boolean underConstruction;
    protected boolean participatingInTransaction;

    /**
     * Lazily computed hash; zero means not computed yet.
     */
    protected int hashCode;

    /**
     * Relation results keyed by relation name; cleared on rollback and refreshData.
     */
    protected transient java.util.HashMap relationalCache;

    /**
     * Snapshot of the database image and the stored and deleted flags, taken once per transaction;
     * rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Last values known to be in the database row; update uses them in its WHERE clause to detect
     * changes made by others.
     */
    private DBImage currentDBImage;

    protected DBData dbd;

    protected int scheduleId;
    protected String description;
    protected String state;
    protected String cron;
    protected java.sql.Timestamp lastRuntime;

    /**
     * Uses the default DBData of the application; the object starts with default field values and
     * is not stored.
     */
    protected ScheduleHeader_Impl () throws Exception
    {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected ScheduleHeader_Impl (final DBData _dbd) throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass ();
    }

    /**
     * Setting the id while under construction neither snapshots nor saves; the first later call to
     * getScheduleId will insert the row through assureStorage.
     */
    protected ScheduleHeader_Impl (final DBData _dbd, final int _scheduleId) throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass ();

        try
        {
            underConstruction = true;
            setScheduleId(_scheduleId);
        } 
        finally
        {
            underConstruction = false;
        }
    }

    protected ScheduleHeader_Impl (final DBData _dbd, final ScheduleHeaderDataBean bean) throws Exception
    {
        dbd = _dbd;

        // Compares the exact class name, so a subclass of the data bean is rejected too.
        if (!bean.getClass().getName().equals("nl.quarara.dwh.db.ScheduleHeaderDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate ScheduleHeader with " + bean.getClass().getName() + "!! Use nl.quarara.dwh.db.ScheduleHeaderDataBean instead !");

        initializeTheImplementationClass();

        try
        {
            underConstruction = true;
            setScheduleId(bean.getScheduleId());
            setDescription(bean.getDescription());
            setState(bean.getState());
            setCron(bean.getCron());
            setLastRuntime(bean.getLastRuntime());
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Builds an object for a row that already exists, so it is marked stored without inserting; no
     * database image exists until the first setter runs.
     */
    public ScheduleHeader_Impl (final DBData _dbd, final java.sql.ResultSet rs) throws Exception
    {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    public void loadData (final java.sql.ResultSet rs) throws Exception
    {
        // SET THE F-VALUES TO ENSURE F-PRIMITIVE FUNCTION BEHAVIOR
        initializeTheImplementationClass();

        final ConnectionProvider provider = getConnectionProvider();

        // Columns are read by their provider-specific names; a null timestamp or string from the
        // row is kept as null here, unlike in the setters.
        scheduleId = rs.getInt(pmd.getFieldName("ScheduleId",provider));
        description = rs.getString(pmd.getFieldName("Description",provider));
        state = rs.getString(pmd.getFieldName("State",provider));
        cron = rs.getString(pmd.getFieldName("Cron",provider));
        lastRuntime = rs.getTimestamp(pmd.getFieldName("LastRuntime",provider));
        // Clearing the image makes the next preSet take its snapshot from the freshly loaded
        // values. While a transaction image exists, commit and rollback read the image, so it
        // takes them at once.
        currentDBImage = null;
        if (transactionImage != null)
            updateDBImage ();
    }

    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider (dbd);
    }

    public Object getPrimaryKey () throws Exception
    { return new Integer(getScheduleId());
    }

    /**
     * Calling this on an unstored object can insert it, because assureStorage runs autoUpdate and
     * thus save.
     */
    public int getScheduleId () throws Exception
    { assureStorage();
        return scheduleId;
    }

    public String getDescription () throws Exception
    {
        return description;
    }

    public String getState () throws Exception
    {
        return state;
    }

    public String getCron () throws Exception
    {
        return cron;
    }

    public java.sql.Timestamp getLastRuntime () throws Exception
    {
        return lastRuntime;
    }

    /**
     * The comparison goes through getScheduleId, so on an unstored object it can trigger an insert
     * before the new id is written.
     */
    public void setScheduleId(final int _scheduleId) throws Exception
    {
        if(_scheduleId == getScheduleId())
            return;

        preSet();
        scheduleId = _scheduleId;
        autoUpdate();
    }

    public void setDescription (String _description) throws Exception
    {
        // Null is stored as an empty string, so passing null to an object whose value is already
        // empty changes nothing and does not mark it dirty; setState and setCron follow the same
        // rule.
        if(_description == null)
            _description = "";

        if(_description.equals(getDescription()))
            return;

        preSet();
        description = _description;
        autoUpdate();
    }

    public void setState (String _state) throws Exception
    {
        if(_state == null)
            _state = "";

        if(_state.equals(getState()))
            return;

        preSet();
        state = _state;
        autoUpdate();
    }

    public void setCron (String _cron) throws Exception
    {
        if(_cron == null)
            _cron = "";

        if(_cron.equals(getCron()))
            return;

        preSet();
        cron = _cron;
        autoUpdate();
    }

    public void setLastRuntime (java.sql.Timestamp _lastRuntime) throws Exception
    {
        // Null becomes the same fixed default timestamp used by initializeTheImplementationClass,
        // so a null input on a fresh object is a no-op.
        if(_lastRuntime == null)
            _lastRuntime = java.sql.Timestamp.valueOf ("2000-01-01 00:00:00");

        if(_lastRuntime.equals(getLastRuntime()))
            return;

        preSet();
        lastRuntime = _lastRuntime;
        autoUpdate();
    }

    private void initializeTheImplementationClass () throws Exception
    {
        // initialize the Implementation Class for this BO

        scheduleId = 0;
        description = "";
        state = "";
        cron = "";
        lastRuntime = java.sql.Timestamp.valueOf ("2000-01-01 00:00:00");
    }

    /**
     * Copies the current fields into the database image and then, on the first call in a
     * transaction, into the transaction image as well.
     */
    protected void updateDBImage () throws Exception
    {
        if (currentDBImage == null)
            currentDBImage = new DBImage ();
        currentDBImage.scheduleId = scheduleId;
        currentDBImage.description = description;
        currentDBImage.state = state;
        currentDBImage.cron = cron;
        currentDBImage.lastRuntime = lastRuntime;

        updateTransactionImage ();
    }



    /**
     * Marks the object dirty and saves immediately only when no deferral to the transaction and no
     * batch hold is in effect; a deleted object refuses any change.
     */
    private void autoUpdate () throws Exception
    {
        if(underConstruction)
            return;

        if(deleted)
            throw new InvalidStateException("ScheduleHeader is deleted!");

        dirty = true;
        if(!deferUpdate() && !holdUpdate)
            save();
    }

    /**
     * Forces an unstored object into the database: holdUpdate is cleared for the duration so even
     * a call from inside set() saves, and then restored. A pending deferred update counts as
     * storage.
     */
    public void assureStorage () throws Exception
    {
        if(stored || updateDefered)
            return;

        final boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }

    public void delete () throws Exception
    {
        if(deleted)
            return;

        if(stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            // The object registers with the transaction before the row is removed so that commit
            // and rollback are called for it later.
            if(!participatingInTransaction && (provider instanceof AtomicDBTransaction))
            {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            ((nl.quarara.dwh.db.impl.ScheduleHeaderManager_Impl)ScheduleHeaderManager_Impl.getInstance(dbd)).removeByPrimaryKey(getScheduleId());
        }
        // Set even when the row was never stored, so later setters throw and save refuses.
        deleted = true;
    }

    /**
     * Pending changes are saved first so the reload does not discard them, then the row is read
     * again by primary key.
     */
    public void refreshData () throws Exception
    {
        save();
        relationalCache = null;

        java.sql.ResultSet rs = null;

        try
        {
            rs = ((ScheduleHeaderManager_Impl)ScheduleHeaderManager_Impl.getInstance(dbd)).getResultSet((Integer)getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e)
        {
            // A missing row means another user removed it; the FinderException is turned into a
            // DeletedException.
            throw new nl.quarara.jsql.exception.DeletedException("Deleted by other user");
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e) { Log.error(e.getMessage()); }
            }
        }
    }

    public int hashCode ()
    {
        if (hashCode == 0)
        {
            try
            {
                // The key is a fixed number, an underscore, the database id and the id run
                // together; dbId 3 and scheduleId 42 give the string "1596921719_342". The value
                // is cached, so a later id change does not alter it.
                hashCode = (new String(1596921719 + "_" + dbd.getDBId() + scheduleId)).hashCode();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public ScheduleHeaderDataBean getDataBean () throws Exception {
        return getDataBean(null);
    }

    public ScheduleHeaderDataBean getScheduleHeaderDataBean () throws Exception {
        return getDataBean(null);
    }

    /**
     * Both public variants pass null, so a new bean is filled each time; reading the id can insert
     * an unstored object.
     */
    private ScheduleHeaderDataBean getDataBean (ScheduleHeaderDataBean bean) throws Exception
    {
        if(bean == null)
            bean = new ScheduleHeaderDataBean();

        bean.setScheduleId(getScheduleId());
        bean.setDescription(getDescription());
        bean.setState(getState());
        bean.setCron(getCron());
        bean.setLastRuntime(getLastRuntime());

        return bean;
    }

    /**
     * Objects are equal when id, exact runtime class and database id all match; any exception from
     * the getters becomes a RuntimeException.
     */
    public boolean equals (Object object)
    {
        try
        {
            if (object == null)
                return false;
            if (!(object instanceof ScheduleHeader_Impl))
                return false;
            ScheduleHeader_Impl bo = (ScheduleHeader_Impl)object;
            if (bo.getScheduleId() != getScheduleId())
                return false;
            if (bo.getClass() != this.getClass())
                return false;
            if (bo.getDBId() != getDBId())
                return false;
            else
                return true;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void update (final ScheduleHeaderDataBean bean) throws Exception
    { set (bean);
    }

    /**
     * Holds updates so the five setters only change fields, then saves once at the end; the
     * earlier hold value is restored so nested calls keep their own hold.
     */
    public void set (final ScheduleHeaderDataBean bean) throws Exception
    {
        preSet();
        boolean pre = holdUpdate;

        try
        {
            holdUpdate = true;
            setScheduleId(bean.getScheduleId());
            setDescription(bean.getDescription());
            setState(bean.getState());
            setCron(bean.getCron());
            setLastRuntime(bean.getLastRuntime());
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            holdUpdate = pre;
        }

        // Runs after the hold is lifted and marks the object dirty even when no value changed, so
        // a stored object issues one UPDATE.
        autoUpdate();
    }

    /**
     * Chooses insert for a new object and update only for a dirty stored one; a clean stored
     * object is left alone.
     */
    public void save() throws Exception
    {
        if(deleted)
            throw new InvalidStateException(-1, "ScheduleHeader is deleted!");
        if(!stored)
            insert();
        else if(dirty)
            update();
        updateDefered = false;
    }

    /**
     * Optimistic update: every column is set to the field value, but only where every column still
     * equals the database image, so a row changed by someone else matches nothing.
     */
    private void update () throws Exception
    {
        final ConnectionProvider provider = getConnectionProvider();
        final DBMapping mapping = provider.getDBMapping();
        final DBConnection dbc;

        if(provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();

        DBImage image = currentDBImage;

        StringBuffer key = new StringBuffer("nl.quarara.dwh.db.ScheduleHeader.save"); // prepared statement key

        try
        {
            // The statement is cached on the connection under the key and only built the first
            // time that connection sees it.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());

            if(prep == null)
            {
                // SU0 UPDATE + KEYS + USE UPDATE AS WHERE CLAUSE!

                StringBuilder s = new StringBuilder();
                s.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ");

                // SU1 UPDATE ALL FIELDS

                s.append(pmd.getFieldName("ScheduleId",provider)).append(" = ? ").append(", ");
                s.append(pmd.getFieldName("Description",provider)).append(" = ? ").append(", ");
                s.append(pmd.getFieldName("State",provider)).append(" = ? ").append(", ");
                s.append(pmd.getFieldName("Cron",provider)).append(" = ? ").append(", ");
                s.append(pmd.getFieldName("LastRuntime",provider)).append(" = ? ").append(" WHERE ");

                // SU2 KEYS

                s.append(pmd.getFieldName("ScheduleId",provider)).append(" = ? ").append(" AND  ");

                // SU3 USE DB CURRENT FIELD VALUES FOR WHERE CLAUSE

                s.append(pmd.getFieldName("Description",provider)).append(" = ? ").append(" AND  ");
                s.append(pmd.getFieldName("State",provider)).append(" = ? ").append(" AND  ");
                s.append(pmd.getFieldName("Cron",provider)).append(" = ? ").append(" AND  ");
                s.append(pmd.getFieldName("LastRuntime",provider)).append(" = ? ");

                prep = dbc.getPreparedStatement(key.toString(), s.toString());
            }

            // Parameters one to five are the new values, six to ten the database image values, in
            // the same column order as the SQL.
            int parmIndex = 1;

            // SP0 PARAMETERS FOR UPDATE
            // SP1 FOR ALL FIELDS

            prep.setObject(parmIndex++, new Integer(scheduleId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, state, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, cron, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, lastRuntime, mapping.getJDBCTypeFor("Timestamp"));

            // SP3 WHERE CLAUSE
            // SP4 PRIKEY VALUES FOR WHERE CLAUSE

            prep.setObject(parmIndex++, new Integer(image.scheduleId), mapping.getJDBCTypeFor("int")); //where

            // SP5 DB CURRENT FIELD VALUES FOR WHERE CLAUSE

            prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.state, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.cron, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.lastRuntime, mapping.getJDBCTypeFor("Timestamp"));

            // Zero rows updated means the row no longer matches the image; rollback(true) restores
            // fields from the transaction image before the exception is raised.
            int n = prep.executeUpdate();
            if(n == 0)
            {
                rollback(true);  // need to refresh data
                throw new UpdateException("ScheduleHeader modified by other user!", this);
            }

            // The new values become the database image, so the next update compares against what
            // was just written.
            updateDBImage ();
            dirty = false;
            stored = true;

            // add to current transaction if not already participating

            if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (Exception e)
        {
            if(!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Writes all five fields as a new row and registers the object in the persistence cache.
     */
    private void insert () throws Exception
    {
        final ConnectionProvider provider = getConnectionProvider();
        final DBMapping mapping = provider.getDBMapping();
        final DBConnection dbc;

        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();

        try
        {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.ScheduleHeader.insert");

            if(prep == null)
            {
                StringBuilder s = new StringBuilder();
                s.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ");
                s.append(pmd.getFieldName("ScheduleId",provider)).append(", ");
                s.append(pmd.getFieldName("Description",provider)).append(", ");
                s.append(pmd.getFieldName("State",provider)).append(", ");
                s.append(pmd.getFieldName("Cron",provider)).append(", ");
                s.append(pmd.getFieldName("LastRuntime",provider)).append(") VALUES (?,?,?,?,?)");

                prep = dbc.getPreparedStatement ("nl.quarara.dwh.db.ScheduleHeader.insert", s.toString());
            }

            prep.setObject(1, new Integer(scheduleId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, state, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, cron, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, lastRuntime, mapping.getJDBCTypeFor("Timestamp"));

            // The row count is not checked here; failures arrive as exceptions.
            prep.executeUpdate();

            updateDBImage ();
            // Marked stored after the transaction image has recorded the object as not stored, so a
            // rollback undoes the insert, and before the cache, so an assureStorage call from there
            // returns at once. Both catch blocks reset it, so a failed insert is tried again on the
            // next save.
            stored = true;
            dirty = false;

            DBPersistenceManager.cache (this);

            // add to current transaction if not already participating

            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener (this);
                participatingInTransaction = true;
            }
        }
        catch (CreateException e)
        {
            // A CreateException is rethrown without logging, any other exception is logged first.
            stored = false;
            throw e;
        }
        catch (Exception e)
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

    /**
     * Must run before a field changes: on a stored object without an image it snapshots the still
     * unchanged fields as the database image.
     */
    public void preSet () throws Exception
    {
        if(underConstruction)
            return;

        validateProvider();

        if (currentDBImage == null && stored)
            updateDBImage();

        dirty = true;
    }

    /**
     * Changes are refused when a transaction provider is set but not started.
     */
    private void validateProvider () throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction)
            if (!((AtomicDBTransaction)provider).isActive())
                throw new Exception ("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }

    protected void updateTransactionImage () throws Exception
    { updateTransactionImage (false);
    }

    /**
     * The first call in a transaction snapshots currentDBImage and the flags; later calls do
     * nothing unless forced. Nothing is kept for a non-transaction provider. currentDBImage must
     * already exist.
     */
    protected void updateTransactionImage (boolean force) throws Exception
    {
        final ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || force) && (provider instanceof AtomicDBTransaction))
        {
            if (transactionImage == null)
                transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null)
                transactionImage.dbImage = new DBImage();

            transactionImage.dbImage.scheduleId = currentDBImage.scheduleId;
            transactionImage.dbImage.description = currentDBImage.description;
            transactionImage.dbImage.state = currentDBImage.state;
            transactionImage.dbImage.cron = currentDBImage.cron;
            transactionImage.dbImage.lastRuntime = currentDBImage.lastRuntime;

            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * Called by the transaction on failure and by update on a conflict; includeBOFields also
     * resets the visible fields, otherwise only the database image is restored.
     */
    public void rollback (boolean includeBOFields) throws Exception
    {
        if (relationalCache != null)
            relationalCache.clear();

        updateDefered = false;

        // Without a snapshot a delete() is all the transaction did to this object: the row is
        // back, so the relation cache and the deferral, deleted and participation flags are reset.
        if(transactionImage == null)
        {
            deleted = false;
            participatingInTransaction = false;
            return;
        }

        currentDBImage.scheduleId = transactionImage.dbImage.scheduleId;
        currentDBImage.description = transactionImage.dbImage.description;
        currentDBImage.state = transactionImage.dbImage.state;
        currentDBImage.cron = transactionImage.dbImage.cron;
        currentDBImage.lastRuntime = transactionImage.dbImage.lastRuntime;

        if(includeBOFields)
        {
            scheduleId = transactionImage.dbImage.scheduleId;
            description = transactionImage.dbImage.description;
            state = transactionImage.dbImage.state;
            cron = transactionImage.dbImage.cron;
            lastRuntime = transactionImage.dbImage.lastRuntime;
        }

        // A snapshot taken before the first insert has stored false, so rolling back undoes the
        // insert and the object is dropped from the persistence cache.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        if(!stored)
            DBPersistenceManager.removeFromCache(this);
    }

    /**
     * After a successful commit a deleted object leaves the cache; otherwise the snapshot is
     * forced to the committed values, so a later rollback returns to them.
     */
    public void commit () throws Exception
    {
        if(deleted)
            DBPersistenceManager.removeFromCache(this);
        else
            updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }

    public nl.quarara.jsql.sql.PersistenceMetaData getPersistenceMetaData ()
    { return pmd;
    }

    public boolean isDeleted ()
    { return deleted;
    }

    public int getDBId ()
    { return dbd.getDBId();
    }

    public DBData getDBData ()
    { return dbd;
    }

    /**
     * Returns true while the object is handed to the active transaction through
     * setDeferedForUpdate; with a non-transaction provider or deferral switched off, saves happen
     * at once.
     */
    protected boolean deferUpdate() throws Exception
    {
        if (!deferUpdates)
            return false;

        if (!updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }

        return updateDefered;
    }

    protected boolean isCachedRelation (final String relation)
    { return (relationalCache == null ? false : relationalCache.containsKey(relation));
    }

    /**
     * With relation caching off the object is returned but not kept; lists are fixated before
     * being stored.
     */
    public Object addCachedRelationObject (final String relation, final Object object)
    {
        if (!cacheRelations)
            return object;
        if (relationalCache == null)
            relationalCache = new java.util.HashMap();
        if (object instanceof ArrayListImpl)
            ((ArrayListImpl)object).fixate();
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * Deleted business objects are hidden: a single one yields null, and lists are returned as a
     * copy without them.
     */
    protected Object getCachedRelationObject (final String relation)
    {
        if (relationalCache == null)
            return null;
        else
        {
            Object o = relationalCache.get(relation);
            if (o instanceof nl.quarara.jsql.BusinessObject_Impl)
            {
                return ((nl.quarara.jsql.BusinessObject_Impl)o).isDeleted() ? null : o;
            }
            else if (o instanceof ArrayListImpl)
            {
                ArrayList list = ((ArrayListImpl)o).getBaseCopy();
                for (int x=0; x<list.size(); x++)
                {
                    // The index is stepped back after a removal so the element that moved into
                    // this slot is checked; for [a, deleted b, c] x goes to 0 then 1 and c is
                    // tested.
                    if (((nl.quarara.jsql.BusinessObject_Impl)list.get(x)).isDeleted())
                        list.remove(x--);
                }
                return list;
            }
            else return o;
        }
    }

    public void clearCachedRelation (final String relation)
    {
        if (relationalCache != null)
            relationalCache.remove(relation);
    }

    /**
     * Holds one set of column values; used both as the database image and inside the transaction
     * image.
     */
    private final static class DBImage implements java.io.Serializable
    {
        private int scheduleId;
        private String description;
        private String state;
        private String cron;
        private java.sql.Timestamp lastRuntime;
    }

    /**
     * Pairs the database image with the stored and deleted flags as they were when the transaction
     * snapshot was taken.
     */
    private final static class TransactionImage implements java.io.Serializable
    {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     * Hands this schedule, the login helper and the manual flag to a DataTransferrer and runs its
     * transfer.
     */
    public void run(LoginHelper loginHelper, boolean manual) throws Exception 
    {
        new DataTransferrer(this, loginHelper, manual).transfer();
    }

    /**
     * Returns null when no date can be found, when any exception occurs, or when the state is "B".
     */
    public java.sql.Timestamp getNextRun() throws Exception 
    {
        java.util.Date date = null;

        try
        {
            // A cron value with the link prefix names another schedule by id, for example
            // "#@#LINKED_TO#@# 12" yields 12, and that schedule's next run is used instead.
            if(cron.startsWith("#@#LINKED_TO#@#"))
                date = QuartzHelper.getNextRun(ScheduleHeaderManagerFactory.getInstance().findByPrimaryKey(Integer.parseInt(cron.substring("#@#LINKED_TO#@#".length()).trim())));
            else
                date = QuartzHelper.getNextRun(this);
        }
        catch(Exception e) {}

        return (date == null || state.equals("B")) ? null : new java.sql.Timestamp(date.getTime());
    }

    /**
     * The local description shadows the field; the result is the id, or the id followed by " - "
     * and the description.
     */
    public String toString() 
    {
        String description = "";
        try
        {
            description = " - " + getDescription();
        }
        catch(Exception e) {}

        return scheduleId + description;
    }
}
