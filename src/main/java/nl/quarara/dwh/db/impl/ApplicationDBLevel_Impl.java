/*
 * Maps one table row holding an application id, a DB level and a description onto a Java object
 * and writes changes back through JDBC; the first two columns form the key. Each setter runs
 * preSet and then autoUpdate, which saves at once, hands the save to the transaction, or waits
 * while holdUpdate is set. save inserts an unsaved object or runs an optimistic UPDATE whose WHERE
 * clause matches the values last stored in DBImage. Inside an AtomicDBTransaction the object
 * registers as a listener, and a TransactionImage keeps the values and flags that rollback
 * restores and commit replaces. Reading either key field of an unsaved object inserts it unless
 * its save is deferred.
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDBLevelDataBean;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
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

public class ApplicationDBLevel_Impl
implements ApplicationDBLevel, BusinessObject_Impl, DBTransactionListener {

  /**
   * Application name used to pick the default DBData in the no-argument constructor.
   */
  private static final String APPLICATION = "dwh";
  /**
   * Shared metadata that resolves the logical column names used here into table and field names
   * for each connection provider.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataApplicationDBLevel.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once at class load; when false, addCachedRelationObject stores nothing.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When false, deferUpdate always returns false and every change is saved at once unless held.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  /**
   * True once the active transaction has been asked to save this object later; save, commit,
   * rollback and delete clear it.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save, which lets set share one save
   * across three setters.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * True when a row for the current key is known to exist; save uses it to choose between insert
   * and update.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Set only inside constructors, so setters skip preSet and autoUpdate while the initial values
   * are filled in.
   */
  protected boolean underConstruction;
  /**
   * True while this object is registered as a listener of the current transaction, so it is added
   * only once.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached hash; zero means it has not been computed yet.
   */
  protected int hashCode;
  /**
   * Maps a relation name to a cached related object or list; transient, so it is not carried
   * through serialization.
   */
  protected transient HashMap relationalCache;

  /**
   * Values and flags as of the first change in the transaction or the last commit; rollback
   * restores them.
   */
  private TransactionImage transactionImage;
  /**
   * Values last known to be in the database row; the UPDATE matches its WHERE clause against them.
   */
  private DBImage currentDBImage;
  protected DBData dbd;
  protected String applicationId;
  protected String dBLevel;
  protected String description;

  protected ApplicationDBLevel_Impl() throws Exception {

    this(DBData.getDefaultDBData(APPLICATION));

  }

  /**
   * Creates an empty, unsaved object with all fields set to empty strings.
   */
  protected ApplicationDBLevel_Impl(DBData _dbd) throws Exception {

    dbd = _dbd;
    initializeTheImplementationClass();

  }

  protected ApplicationDBLevel_Impl(DBData _dbd, String _applicationId, String _dBLevel) throws Exception {

    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // During construction the setters neither check the transaction nor save; the row is written
      // later, when save runs or a key getter calls assureStorage.
      underConstruction = true;

      setApplicationId(_applicationId);
      setDBLevel(_dBLevel);

    } finally {
      underConstruction = false;
    }

  }

  protected ApplicationDBLevel_Impl(DBData _dbd
                                  , ApplicationDBLevelDataBean bean) throws Exception {

    dbd = _dbd;

    // Compares the exact class name, so a subclass of the data bean is rejected too.
    if (!bean.getClass().getName().equals("nl.quarara.dwh.db.ApplicationDBLevelDataBean"))
      throw new IllegalArgumentException("JSQL: Tried to instantiate ApplicationDBLevel with "
                                       + bean.getClass().getName()
                                       + "!! Use nl.quarara.dwh.db.ApplicationDBLevelDataBean instead !");

    initializeTheImplementationClass();
    try {
      underConstruction = true;

      setApplicationId(bean.getApplicationId());
      setDBLevel(bean.getDBLevel());
      setDescription(bean.getDescription());

    } finally {
      underConstruction = false;
    }

  }

  public ApplicationDBLevel_Impl(DBData _dbd, ResultSet rs) throws Exception {

    dbd = _dbd;
    loadData(rs);
    // Set after loadData, so the object counts as an existing row and the next save becomes an
    // UPDATE.
    stored = true;

  }

  public void loadData(ResultSet rs) throws Exception {

    // Resets every field to an empty string before the columns are read.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();

    // Column labels come from the metadata for this provider rather than from fixed strings.
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    dBLevel = rs.getString(pmd.getFieldName("DBLevel", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));

    // Clearing the image makes the next preSet capture these freshly loaded values. While a
    // transaction image exists, commit and rollback read the image, so it captures them now.
    currentDBImage = null;
    if (transactionImage != null) {
      updateDBImage();
    }

  }

  protected ConnectionProvider getConnectionProvider() throws Exception {

    return DBPersistenceManager.getConnectionProvider(dbd);

  }

  /**
   * Built through the key getters, so calling this on an unsaved object can insert it first.
   */
  public Object getPrimaryKey() throws Exception {

    ApplicationDBLevelPK key = new ApplicationDBLevelPK();

    key.setApplicationId(getApplicationId());
    key.setDBLevel(getDBLevel());

    return key;

  }

  public String getApplicationId() throws Exception {

    // assureStorage may insert an unsaved row before the key is returned; getDescription does not
    // do this.
    assureStorage();
    return applicationId;

  }

  public String getDBLevel() throws Exception {

    assureStorage();
    return dBLevel;

  }

  public String getDescription() throws Exception {

    return description;

  }

  public void setApplicationId(String _applicationId) throws Exception {

    // Null is stored as an empty string, the same as the initial value, so null and an empty
    // string count as equal here.
    if (_applicationId == null)
        _applicationId = "";

    // An unchanged value skips preSet and the save, so the object does not become dirty. The
    // comparison goes through getApplicationId, which may first insert an unsaved object.
    if (_applicationId.equals(getApplicationId())) {
      return;
    }

    // preSet runs before the assignment so the DB image still holds the old key for the WHERE
    // clause of the UPDATE.
    preSet();

    applicationId = _applicationId;
    autoUpdate();

  }

  public void setDBLevel(String _dBLevel) throws Exception {

    if (_dBLevel == null)
        _dBLevel = "";

    if (_dBLevel.equals(getDBLevel())) {
      return;
    }

    preSet();

    dBLevel = _dBLevel;
    autoUpdate();

  }

  public void setDescription(String _description) throws Exception {

    if (_description == null)
        _description = "";

    if (_description.equals(getDescription())) {
      return;
    }

    preSet();

    description = _description;
    autoUpdate();

  }

  private void initializeTheImplementationClass() throws Exception {

    applicationId = "";
    dBLevel = "";
    description = "";

  }

  /**
   * Copies the current fields into the DB image, creating it if needed, and then lets the
   * transaction image take its first snapshot.
   */
  protected void updateDBImage() throws Exception {

    if (currentDBImage == null) {
      currentDBImage = new DBImage();
    }

    currentDBImage.applicationId = applicationId;
    currentDBImage.dBLevel = dBLevel;
    currentDBImage.description = description;

    updateTransactionImage();

  }

  private void autoUpdate() throws Exception {

    if (underConstruction) return;

    if (deleted) {
      throw new InvalidStateException("ApplicationDBLevel is deleted!");
    }

    dirty = true;

    // Saves immediately only when the change is neither deferred to the transaction nor held;
    // otherwise dirty stays true until save runs.
    if (!deferUpdate() && !holdUpdate) {
      save();
    }

  }

  /**
   * Writes an unsaved object now unless its save was deferred. The hold is lifted for this call,
   * so even a change in progress under set forces the insert.
   */
  public void assureStorage() throws Exception {

    if (!stored) {
      if (!updateDefered) {
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
      }
    }

  }

  public void delete() throws Exception {

    if (deleted) {
     return;
    }
    // Only a stored row needs a DELETE; an unsaved object is just flagged.
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      // Registering lets the transaction call commit or rollback on this object after the delete.
      if (!participatingInTransaction
          && provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }

      ApplicationDBLevelPK key = new ApplicationDBLevelPK();
      key.setApplicationId(getApplicationId());
      key.setDBLevel(getDBLevel());
      ((ApplicationDBLevelManager_Impl)ApplicationDBLevelManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);

    }
    // Set even when no row existed, so any later save or autoUpdate throws.
    deleted = true;

  }

  public void refreshData() throws Exception {

    // Pending changes are written first so the reload cannot discard them; on a deleted object
    // save throws instead.
    save();

    // Related objects may also have changed in the database, so the cache is dropped.
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((ApplicationDBLevelManager_Impl)ApplicationDBLevelManager_Impl.getInstance(dbd)).getResultSet((ApplicationDBLevelPK)getPrimaryKey());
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

  public int hashCode() {
    // Computed lazily from a fixed prefix, the database id and both key fields, which are read
    // directly without assureStorage, so hashing never inserts a row. For example, db id 3 and key
    // (app, DEV) give the prefix followed by _3app_DEV.
    if (hashCode == 0) {
      try {
        hashCode = new String("-11340727" + "_"
                            + dbd.getDBId()
                            + applicationId + "_"
                            + dBLevel).hashCode();
      } catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public ApplicationDBLevelDataBean getDataBean() throws Exception {

    return getDataBean(null);

  }

  public ApplicationDBLevelDataBean getApplicationDBLevelDataBean() throws Exception {

    return getDataBean(null);

  }

  /**
   * Fills the given bean, or a new one when it is null; both public overloads pass null.
   */
  private ApplicationDBLevelDataBean getDataBean(ApplicationDBLevelDataBean bean) throws Exception {

    if (bean == null) {
      bean = new ApplicationDBLevelDataBean();
    }

    bean.setApplicationId(getApplicationId());
    bean.setDBLevel(getDBLevel());
    bean.setDescription(getDescription());

    return bean;

  }

  public boolean equals(Object object) {

    try {
      if (object == null || !(object instanceof ApplicationDBLevel_Impl)) {
        return false;
      }
      ApplicationDBLevel_Impl bo = (ApplicationDBLevel_Impl)object;

      // Key fields are compared through the getters, so comparing unsaved objects can insert them.
      if (bo.getApplicationId() == null) {
        if (getApplicationId() != null) {
          return false;
        }
      } else if (!bo.getApplicationId().equals(getApplicationId())) {
       return false;
      }

      if (bo.getDBLevel() == null) {
        if (getDBLevel() != null) {
          return false;
        }
      } else if (!bo.getDBLevel().equals(getDBLevel())) {
       return false;
      }

      // Class and database id are checked last; objects with equal keys in different databases are
      // not equal.
      if (bo.getClass() != getClass()) {
        return false;
      }

      if (bo.getDBId() == getDBId()) {
        return true;
      }

      return false;
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }

  }

  public void update(ApplicationDBLevelDataBean bean) throws Exception {

    set(bean);

  }

  public void set(ApplicationDBLevelDataBean bean) throws Exception {

    // preSet runs once up front to capture the old image before any field changes.
    preSet();

    boolean pre = holdUpdate;
    try {

      // With the hold set, the three setters only mark the object dirty, and the single autoUpdate
      // below saves every change in one statement. For example, changing both level and
      // description gives one UPDATE, not two.
      holdUpdate = true;
      setApplicationId(bean.getApplicationId());
      setDBLevel(bean.getDBLevel());
      setDescription(bean.getDescription());

    } catch (Exception e) {

      throw e;
    } finally {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {

    //Insert, Update or nothing
    if (deleted) {
      throw new InvalidStateException(-1,"ApplicationDBLevel is deleted!");
    } else if (!stored) {
      insert();
    } else if (dirty) {
      update();
    }
    // Cleared after every successful branch, including when nothing was dirty.
    updateDefered = false;

  }

  private void update() throws Exception {

    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      // Inside a transaction, the transaction supplies the connection for this object.
      dbc =((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc =provider.getConnection();
    }

    // Old values for the WHERE clause, set by preSet or by the last successful save.
    DBImage image = currentDBImage;

    // The prepared statement is cached on the connection under this key and is built only the
    // first time.
    StringBuffer key = new StringBuffer("nl.quarara.dwh.db.ApplicationDBLevel" + ".save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {

        // Every column, description included, must match the stored image, so any concurrent
        // change to the row makes the update hit zero rows.
        prep = dbc.getPreparedStatement(key.toString()
        ,(new StringBuilder(" UPDATE "))
        .append(provider.getPrefix())
        .append(pmd.getTableName(provider))
        .append(" SET ")
        .append(pmd.getFieldName("ApplicationId", provider))
        .append(" = ? ")
        .append(", ")
        .append(pmd.getFieldName("DBLevel", provider))
        .append(" = ? ")
        .append(", ")
        .append(pmd.getFieldName("Description", provider))
        .append(" = ? ")
        .append(" WHERE ")
        .append(pmd.getFieldName("ApplicationId", provider))
        .append(" = ? ")
        .append(" AND  ")
        .append(pmd.getFieldName("DBLevel", provider))
        .append(" = ? ")
        .append(" AND  ")
        .append(pmd.getFieldName("Description", provider))
        .append(" = ? ")
        .toString());

      }

      // New values first, then the last stored values for the WHERE clause
      int parmIndex = 1;
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));

      prep.setObject(parmIndex++,image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.description, mapping.getJDBCTypeFor("String"));

      int n = prep.executeUpdate();
      // Zero rows means the row no longer holds the values last read, so the fields roll back to
      // the transaction image and the change is rejected. For example, with image (app, DEV, x),
      // another user who set the description to z leaves the WHERE clause matching no row.
      if (n == 0) {

        rollback(true);
        throw new UpdateException("ApplicationDBLevel modified by other user!", this);

      }

      // The new values become the stored image for the next UPDATE.
      updateDBImage();
      dirty = false;
      stored = true;

      // Registers for commit and rollback callbacks once per transaction.
      if (provider instanceof AtomicDBTransaction
          && !participatingInTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }

    } catch (Exception e) {
      // Library exceptions pass through without logging; any other exception is logged and then
      // rethrown.
      if (!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    } finally {

      // The connection is returned on success and on failure.
      provider.returnConnection( dbc);
    }

  }

  private void insert() throws Exception {

    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();

    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    try {
      // The insert statement is cached on the connection under its own key.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.ApplicationDBLevel.insert");
      if (prep == null) {

        prep = dbc.getPreparedStatement("nl.quarara.dwh.db.ApplicationDBLevel.insert"
        ,(new StringBuilder("INSERT INTO "))
        .append(provider.getPrefix())
        .append(pmd.getTableName(provider))
        .append(" ( ")
        .append(pmd.getFieldName("ApplicationId", provider))
        .append(", ")
        .append(pmd.getFieldName("DBLevel", provider))
        .append(", ")
        .append(pmd.getFieldName("Description", provider))
        .append(") VALUES (?,?,?)")
      .toString());

      }

      prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, description, mapping.getJDBCTypeFor("String"));

      prep.executeUpdate();
      // Records the inserted values as the stored image; inside a transaction this also creates
      // the transaction image while stored is still false.
      updateDBImage();
      // Marked stored after the row is written and the transaction image has recorded the object
      // as not stored (so a rollback undoes the insert), but before the cache and transaction
      // reach getApplicationId or getDBLevel, whose assureStorage would insert again. Every
      // failure path below resets it to false.
      stored = true;
      dirty = false;

      DBPersistenceManager.cache(this);

      if (provider instanceof AtomicDBTransaction
          && !participatingInTransaction) {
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

  public void preSet() throws Exception {

    if (underConstruction) return;
    validateProvider();
    // Captures the old values only before the first change of a stored object; later changes keep
    // matching against that image until a save refreshes it.
    if (currentDBImage == null && stored) {
      updateDBImage();
    }
    dirty = true;

  }

  /**
   * Changing an object whose transaction provider is inactive fails before any field is touched.
   */
  private void validateProvider() throws Exception {

    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction
        && !((AtomicDBTransaction)provider).isActive()) {

      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");

    }

  }
  protected void updateTransactionImage() throws Exception {

    updateTransactionImage(false);

  }

  protected void updateTransactionImage(boolean force) throws Exception {

    ConnectionProvider provider = getConnectionProvider();
    // Without force the snapshot is taken only the first time, so it keeps the state from before
    // the transaction's first change; commit forces it to the committed state. Providers that are
    // not transactions keep no image.
    if ((transactionImage == null || force)
        && provider instanceof AtomicDBTransaction) {
      if (transactionImage == null) {
        transactionImage = new TransactionImage();
      }
      if (transactionImage.dbImage == null) {
        transactionImage.dbImage = new DBImage();
      }

      // Copies from currentDBImage, which must already exist; updateDBImage fills it just before
      // this call.
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.dBLevel = currentDBImage.dBLevel;
      transactionImage.dbImage.description = currentDBImage.description;

      // The flags are captured as well so rollback can undo an insert or a delete.
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }

  }

  /**
   * With no transaction image, a delete() is all the transaction did to this object: the row is
   * back, so the relation cache and the deferred, deleted and participation flags are reset. If
   * includeBOFields is false, only the stored image is restored and the edited field values stay.
   */
  public void rollback(boolean includeBOFields) throws Exception {

    if (relationalCache != null) {
      relationalCache.clear();
    }

    updateDefered = false;
    if (transactionImage == null) {
      deleted = false;
      participatingInTransaction = false;
      return;
    }

    // Resetting the stored image makes later UPDATEs match the values held before the transaction.
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.dBLevel = transactionImage.dbImage.dBLevel;
    currentDBImage.description = transactionImage.dbImage.description;

    // When true the field edits are undone as well; update passes true after a failed optimistic
    // check.
    if (includeBOFields) {
      applicationId = transactionImage.dbImage.applicationId;
      dBLevel = transactionImage.dbImage.dBLevel;
      description = transactionImage.dbImage.description;
    }

    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;

    // An object inserted within the rolled-back transaction no longer has a row, so it leaves the
    // persistence cache.
    if (!stored) {
      DBPersistenceManager.removeFromCache(this);
    }

  }

  public void commit() throws Exception {

    // A committed delete drops the object from the persistence cache; otherwise the committed
    // values become the new rollback target.
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    } else {

      updateTransactionImage(true);
    }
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

    if (!deferUpdates) {
      return false;
    }
    // Registers with the transaction only once; outside a transaction nothing is deferred and the
    // result is false.
    if (!updateDefered) {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;

  }

  protected boolean isCachedRelation(String relation) {

    return relationalCache == null ? false : relationalCache.containsKey(relation);

  }

  public Object addCachedRelationObject(String relation, Object object) {

    // With relation caching off the object is returned without being stored, so callers can use
    // the result either way.
    if (!cacheRelations) {
      return object;
    }
    if (relationalCache == null) {
      relationalCache = new HashMap();
    }
    if (object instanceof ArrayListImpl) {
      ((ArrayListImpl)object).fixate();
    }
    relationalCache.put(relation, object);
    return object;

  }

  protected Object getCachedRelationObject(String relation) {

    if (relationalCache == null) {
      return null;
    }
    Object o = relationalCache.get(relation);
    // A cached single object that has since been deleted reads as null.
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    }
    if (o instanceof ArrayListImpl) {
      // Filters a copy so the cached list itself is untouched; x-- keeps the index on the element
      // that slid into the removed slot. For example, in [a, deleted b, c], b is removed at x=1, x
      // drops to 0 and then rises to 1, so c is still checked.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for (int x = 0; x < list.size(); x++) {
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
          list.remove(x--);
        }
      }
      return list;
    }
    return o;

  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null) {
      relationalCache.remove(relation);
    }
  }

  /**
   * Snapshot of the three column values as last written to or read from the row.
   */
  private static final class DBImage implements Serializable {

    private String applicationId;
    private String dBLevel;
    private String description;


  }

  /**
   * Row values plus the stored and deleted flags as of the transaction's first change or its last
   * commit.
   */
  private static final class TransactionImage implements Serializable {

    private DBImage dbImage;
    boolean stored;
    boolean deleted;


  }
}
