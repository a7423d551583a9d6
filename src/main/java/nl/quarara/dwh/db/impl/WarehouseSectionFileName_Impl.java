/*
 * Persists one warehouse section file name record as a table row, keyed by application id, DB
 * level, action, section and file name, with the table and column names taken from the persistence
 * metadata. Setters turn null strings into "", skip unchanged values, and call preSet to snapshot
 * the last-known database values into a DBImage. autoUpdate then saves at once, hands the save to
 * the active AtomicDBTransaction, or waits while holdUpdate is set. save inserts an unstored
 * object; for a stored one it runs an UPDATE whose WHERE clause matches every column against the
 * snapshot, so a row changed elsewhere matches nothing and raises an UpdateException. With an
 * AtomicDBTransaction provider, the object registers itself as a listener and keeps a
 * TransactionImage baseline that commit refreshes and rollback restores.
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNamePK;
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
 * Registers itself with an AtomicDBTransaction as a DBTransactionListener; the commit and rollback
 * methods below move or restore the transaction baseline.
 */
public class WarehouseSectionFileName_Impl implements WarehouseSectionFileName, BusinessObject_Impl, DBTransactionListener {
//<editor-fold defaultstate="collapsed" desc=" Variable Declarations ">
  private static final String APPLICATION = "dwh";
  /**
   * Shared by every instance; it turns logical attribute names such as "Section" into the table
   * and column names for a given provider.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataWarehouseSectionFileName.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  /**
   * These static flags are read once, when the class loads.
   */
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject hands objects back without storing them.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When false, deferUpdate never defers, so each change is saved as soon as autoUpdate runs.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //Optimized updating
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set uses this to turn several
   * setter calls into a single save.
   */
  protected boolean holdUpdate;

  /**
   * Set when the fields differ from the last saved row; save runs an UPDATE only for a stored
   * object that is dirty.
   */
  protected boolean dirty;
  /**
   * True once a row exists for this object; save inserts while it is false.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so the constructors can assign through the
   * setters without writing anything.
   */
  protected boolean underConstruction;
  /**
   * True once this object is registered as a listener with the current AtomicDBTransaction, which
   * stops it registering twice.
   */
  protected boolean participatingInTransaction;

  /**
   * Cached hash; 0 means not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  //Transaction specific data
  private TransactionImage transactionImage;

  /**
   * Selects the database; the connection provider and the manager instance are both looked up
   * through it.
   */
  protected DBData dbd;

/*BEGIN_DATA*/
  protected String applicationId;
  /**
   * The first five data fields form the primary key; fileDescription and appendData are plain
   * attributes.
   */
  protected String dBLevel;
  protected String action;
  protected int section;
  protected String fileName;
  protected String fileDescription;
  protected boolean appendData;
//</editor-fold>

  /**
   * Default constructor
   */
  protected WarehouseSectionFileName_Impl() throws Exception {
    // Uses the default DBData registered for the "dwh" application.
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Constructor for an explicitly specified DBData
   */
  protected WarehouseSectionFileName_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    // Resets the fields to their defaults before any setter compares against them.
    initializeTheImplementationClass();
  }

  protected WarehouseSectionFileName_Impl(DBData _dbd, String _applicationId, String _dBLevel, String _action, int _section, String _fileName) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // Suppresses saving while the key is assigned. No row is written here; a later key getter
      // call reaches assureStorage, which inserts the object unless the save is deferred.
      underConstruction = true;
/*BEGIN_CONSTRUCTOR_ATTRIBUTE*/
      setApplicationId(_applicationId);
      setDBLevel(_dBLevel);
      setAction(_action);
      setSection(_section);
      setFileName(_fileName);
/*END_CONSTRUCTOR_ATTRIBUTE*/
    }
    finally {underConstruction = false;}
  }

  protected WarehouseSectionFileName_Impl(DBData _dbd, WarehouseSectionFileNameDataBean bean) throws Exception {
    dbd = _dbd;
    // An exact class-name match is required, so a subclass of the bean is rejected too.
    if (!bean.getClass().getName().equals("nl.quarara.dwh.db.WarehouseSectionFileNameDataBean"))
      throw new IllegalArgumentException("JSQL: Tried to instantiate WarehouseSectionFileName with "+bean.getClass().getName()+"!! Use nl.quarara.dwh.db.WarehouseSectionFileNameDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
/*BEGIN_CONSTRUCTOR_BEAN*/
      setApplicationId(bean.getApplicationId());
      setDBLevel(bean.getDBLevel());
      setAction(bean.getAction());
      setSection(bean.getSection());
      setFileName(bean.getFileName());
      setFileDescription(bean.getFileDescription());
      setAppendData(bean.getAppendData());
/*END_CONSTRUCTOR_BEAN*/
    }
    finally {underConstruction = false;}
  }

  public WarehouseSectionFileName_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // The row came from the database, so later saves take the UPDATE path. stored is set after
    // loadData, which does not touch it.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Fields are reset to defaults first. currentDBImage is then cleared, so the next change takes
    // its snapshot from the freshly loaded values; while a transaction image exists it takes them
    // at once, as commit and rollback read it.
    initializeTheImplementationClass();

    // Column names can differ per provider, so they are resolved through it for each read.
    ConnectionProvider provider = getConnectionProvider();

/*BEGIN_LOAD_DATA*/
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    dBLevel = rs.getString(pmd.getFieldName("DBLevel", provider));
    action = rs.getString(pmd.getFieldName("Action", provider));
    section = rs.getInt(pmd.getFieldName("Section", provider));
    fileName = rs.getString(pmd.getFieldName("FileName", provider));
    fileDescription = rs.getString(pmd.getFieldName("FileDescription", provider));
    appendData = rs.getBoolean(pmd.getFieldName("AppendData", provider));
/*END_LOAD_DATA*/
    currentDBImage = null;
    if (transactionImage != null)
      updateDBImage();
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    // The provider is looked up anew on each call. Whether it is an AtomicDBTransaction decides
    // how connections, deferral and rollback behave.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

//<editor-fold defaultstate="collapsed" desc=" getPrimaryKey ">
  public Object getPrimaryKey() throws Exception {
    // The key is built through the getters, so asking for the key of an unstored object can insert
    // it first.
    WarehouseSectionFileNamePK key = new WarehouseSectionFileNamePK();
    key.setApplicationId(getApplicationId());
    key.setDBLevel(getDBLevel());
    key.setAction(getAction());
    key.setSection(getSection());
    key.setFileName(getFileName());
    return key;
  }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" getters ">
  public String getApplicationId() throws Exception {
    // For an object not yet stored, reading any key field first stores it.
    assureStorage();
    return applicationId;
  }

  public String getDBLevel() throws Exception {
    assureStorage();
    return dBLevel;
  }

  public String getAction() throws Exception {
    assureStorage();
    return action;
  }

  public int getSection() throws Exception {
    assureStorage();
    return section;
  }

  public String getFileName() throws Exception {
    assureStorage();
    return fileName;
  }

  public String getFileDescription() throws Exception {
    return fileDescription;
  }

  public boolean getAppendData() throws Exception {
    return appendData;
  }

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc=" setters ">
  public void setApplicationId(String _applicationId) throws Exception {
    // Null becomes "", so a key string is never null and matches the default from
    // initializeTheImplementationClass.
    if (_applicationId == null) {
      _applicationId = "";
    }

    // An equal value returns before preSet, so no snapshot is taken and the dirty flag is left as
    // it was. The getter called here may still store an unstored object.
    if (_applicationId.equals(getApplicationId())) {
      return;
    }
    // The old values must be in the snapshot before the field changes, because update uses them to
    // find the row.
    preSet();
    applicationId = _applicationId;
    autoUpdate();
  }

  public void setDBLevel(String _dBLevel) throws Exception {
    if (_dBLevel == null) {
      _dBLevel = "";
    }

    if (_dBLevel.equals(getDBLevel())) {
      return;
    }
    preSet();
    dBLevel = _dBLevel;
    autoUpdate();
  }

  public void setAction(String _action) throws Exception {
    if (_action == null) {
      _action = "";
    }

    if (_action.equals(getAction())) {
      return;
    }
    preSet();
    action = _action;
    autoUpdate();
  }

  public void setSection(int _section) throws Exception {
    // A primitive comparison; for example, setting 2 when section is already 2 does nothing.
    if (_section == getSection()) {
      return;
    }
    preSet();
    section = _section;
    autoUpdate();
  }

  public void setFileName(String _fileName) throws Exception {
    if (_fileName == null) {
      _fileName = "";
    }

    if (_fileName.equals(getFileName())) {
      return;
    }
    preSet();
    fileName = _fileName;
    autoUpdate();
  }

  public void setFileDescription(String _fileDescription) throws Exception {
    if (_fileDescription == null) {
      _fileDescription = "";
    }

    if (_fileDescription.equals(getFileDescription())) {
      return;
    }
    preSet();
    fileDescription = _fileDescription;
    autoUpdate();
  }

  public void setAppendData(boolean _appendData) throws Exception {
    if (_appendData == getAppendData()) {
      return;
    }
    preSet();
    appendData = _appendData;
    autoUpdate();
  }

//</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" private ">
  private void initializeTheImplementationClass() throws Exception {
    // Defaults match the setters' null handling: "" for strings, 0 and false for primitives.
    applicationId = "";
    dBLevel = "";
    action = "";
    section = 0;
    fileName = "";
    fileDescription = "";
    appendData = false;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" The DBImage class responciple for current data ">

  protected void updateDBImage() throws Exception {
    // The snapshot is created on first use and then overwritten with the current field values.
    // updateTransactionImage only copies it when no baseline exists yet.
    if (currentDBImage == null)
      currentDBImage = new DBImage();

    currentDBImage.applicationId = applicationId;
    currentDBImage.dBLevel = dBLevel;
    currentDBImage.action = action;
    currentDBImage.section = section;
    currentDBImage.fileName = fileName;
    currentDBImage.fileDescription = fileDescription;
    currentDBImage.appendData = appendData;
    updateTransactionImage();
  }

  /**
   * Values last known to be in the database row; update binds them in its WHERE clause to find
   * that row.
   */
  private static final class DBImage implements Serializable {
    private String applicationId;
    private String dBLevel;
    private String action;
    private int section;
    private String fileName;
    private String fileDescription;
    private boolean appendData;
  }

  /**
   * Null until the first snapshot; loadData clears it again after a reload.
   */
  private DBImage currentDBImage;
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" Update capability ">
  private void autoUpdate() throws Exception {
    // autoUpdate is always true, so only construction stops the checks and the save below.
    if (!autoUpdate || underConstruction)
      return;
    if (deleted)
      throw new InvalidStateException("WarehouseSectionFileName is deleted!");

    dirty = true;
    // deferUpdate is asked first, so a deferrable change registers with the transaction even while
    // updates are held.
    if (!deferUpdate() && !holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Runs only for an unstored object whose save is not deferred. holdUpdate is cleared for the
    // call and put back afterwards, so the insert happens even inside set.
    if (!stored && !updateDefered) {
      // Store even while updates are held
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  //</editor-fold>

  public void delete() throws Exception {
    // A second delete does nothing.
    if (deleted)
      return;
    // An object that was never stored is only flagged; no SQL runs.
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      // Registers before the row is removed, so a rollback can reset the deleted flag.
      // updateDefered is cleared because a pending deferred save no longer applies.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
/*BEGIN_DELETE*/
      WarehouseSectionFileNamePK key = new WarehouseSectionFileNamePK();
      key.setApplicationId(getApplicationId());
      key.setDBLevel(getDBLevel());
      key.setAction(getAction());
      key.setSection(getSection());
      key.setFileName(getFileName());
      ((WarehouseSectionFileNameManager_Impl)WarehouseSectionFileNameManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
/*END_DELETE*/
    }
    // From here on, autoUpdate and save throw InvalidStateException.
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Pending changes are written first, so the reload below does not drop them.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      // The row is fetched by primary key; a FinderException means it is gone and becomes a
      // DeletedException.
      rs = ((WarehouseSectionFileNameManager_Impl)WarehouseSectionFileNameManager_Impl.getInstance(dbd)).
        getResultSet((WarehouseSectionFileNamePK)getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {throw new DeletedException("Deleted by other user");}
    finally {
      if (rs != null) {
        // An error while closing is logged, not thrown, so it cannot hide the result of the load.
        try {rs.close();}
        catch (Exception e) {Log.error(e.getMessage());}
      }
    }
  }

  public int hashCode() {
    // Computed once from the DB id and the five key fields, then cached. Later key changes do not
    // alter it, and a real hash of 0 is recomputed on every call. For DB id 3, keys "A", "T", "X",
    // 2, "f", the string hashed is "1950941852_3A_T_X_2_f". The key fields are separated by "_",
    // so "AB"+"C" and "A"+"BC" give different strings.
    if (hashCode == 0) {
      try {
        hashCode = (new String("1950941852_" +
          dbd.getDBId() +
          applicationId + "_" +
          dBLevel + "_" +
          action + "_" +
          section + "_" +
          fileName)).hashCode();
      }
      catch (Exception e) {throw new RuntimeException(e.getMessage());}
    }
    return hashCode;
  }

  public WarehouseSectionFileNameDataBean getDataBean() throws Exception {
    // Each call fills a new bean; the getters may store an unstored object first.
    return getDataBean(null);
  }

  public WarehouseSectionFileNameDataBean getWarehouseSectionFileNameDataBean() throws Exception {
    return getDataBean(null);
  }

  private WarehouseSectionFileNameDataBean getDataBean(WarehouseSectionFileNameDataBean bean) throws Exception {
    if (bean == null)
      bean = new WarehouseSectionFileNameDataBean();
/*BEGIN_GET_DATA_BEAN*/
    bean.setApplicationId(getApplicationId());
    bean.setDBLevel(getDBLevel());
    bean.setAction(getAction());
    bean.setSection(getSection());
    bean.setFileName(getFileName());
    bean.setFileDescription(getFileDescription());
    bean.setAppendData(getAppendData());
/*END_GET_DATA_BEAN*/
    return bean;
  }

  /**
   * Equality uses only the five key fields, the exact class and the DB id; fileDescription and
   * appendData are ignored. Getter exceptions become RuntimeException, and the getters can store
   * an unstored object.
   */
  public boolean equals(Object object) {
    try {
      if((object == null) || !(object instanceof WarehouseSectionFileName_Impl))
        return false;

      WarehouseSectionFileName_Impl bo = (WarehouseSectionFileName_Impl) object;
      if(bo.getApplicationId() == null) {
        if(this.getApplicationId()!= null)
          return false;
      }
      else if(!bo.getApplicationId().equals(this.getApplicationId()))
        return false;
      if(bo.getDBLevel() == null) {
        if(this.getDBLevel()!= null)
          return false;
      }
      else if(!bo.getDBLevel().equals(this.getDBLevel()))
        return false;
      if(bo.getAction() == null) {
        if(this.getAction()!= null)
          return false;
      }
      else if(!bo.getAction().equals(this.getAction()))
        return false;
      // Section is a primitive, so it needs no null check.
      if(bo.getSection() != this.getSection())
        return false;
      if(bo.getFileName() == null) {
        if(this.getFileName()!= null)
          return false;
      }
      else if(!bo.getFileName().equals(this.getFileName()))
        return false;

      // Equal keys still differ when the objects are of different classes or belong to different
      // databases.
      if(bo.getClass() == this.getClass() && bo.getDBId() == this.getDBId())
        return true;

      return false;
    }
    catch (Exception e) {throw new RuntimeException(e.getMessage());}
  }

  public void update(WarehouseSectionFileNameDataBean bean) throws Exception {
    set(bean);
  }

  public void set(WarehouseSectionFileNameDataBean bean) throws Exception {
    // One snapshot is taken before any field changes, so the old values for the single update
    // cover every setter below.
    preSet();
    boolean pre = holdUpdate;
    try {
      // With saving held, each changed setter only marks the object dirty. For example, changing
      // section and fileName together gives one UPDATE instead of two.
      holdUpdate = true;
/*BEGIN_SET_DATA_BEAN*/
      setApplicationId(bean.getApplicationId());
      setDBLevel(bean.getDBLevel());
      setAction(bean.getAction());
      setSection(bean.getSection());
      setFileName(bean.getFileName());
      setFileDescription(bean.getFileDescription());
      setAppendData(bean.getAppendData());
/*END_SET_DATA_BEAN*/
    }
    catch (Exception e) {throw e;}
    finally {holdUpdate = pre;}
    // The flag is restored in the finally block even on failure; this one call then saves all the
    // changes together.
    autoUpdate();
  }

  /**
   * Saves the data to persistent storage. This method is needed because a
   * BusinessObject can be configured not to update each time its values are changed,
   * for efficiency reasons.
   */
  public void save() throws Exception {
    if(deleted)
      throw new InvalidStateException(-1, "WarehouseSectionFileName is deleted!");

    // A stored object that is not dirty causes no SQL.
    if (!stored) {insert();}
    else if (dirty) {update();}
    // Cleared so the next change may be deferred to the transaction again.
    updateDefered = false;
  }

  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside a transaction the statement runs on the transaction's update connection, so commit
    // and rollback cover it.
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    }
    else  { // Get a normal connection
      dbc = provider.getConnection();
    }
    // The old values come from the snapshot taken by preSet or by the last successful save.
    DBImage image = currentDBImage;
    // This key names the cached prepared statement, so the SQL is built only once for each
    // connection.
    StringBuffer key = new StringBuffer("nl.quarara.dwh.db.WarehouseSectionFileName.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        // Every column is compared with the snapshot, not just the key, so an update only succeeds
        // if nobody changed the row since it was read.
        prep = dbc.getPreparedStatement(key.toString(),
            " UPDATE "+
            provider.getPrefix()+pmd.getTableName(provider)+
            " SET "+pmd.getFieldName("ApplicationId", provider)+" = ? "+", "+pmd.getFieldName("DBLevel", provider)+" = ? "+", "+pmd.getFieldName("Action", provider)+" = ? "+", "+pmd.getFieldName("Section", provider)+" = ? "+", "+pmd.getFieldName("FileName", provider)+" = ? "+", "+pmd.getFieldName("FileDescription", provider)+" = ? "+", "+pmd.getFieldName("AppendData", provider)+" = ? "+
            " WHERE "+
            pmd.getFieldName("ApplicationId", provider)+" = ? "+
            " AND  "+pmd.getFieldName("DBLevel", provider)+" = ? "+
            " AND  "+pmd.getFieldName("Action", provider)+" = ? "+
            " AND  "+pmd.getFieldName("Section", provider)+" = ? "+
            " AND  "+pmd.getFieldName("FileName", provider)+" = ? "+
            " AND  "+pmd.getFieldName("FileDescription", provider)+" = ? "+
            " AND  "+pmd.getFieldName("AppendData", provider)+" = ? "
        );
      }
      // Parameters 1 to 7 bind the new values in SET order, and 8 to 14 bind the snapshot in WHERE
      // order; the two orders must stay in step with the SQL.
      int parmIndex = 1;
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, action, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(section), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, fileName, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, fileDescription, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(appendData), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.action, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.section), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.fileName, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.fileDescription, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(image.appendData), mapping.getJDBCTypeFor("boolean"));

      int n = prep.executeUpdate();
      // Zero rows means the row no longer matches the snapshot. rollback(true) restores the fields
      // from the transaction baseline, if there is one, before the exception is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("WarehouseSectionFileName modified by other user!", this);
      }
      else {
        // The snapshot moves to the saved values so the next update matches the row as it now
        // stands.
        updateDBImage();
        dirty = false;
        stored = true;
        if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
      }
    }
    catch (Exception e) {
      // JSQLException subclasses pass through without logging; anything else is logged. Both are
      // rethrown.
      if (!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {provider.returnConnection(dbc);}
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else // Get a normal connection
      dbc = provider.getConnection();

    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.WarehouseSectionFileName.insert");
      if (prep == null) {
        prep = dbc.getPreparedStatement("nl.quarara.dwh.db.WarehouseSectionFileName.insert",
          "INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider) +
          " ( "+
          pmd.getFieldName("ApplicationId", provider)+", "+
          pmd.getFieldName("DBLevel", provider)+", "+
          pmd.getFieldName("Action", provider)+", "+
          pmd.getFieldName("Section", provider)+", "+
          pmd.getFieldName("FileName", provider)+", "+
          pmd.getFieldName("FileDescription", provider)+", "+
          pmd.getFieldName("AppendData", provider)+
          ") VALUES (?,?,?,?,?,?,?)" );
      }
      prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, dBLevel, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, action, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, new Integer(section), mapping.getJDBCTypeFor("int"));
      prep.setObject(5, fileName, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, fileDescription, mapping.getJDBCTypeFor("String"));
      prep.setObject(7, new Boolean(appendData), mapping.getJDBCTypeFor("boolean"));

      prep.executeUpdate();
      // The snapshot is taken before stored is set, so a first-time transaction baseline records
      // the values just inserted.
      updateDBImage();
      //Set stored true to hinder recursion! Only now, so the transaction image records the object
      //as not stored and a rollback undoes the insert.
      stored = true;
      dirty = false;
      // Registers the now persistent object in the persistence manager's cache.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (CreateException e) {
      // A failed insert leaves the object unstored, so the next save tries the insert again.
      stored = false;
      throw e;
    }
    catch (Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally {provider.returnConnection(dbc);}
  }

  public void preSet() throws Exception {
    // The constructors assign through the setters with this flag set, so nothing is checked or
    // snapshotted for them.
    if (underConstruction)
      return;
    // Changing an object while its transaction is inactive throws here, before any field is
    // touched.
    validateProvider();

    //Take shapshot of current data
    if (currentDBImage == null && stored)
      updateDBImage();
    // An unstored object gets no snapshot because it has no row yet; the insert takes its values
    // straight from the fields.
    dirty = true;
  }

  private void validateProvider() throws Exception{
    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction) {
      // A provider that is not an AtomicDBTransaction is never checked.
      if (!((AtomicDBTransaction)provider).isActive())
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

//<editor-fold defaultstate="collapsed" desc=" The TransactionImage class responciple for Transaction support ">

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * The first call creates the baseline and later calls leave it alone; commit passes force to
   * move it to the committed state. Without an AtomicDBTransaction provider nothing is recorded.
   */
  protected void updateTransactionImage(boolean force) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if((transactionImage == null || force) && provider instanceof AtomicDBTransaction) {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();

      // Copies from currentDBImage, so a snapshot must exist whenever this runs.
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.dBLevel = currentDBImage.dBLevel;
      transactionImage.dbImage.action = currentDBImage.action;
      transactionImage.dbImage.section = currentDBImage.section;
      transactionImage.dbImage.fileName = currentDBImage.fileName;
      transactionImage.dbImage.fileDescription = currentDBImage.fileDescription;
      transactionImage.dbImage.appendData = currentDBImage.appendData;

      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Holds the state at the start of the transaction: the snapshot values plus the stored and
   * deleted flags.
   */
  private static final class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

  /**
   * With includeBOFields false only the snapshot is reset and the visible fields keep the
   * uncommitted values; update passes true after a conflict so the fields are reset too.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if(relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    // Without a transaction baseline, a delete() is all the transaction did to this object: the
    // row is back, so the relation cache and the deferral, deleted and participation flags are reset.
    if(transactionImage == null) {
      deleted = false;
      participatingInTransaction = false;
      return;
    }

    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.dBLevel = transactionImage.dbImage.dBLevel;
    currentDBImage.action = transactionImage.dbImage.action;
    currentDBImage.section = transactionImage.dbImage.section;
    currentDBImage.fileName = transactionImage.dbImage.fileName;
    currentDBImage.fileDescription = transactionImage.dbImage.fileDescription;
    currentDBImage.appendData = transactionImage.dbImage.appendData;
    if(includeBOFields) {
      applicationId = transactionImage.dbImage.applicationId;
      dBLevel = transactionImage.dbImage.dBLevel;
      action = transactionImage.dbImage.action;
      section = transactionImage.dbImage.section;
      fileName = transactionImage.dbImage.fileName;
      fileDescription = transactionImage.dbImage.fileDescription;
      appendData = transactionImage.dbImage.appendData;
    }
    // For an object inserted in this transaction the baseline says not stored, so it becomes
    // unstored again and leaves the cache below.
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;

    participatingInTransaction = false;
    if (!stored)
      DBPersistenceManager.removeFromCache(this);
  }


  public void commit() throws Exception {
    // A deleted object leaves the cache. Any other object has its baseline forced to the current
    // snapshot, so a later rollback goes back to this commit.
    if (deleted)
      DBPersistenceManager.removeFromCache(this);
    else
      updateTransactionImage(true);
    // The next change has to register with the transaction again and may be deferred again.
    participatingInTransaction = false;
    updateDefered = false;
  }

//</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" Internal interface ">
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

//</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" One to many relation handlers ">

  protected boolean deferUpdate() throws Exception {
    // With deferral turned off in the configuration, every change goes straight to save.
    if (!deferUpdates)
      return false;
    // The object registers with the transaction only once. With a provider that is not an
    // AtomicDBTransaction, updateDefered stays false and the save happens at once.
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
    return (relationalCache == null)?false:relationalCache.containsKey(relation);
  }

  /**
   * Returns the object it was given, so callers can store and use the value in one expression.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (!cacheRelations)
      return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    // An ArrayListImpl is fixated before it is cached.
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl)object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    // A cached object that has since been deleted reads as null.
    if (o instanceof BusinessObject_Impl) {
      return (((BusinessObject_Impl)o).isDeleted())?null:o;
    }
    else if (o instanceof ArrayListImpl) {
      // Deleted entries are removed from a base copy of the cached list. For [a, b(deleted), c],
      // index 1 is removed and x drops back to 0, so the next pass checks c at index 1.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for (int x=0; x < list.size(); x++) {
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
          list.remove(x--);
        }
      }
      return list;
    }
    return o;
  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null)
      relationalCache.remove(relation);
  }
//</editor-fold>
}
