/*
 * Holds one row of a table with three string columns (application id, data library, SQL data
 * library), keyed by the first two, and keeps it in step with the database. Each setter calls
 * preSet, which snapshots the last known database values into currentDBImage, and then autoUpdate,
 * which calls save at once unless the object is under construction, held by a multi-field set, or
 * deferred to an AtomicDBTransaction. save inserts an object that is not yet stored, and otherwise
 * issues an UPDATE whose WHERE clause must match the snapshot. Under an AtomicDBTransaction the
 * object registers as a listener and keeps a TransactionImage, which commit moves forward and
 * rollback restores. A per-object relation cache holds related objects and hides deleted ones when
 * they are read.
 */
package nl.quarara.dwh.db.impl;

import com.ibm.as400.access.AS400;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.LibraryHelper;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkDataBean;
import nl.quarara.dwh.db.LinkPK;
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

/**
 * Carries the in-memory fields, the snapshot of what the database last held, and the flags that
 * decide when a change is written.
 */
public class Link_Impl implements Link, BusinessObject_Impl, DBTransactionListener {
    private static final String APPLICATION = "dwh";
    /**
     * Turns the logical names "ApplicationId", "Datalib" and "DatalibSql" into the table and
     * column names for a given connection provider.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataLink.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    /**
     * Read from DBConfig once at class load. If relation caching is off, addCachedRelationObject
     * stores nothing. If deferred updates are off, deferUpdate always returns false.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    /**
     * True while the object is registered with the transaction as deferred for update.
     * assureStorage skips its insert while this is set, and save, delete, commit and rollback
     * clear it.
     */
    protected boolean updateDefered;
    /**
     * While true, autoUpdate marks the object dirty but does not save. set(bean) uses it so three
     * field changes lead to one write.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate and cleared after a write. save issues an UPDATE for a stored
     * object only when this is true.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database, whether it was loaded from a result set or
     * inserted.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors fill the fields without
     * touching the database.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    /**
     * Zero means not yet computed. hashCode() fills it on its first call.
     */
    protected int hashCode;
    protected transient HashMap relationalCache;
    /**
     * State at the first write inside the current transaction. It stays null outside
     * AtomicDBTransaction providers.
     */
    private TransactionImage transactionImage;
    /**
     * Values the database is believed to hold. update() matches them in its WHERE clause.
     */
    private DBImage currentDBImage;
    protected DBData dbd;
    protected String applicationId;
    protected String datalib;
    protected String datalibSql;

    /**
     * Uses the default DBData for the "dwh" application.
     */
    protected Link_Impl() throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected Link_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    protected Link_Impl(DBData _dbd, String _applicationId, String _datalib) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            // Each setter's getter calls assureStorage, which also returns early here. The object
            // therefore leaves the constructor unstored and is inserted on its first
            // getApplicationId, getDatalib or set call.
            underConstruction = true;
            setApplicationId(_applicationId);
            setDatalib(_datalib);
        } finally {
            underConstruction = false;
        }
    }

    protected Link_Impl(DBData _dbd, LinkDataBean bean) throws Exception {
        dbd = _dbd;
        // Compares exact class names, so a subclass of LinkDataBean is rejected as well.
        if (!bean.getClass().getName().equals("nl.quarara.dwh.db.LinkDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate Link with " + bean.getClass().getName() + "!! Use nl.quarara.dwh.db.LinkDataBean instead !");
        initializeTheImplementationClass();

        try {
            underConstruction = true;
            setApplicationId(bean.getApplicationId());
            setDatalib(bean.getDatalib());
            setDatalibSql(bean.getDatalibSql());
        } finally {
            underConstruction = false;
        }
    }

    /**
     * this constructor is for BO Managers to instantiate BO's
     * @param _dbd specification for database actions
     * @param rs result set to import BO state
     * @throws Exception on any exception
     */
    public Link_Impl(DBData _dbd, ResultSet rs) throws Exception {
        // loadData first resets the fields, then reads the current row. Marking the object stored
        // afterwards makes later changes update the row instead of inserting it.
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();
        // rs must already be positioned on a row. rs.getString can return null for a SQL NULL
        // column, which equals() allows for.
        applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
        datalib = rs.getString(pmd.getFieldName("Datalib", provider));
        datalibSql = rs.getString(pmd.getFieldName("DatalibSql", provider));
        // Cleared so the next preSet takes its snapshot from the values just loaded. While a
        // transaction image exists, commit and rollback read the image, so it takes them now.
        currentDBImage = null;
        if (transactionImage != null)
            updateDBImage();
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public Object getPrimaryKey() throws Exception {
        // Built through the getters, so calling this on an unstored object can insert it first.
        LinkPK key = new LinkPK();

        key.setApplicationId(this.getApplicationId());
        key.setDatalib(this.getDatalib());

        return key;
    }

    // Get Methods ---------------------------------------------------------------------------------------------------------------
    public String getApplicationId() throws Exception {
        assureStorage();
        return applicationId;
    }

    public String getDatalib() throws Exception {
        assureStorage();
        return datalib;
    }

    public String getDatalibSql() throws Exception {
        // Unlike the other two getters this skips assureStorage, so reading it alone never
        // triggers an insert.
        return datalibSql;
    }

    // SET Methods ---------------------------------------------------------------------------------------------------------------
    public void setApplicationId(String _applicationId) throws Exception {
        // Null becomes "", so setters never store null. An equal value returns before preSet,
        // leaving dirty and the snapshot untouched.
        if (_applicationId == null) _applicationId = "";
        if (_applicationId.equals(this.getApplicationId()))
            return;
        preSet();
        applicationId = _applicationId;
        autoUpdate();
    }

    public void setDatalib(String _datalib) throws Exception {
        if (_datalib == null) _datalib = "";
        if (_datalib.equals(this.getDatalib()))
            return;
        preSet();
        datalib = _datalib;
        autoUpdate();
    }

    public void setDatalibSql(String _datalibSql) throws Exception {
        if (_datalibSql == null) _datalibSql = "";
        if (_datalibSql.equals(this.getDatalibSql()))
            return;
        preSet();
        datalibSql = _datalibSql;
        autoUpdate();
    }

    /**
     * Resets every field to "". Constructors call it, and so does loadData before it reads a row.
     */
    private void initializeTheImplementationClass() throws Exception {
        applicationId = "";
        datalib = "";
        datalibSql = "";
    }

    /**
     * Copies the live fields into the snapshot, then offers them to the transaction image, which
     * keeps only its first snapshot unless forced.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null)
            currentDBImage = new DBImage();
        currentDBImage.applicationId = applicationId;
        currentDBImage.datalib = datalib;
        currentDBImage.datalibSql = datalibSql;
        updateTransactionImage();
    }

    /**
     * A deleted object refuses changes. Otherwise the change is saved at once, unless updates are
     * deferred to the transaction or held by set(bean).
     */
    private void autoUpdate() throws Exception {
        if (underConstruction)
            return;
        if (deleted)
            throw new InvalidStateException("Link is deleted!");
        dirty = true;
        if (!deferUpdate() && !holdUpdate)
            save();
    }

    public void assureStorage() throws Exception {
        // Forces the insert of an unstored object even during set(bean), because holdUpdate is
        // cleared for this one call and then restored.
        if (!stored && !updateDefered){
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    /**
     * Registers with the transaction before removing the row, so rollback can undo the delete. An
     * unstored object is only flagged, and any later change or save on it then throws
     * InvalidStateException.
     */
    public void delete() throws Exception {
        if (deleted)
            return;
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            // stored is true here, so these getters do not insert again.
            LinkPK key = new LinkPK();
            key.setApplicationId(this.getApplicationId());
            key.setDatalib(this.getDatalib());
            ((LinkManager_Impl) LinkManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        deleted = true;
    }

    public void refreshData() throws Exception {
        // Writes pending changes first, and throws if the object is deleted. The relation cache is
        // dropped because related objects may have changed too.
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            // A FinderException means the row is no longer found by its key, and it is reported as
            // DeletedException.
            rs = ((LinkManager_Impl) LinkManager_Impl.getInstance(dbd)).getResultSet((LinkPK) this.getPrimaryKey());
            loadData(rs);
        } catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
        }
    }

    /**
     * Reads the fields directly, so no insert is triggered. Example: DB id 3, application id "A"
     * and datalib "B" hash the string "-791734483_3A_B". The result is cached, so later key
     * changes do not alter it.
     */
    public int hashCode() {
        if (hashCode == 0) {
            try {
                hashCode = new String(
                    "-791734483_" + dbd.getDBId() + applicationId + "_" + datalib
                ).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public LinkDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    public LinkDataBean getLinkDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * With a null argument a new bean is filled. The getters may insert an unstored object first.
     */
    private LinkDataBean getDataBean(LinkDataBean bean) throws Exception {
        if (bean == null)
            bean = new LinkDataBean();

        bean.setApplicationId(this.getApplicationId());
        bean.setDatalib(this.getDatalib());
        bean.setDatalibSql(this.getDatalibSql());

        return bean;
    }

    public boolean equals(Object object) {
        try {
            if (object == null || !(object instanceof Link_Impl))
                return false;
            Link_Impl bo = (Link_Impl) object;

            // Nulls can only come from loadData, because the setters turn null into "". Two nulls
            // count as equal.
            if (bo.getApplicationId() == null) {
                if (this.getApplicationId() != null)
                    return false;
            } else {
                if (!bo.getApplicationId().equals(this.getApplicationId()))
                    return false;
            }
            if (bo.getDatalib() == null) {
                if (this.getDatalib() != null)
                    return false;
            } else {
                if (!bo.getDatalib().equals(this.getDatalib()))
                    return false;
            }

            // Key fields, exact class and DB id must all match. Any checked exception, such as one
            // from a getter's insert, is rethrown unchecked.
            if (bo.getClass() != this.getClass())
                return false;
            if (bo.getDBId() == this.getDBId())
                return true;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        return false;
    }

    public void update(LinkDataBean bean) throws Exception {
        set(bean);
    }

    public void set(LinkDataBean bean) throws Exception {
        // A single snapshot is taken for all three fields. holdUpdate stops each setter from
        // saving, and its earlier value comes back in finally so an outer hold is kept. The final
        // autoUpdate then writes once.
        preSet();
        {
            boolean pre = holdUpdate;
            try {
                holdUpdate = true;
                setApplicationId(bean.getApplicationId());
                setDatalib(bean.getDatalib());
                setDatalibSql(bean.getDatalibSql());
            } catch (Exception e) {
                throw e;
            } finally {
                holdUpdate = pre;
            }

        }
        autoUpdate();
    }

    /**
     * Inserts an unstored object, updates a stored one only if it is dirty, and otherwise does
     * nothing. In every non-throwing case the deferral flag is cleared.
     */
    public void save() throws Exception {
        if (deleted)
            throw new InvalidStateException(-1, "Link is deleted!");
        if (!stored)
            insert();
        else if (dirty)
            update();
        updateDefered = false;
    }

    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();
        // preSet fills the snapshot of a stored object before its first change, so it holds the
        // values the row had before the edit.
        DBImage image = currentDBImage;

        // Update the properties
        StringBuffer key = new StringBuffer("nl.quarara.dwh.db.Link.save");
        try {
            // A null result means this connection does not yet know the statement under this key,
            // so it is built from the metadata and registered.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                prep = dbc.getPreparedStatement(
                    key.toString(),
                    " UPDATE " + provider.getPrefix() + pmd.getTableName(provider)
                        + " SET " + pmd.getFieldName("ApplicationId", provider) + " = ? "
                        + ", " + pmd.getFieldName("Datalib", provider) + " = ? "
                        + ", " + pmd.getFieldName("DatalibSql", provider) + " = ? "
                        + " WHERE " + pmd.getFieldName("ApplicationId", provider) + " = ? "
                        + " AND  " + pmd.getFieldName("Datalib", provider) + " = ? "
                        + " AND  " + pmd.getFieldName("DatalibSql", provider) + " = ? "
                );
            }
            // set the properties including the where clause
            int parmIndex = 1;
            prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, datalibSql, mapping.getJDBCTypeFor("String"));
            // Optimistic check: the row is updated only if all three columns still hold the
            // snapshot values.
            prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.datalibSql, mapping.getJDBCTypeFor("String"));
            int n = prep.executeUpdate();
            // Zero rows means the row was changed or removed elsewhere. The fields are rolled back
            // to the transaction image before the exception is thrown.
            if (n == 0) {
                this.rollback(true);
                throw new UpdateException("Link modified by other user!", this);
            }
            // The snapshot now matches the row just written, so the next update compares against
            // these values.
            updateDBImage();
            dirty = false;
            stored = true;

            // Registered after the first successful write, so the transaction can later call
            // commit or rollback on this object.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (Exception e) {
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            // Returned on success and on failure alike.
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();

        try {
            // Cached per connection under a fixed key, like the update statement.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.Link.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement(
                    "nl.quarara.dwh.db.Link.insert",
                    "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( "
                        + pmd.getFieldName("ApplicationId", provider) + ", "
                        + pmd.getFieldName("Datalib", provider) + ", "
                        + pmd.getFieldName("DatalibSql", provider) + ") VALUES (?,?,?)");
            }
            // Set the properties
            prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
            prep.setObject(2, datalib, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, datalibSql, mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();
            updateDBImage();
            // Set after the row is written and the transaction image has recorded the object as
            // not stored (so a rollback undoes the insert), but before the cache and transaction
            // reach the getters, whose assureStorage would insert again. Both catch blocks reset it.
            stored = true;
            dirty = false;
            // Added to the persistence cache only after the row exists.
            DBPersistenceManager.cache(this);

            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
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
     * Pre set hook
     */
    public void preSet() throws Exception {
        // Throws if an AtomicDBTransaction is set but not active, before any field changes. Only a
        // stored object without a snapshot takes one.
        if (underConstruction)
            return;
        validateProvider();
        if (currentDBImage == null && stored)
            updateDBImage();
        dirty = true;
    }

    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive())
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }

    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    protected void updateTransactionImage(boolean force) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // Without force, only the first snapshot in a transaction is kept, so rollback returns to
        // the state before the transaction's first write. commit passes true to move that point
        // forward.
        if ((transactionImage == null || force) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null)
                transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null)
                transactionImage.dbImage = new DBImage();
            // Copies from currentDBImage, which updateDBImage fills just before it calls this.
            transactionImage.dbImage.applicationId = currentDBImage.applicationId;
            transactionImage.dbImage.datalib = currentDBImage.datalib;
            transactionImage.dbImage.datalibSql = currentDBImage.datalibSql;
            transactionImage.stored = this.stored;
            transactionImage.deleted = this.deleted;
        }
    }

    /**
     * With includeBOFields false, only the snapshot and flags are reset and the live fields keep
     * their edits. update() passes true so a failed optimistic write also restores the fields.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null)
            relationalCache.clear();
        updateDefered = false;
        // With no transaction image, a delete() is all the transaction did to this object: the
        // row is back, so the flags it set are reset, and there is nothing else to restore.
        if (transactionImage == null) {
            deleted = false;
            participatingInTransaction = false;
            return;
        }
        // The snapshot returns to the transaction's starting values, so the next update matches
        // the row as it was before the transaction.
        currentDBImage.applicationId = transactionImage.dbImage.applicationId;
        currentDBImage.datalib = transactionImage.dbImage.datalib;
        currentDBImage.datalibSql = transactionImage.dbImage.datalibSql;
        if (includeBOFields) {
            applicationId = transactionImage.dbImage.applicationId;
            datalib = transactionImage.dbImage.datalib;
            datalibSql = transactionImage.dbImage.datalibSql;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object that was not stored when the transaction began leaves the persistence cache,
        // because its insert was undone.
        if (!stored)
            DBPersistenceManager.removeFromCache(this);
    }

    public void commit() throws Exception {
        // A deleted object leaves the persistence cache. Otherwise the transaction image is forced
        // to the current state, which becomes the new rollback point.
        if (deleted)
            DBPersistenceManager.removeFromCache(this);
        else
            updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDBId() {
        return dbd.getDBId();
    }

    public DBData getDBData() {
        return dbd;
    }

    protected boolean deferUpdate() throws Exception {
        // Deferral applies only when it is enabled in DBConfig and the provider is an
        // AtomicDBTransaction. The object registers once and returns true while deferred, so
        // autoUpdate skips save. Any other provider returns false, and the change is saved at
        // once.
        if (!deferUpdates)
            return false;
        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    protected boolean isCachedRelation(String relation) {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * When relation caching is off, nothing is stored and the object is handed back unchanged.
     * ArrayListImpl values are fixated before they are cached.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations)
            return object;
        if (relationalCache == null)
            relationalCache = new HashMap();
        if (object instanceof ArrayListImpl)
            ((ArrayListImpl) object).fixate();
        relationalCache.put(relation, object);
        return object;
    }

    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null)
            return null;
        Object o = relationalCache.get(relation);
        // A cached deleted object reads as absent.
        if (o instanceof BusinessObject_Impl)
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        if (o instanceof ArrayListImpl) {
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            // The decrement re-checks the same index after a removal. Example: [a, b (deleted),
            // c]: at x=1, b is removed and x drops to 0, then the loop advances to 1 and checks c.
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted())
                    list.remove(x--);
            }
            return list;
        }
        return o;
    }

    public void clearCachedRelation(String relation) {
        if (relationalCache != null)
            relationalCache.remove(relation);
    }

    /**
     * Column values as last written to or read from the database.
     */
    private final static class DBImage implements Serializable {
        private String applicationId;
        private String datalib;
        private String datalibSql;
    }

    /**
     * The snapshot plus the stored and deleted flags from the start of the transaction. rollback
     * restores all of them.
     */
    private final static class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    public String getDBLevel(AS400 as400) throws Exception {
        // Passes the two key fields to LibraryHelper. The getters may insert an unstored object
        // first.
        return LibraryHelper.getDataLibDBLevel(getApplicationId(), getDatalib(), as400, false);
    }
}
