/*
 * Maps one row of an application table to an object whose setters write through to the database.
 * Each setter turns null into a default and skips unchanged values. A changed value goes through
 * preSet, which snapshots the values last known to be in the row, then the field is assigned, then
 * autoUpdate saves at once, leaves the save to a deferring transaction, or holds it while
 * set(bean) runs. save inserts an object that is not stored and otherwise runs an UPDATE whose
 * WHERE clause matches every column against that snapshot, so a row changed elsewhere updates
 * nothing and raises UpdateException. Inside an AtomicDBTransaction the object registers as a
 * listener and keeps a second snapshot, which commit moves forward and rollback restores.
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDataBean;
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
 * Keeps the live field values beside two snapshots: currentDBImage, the values last written to or
 * read from the row, and transactionImage, the state to return to on rollback.
 */
public class Application_Impl
implements Application, BusinessObject_Impl, DBTransactionListener {
  private final static String APPLICATION = "dwh" ;
  /**
   * Supplies the table name and the column name of each attribute for a given provider; every SQL
   * statement and every ResultSet read here goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataApplication.getInstance() ;
  private static final AttributeAccessor generalAccessor = new AttributeAccessor() ;

  protected final static boolean verbose =  Log.debug()  ;
  protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation() ;
  protected final static boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject stores nothing, so relationalCache stays null and every
   * lookup misses.
   */
  protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations() ;
  /**
   * When true and the provider is an AtomicDBTransaction, changes register the object with the
   * transaction for a later save instead of writing at once.
   */
  protected final static boolean deferUpdates = DBConfig.getDeferUpdates() ;
  /**
   * updateDefered: registered with the transaction for a later save; holdUpdate: suppresses saving
   * while set(bean) runs; dirty: fields may differ from the row; stored: the row exists;
   * underConstruction: setters only assign; participatingInTransaction: registered as a
   * transaction listener.
   */
  protected boolean updateDefered, holdUpdate, dirty, stored, deleted, underConstruction, participatingInTransaction ;
  /**
   * Cached result of hashCode(); 0 means not computed yet.
   */
  protected int hashCode ;
  /**
   * Relation name to cached related object or list; transient, so it is not serialized.
   */
  protected transient HashMap relationalCache ;
  /**
   * Only created while the provider is an AtomicDBTransaction; null means no snapshot was taken in
   * the current transaction.
   */
  private TransactionImage transactionImage ;
  /**
   * Null until the first snapshot; update() binds its values as the WHERE parameters.
   */
  private DBImage currentDBImage ;

  protected DBData dbd ;
  protected String id;
  protected String description;
  protected String descriptionShort;
  protected boolean systemValue;
  protected boolean licenceCheck;
  protected String licenceApplication;
  protected String licenceModule;
  protected String centralLibrary;
  /**
   * Held as java.sql.Date for JDBC; the getter and setter copy to and from java.util.Date.
   */
  protected Date systemfileDate;

  protected Application_Impl( ) throws Exception {
    // Uses the default DBData for the name in APPLICATION.
    this(DBData.getDefaultDBData(APPLICATION)) ;
  }

  /**
   * Nothing is written here; the object starts unstored with default values, and its first getId()
   * reaches assureStorage, which inserts the row unless the update is deferred.
   */
  protected Application_Impl( DBData _dbd) throws Exception{
    dbd = _dbd ;
    initializeTheImplementationClass() ;
  }

  protected Application_Impl( DBData _dbd, String _id ) throws Exception {
    dbd = _dbd ;
    initializeTheImplementationClass() ;
    try {
      // With underConstruction set, preSet and autoUpdate return early and assureStorage's
      // autoUpdate does nothing, so setId only normalizes and assigns; finally clears the flag
      // even if setId throws.
      underConstruction = true ;
      setId(_id) ;
    } finally {
      underConstruction = false ;
    }
  }

  protected Application_Impl( DBData _dbd, ApplicationDataBean bean ) throws Exception {
    dbd = _dbd ;
    // Compares the exact class name, so subclasses of ApplicationDataBean are rejected too.
    if ( ! bean.getClass().getName().equals( "nl.quarara.dwh.db.ApplicationDataBean" ) ) {
      throw new IllegalArgumentException( "JSQL: Tried to instantiate Application with " + bean.getClass().getName() + "!! Use nl.quarara.dwh.db.ApplicationDataBean instead !" );
    }
    initializeTheImplementationClass() ;
    try {
      underConstruction = true ;
      // Going through the setters applies their null handling: null strings become "" and a null
      // date becomes the default date.
      setId(bean.getId()) ;
      setDescription(bean.getDescription()) ;
      setDescriptionShort(bean.getDescriptionShort()) ;
      setSystemValue(bean.getSystemValue()) ;
      setLicenceCheck(bean.getLicenceCheck()) ;
      setLicenceApplication(bean.getLicenceApplication()) ;
      setLicenceModule(bean.getLicenceModule()) ;
      setCentralLibrary(bean.getCentralLibrary()) ;
      setSystemfileDate(bean.getSystemfileDate()) ;
    } finally {
      underConstruction = false ;
    }
  }

  /**
   * The row already exists, so stored is set; no snapshot is taken here, and preSet makes one on
   * the first change.
   */
  public Application_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd ;
    loadData( rs ) ;
    stored = true ;
  }

  /**
   * Columns come straight from the row, so string and date fields can be null here for SQL NULL,
   * unlike values set through the setters; getBoolean gives false for NULL. Clearing
   * currentDBImage makes the next preSet() snapshot these values; while a transaction image
   * exists, commit and rollback read the DB image, so it takes them at once.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass() ;
    ConnectionProvider provider = getConnectionProvider() ;
    id = rs.getString(pmd.getFieldName("Id",provider));
    description = rs.getString(pmd.getFieldName("Description",provider));
    descriptionShort = rs.getString(pmd.getFieldName("DescriptionShort",provider));
    systemValue = rs.getBoolean(pmd.getFieldName("SystemValue",provider));
    licenceCheck = rs.getBoolean(pmd.getFieldName("LicenceCheck",provider));
    licenceApplication = rs.getString(pmd.getFieldName("LicenceApplication",provider));
    licenceModule = rs.getString(pmd.getFieldName("LicenceModule",provider));
    centralLibrary = rs.getString(pmd.getFieldName("CentralLibrary",provider));
    systemfileDate = rs.getDate(pmd.getFieldName("SystemfileDate",provider));
    currentDBImage = null ;
    if ( transactionImage != null ) {
      updateDBImage() ;
    }
  }

  /**
   * Looked up from dbd on each call; whether it is an AtomicDBTransaction decides connection
   * choice, deferral, snapshots and listener registration throughout.
   */
  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd) ;
  }

  /**
   * Reads through getId(), so asking an unstored object for its key can insert its row.
   */
  public Object getPrimaryKey()throws Exception {
    return
    getId( ) ;
  }

  public String getId() throws Exception {
    // For an object that is neither stored nor deferred this saves first; e.g. new
    // Application_Impl(dbd).getId() inserts a row with id "" and returns "".
    assureStorage() ;
    return id;
  }

  public String getDescription() throws Exception {
    return description;
  }

  public String getDescriptionShort() throws Exception {
    return descriptionShort;
  }

  public boolean getSystemValue() throws Exception {
    return systemValue;
  }

  public boolean getLicenceCheck() throws Exception {
    return licenceCheck;
  }

  public String getLicenceApplication() throws Exception {
    return licenceApplication;
  }

  public String getLicenceModule() throws Exception {
    return licenceModule;
  }

  public String getCentralLibrary() throws Exception {
    return centralLibrary;
  }

  public java.util.Date getSystemfileDate() throws Exception {
    // Returns a copy, so a caller changing the returned Date does not change the field; null only
    // when the row held SQL NULL.
    return (systemfileDate == null ? null : new java.util.Date( systemfileDate.getTime())) ;
  }

  public void setId( String _id ) throws Exception {
    // null is stored as "", so a setter never leaves null in the field; only loadData can.
    if ( _id == null ) {
      _id = "" ;
    }
    // The comparison goes through getId(), so on an unstored object it can insert the row before
    // the new id is set; an equal value returns without marking the object dirty.
    if ( _id.equals( getId() ) ) {
      return ;
    }
    // preSet must run before the assignment so the snapshot holds the old id; e.g. row id "A",
    // setId("B") snapshots "A" and the save runs UPDATE ... SET Id = 'B' WHERE Id = 'A' AND ... .
    preSet( ) ;
    id = _id;
    autoUpdate( ) ;
  }

  public void setDescription( String _description ) throws Exception {
    if ( _description == null ) {
      _description = "" ;
    }
    // Unlike setId, this compares against the raw field, so no storage check or insert happens
    // before preSet; the remaining string setters follow this same pattern.
    if ( _description.equals( getDescription() ) ) {
      return ;
    }
    preSet( ) ;
    description = _description;
    autoUpdate( ) ;
  }

  public void setDescriptionShort( String _descriptionShort ) throws Exception {
    if ( _descriptionShort == null ) {
      _descriptionShort = "" ;
    }
    if ( _descriptionShort.equals( getDescriptionShort() ) ) {
      return ;
    }
    preSet( ) ;
    descriptionShort = _descriptionShort;
    autoUpdate( ) ;
  }

  public void setSystemValue( boolean  _systemValue ) throws Exception {
    // Booleans have no null case; equal values return without dirtying.
    if ( _systemValue == getSystemValue() ) {
      return ;
    }
    preSet( ) ;
    systemValue = _systemValue;
    autoUpdate( ) ;
  }

  public void setLicenceCheck( boolean  _licenceCheck ) throws Exception {
    if ( _licenceCheck == getLicenceCheck() ) {
      return ;
    }
    preSet( ) ;
    licenceCheck = _licenceCheck;
    autoUpdate( ) ;
  }

  public void setLicenceApplication( String _licenceApplication ) throws Exception {
    if ( _licenceApplication == null ) {
      _licenceApplication = "" ;
    }
    if ( _licenceApplication.equals( getLicenceApplication() ) ) {
      return ;
    }
    preSet( ) ;
    licenceApplication = _licenceApplication;
    autoUpdate( ) ;
  }

  public void setLicenceModule( String _licenceModule ) throws Exception {
    if ( _licenceModule == null ) {
      _licenceModule = "" ;
    }
    if ( _licenceModule.equals( getLicenceModule() ) ) {
      return ;
    }
    preSet( ) ;
    licenceModule = _licenceModule;
    autoUpdate( ) ;
  }

  public void setCentralLibrary( String _centralLibrary ) throws Exception {
    if ( _centralLibrary == null ) {
      _centralLibrary = "" ;
    }
    if ( _centralLibrary.equals( getCentralLibrary() ) ) {
      return ;
    }
    preSet( ) ;
    centralLibrary = _centralLibrary;
    autoUpdate( ) ;
  }

  public void setSystemfileDate( java.util.Date  _systemfileDate ) throws Exception {
    if ( _systemfileDate == null ) {
      // Replaces null with the same default date that initializeTheImplementationClass uses, so
      // clearing the date sets it back to the default.
      _systemfileDate = Date.valueOf( "2001-01-01" );
    }
    // Both sides are Date values, so the comparison is by millisecond time, even when the argument
    // is a java.sql.Date and the getter returns a java.util.Date copy.
    if ( _systemfileDate.equals( getSystemfileDate() ) ) {
      return ;
    }
    preSet( ) ;
    // Stores a fresh java.sql.Date, so later changes to the caller's object do not reach the
    // field.
    systemfileDate = (_systemfileDate == null ? null : new Date(_systemfileDate.getTime()));
    autoUpdate( ) ;
  }

  /**
   * Sets every field to its default; the constructors and loadData call it before filling in real
   * values.
   */
  private void initializeTheImplementationClass() throws Exception {
    id = "" ;
    description = "" ;
    descriptionShort = "" ;
    systemValue = false ;
    licenceCheck = false ;
    licenceApplication = "" ;
    licenceModule = "" ;
    centralLibrary = "" ;
    systemfileDate = Date.valueOf( "2001-01-01" );
  }

  /**
   * Copies the live fields into currentDBImage, creating it on first use. It runs after a
   * successful insert or update, from preSet on the first change of a stored object, and from
   * loadData while a transaction image exists. updateTransactionImage then takes the first
   * transaction snapshot, if none exists yet.
   */
  protected void updateDBImage() throws Exception {
    if ( currentDBImage == null ) {
      currentDBImage = new DBImage() ;
    }
    currentDBImage.id = id ;
    currentDBImage.description = description ;
    currentDBImage.descriptionShort = descriptionShort ;
    currentDBImage.systemValue = systemValue ;
    currentDBImage.licenceCheck = licenceCheck ;
    currentDBImage.licenceApplication = licenceApplication ;
    currentDBImage.licenceModule = licenceModule ;
    currentDBImage.centralLibrary = centralLibrary ;
    currentDBImage.systemfileDate = systemfileDate ;
    updateTransactionImage() ;
  }

  /**
   * Only marks the object dirty and decides whether to write; a throw for a deleted object comes
   * after the field was already assigned.
   */
  private void autoUpdate( ) throws Exception {
    if ( underConstruction ) {
      return ;
    }
    if ( deleted ) {
      throw new InvalidStateException( "Application is deleted!" ) ;
    }
    dirty = true ;
    // deferUpdate() is evaluated first, so registration with the transaction happens even while
    // holdUpdate is set.
    if ( ! deferUpdate() && ! holdUpdate ) {
      save( ) ;
    }
  }

  public void assureStorage() throws Exception {
    // Clears holdUpdate for this one call so the insert is not suppressed when reached from inside
    // set(bean); the previous value is put back afterwards.
    if ( ! stored && ! updateDefered ) {
      boolean pre = holdUpdate ;
      holdUpdate = false ;
      autoUpdate() ;
      holdUpdate = pre ;
    }
  }

  public void delete()throws Exception {
    if ( deleted ) {
      return ;
    }
    // An unstored object has no row, so it is only flagged deleted.
    if ( stored ) {
      ConnectionProvider provider = getConnectionProvider() ;
      // Registers before the row is removed so that a rollback of the transaction reaches this
      // object; with no transaction image, rollback then only resets deleted and participation.
      if( ! participatingInTransaction && provider instanceof AtomicDBTransaction ) {
        ((AtomicDBTransaction)provider).addListener(this) ;
        participatingInTransaction = true ;
        updateDefered = false ;
      }
      ( (ApplicationManager_Impl)ApplicationManager_Impl.getInstance(dbd) ).removeByPrimaryKey( getId() ) ;
    }
    deleted = true ;
  }

  public void refreshData( ) throws Exception {
    // Writes pending changes first, or throws InvalidStateException if the object is deleted, so
    // the reload does not discard them.
    save() ;
    relationalCache = null ;
    ResultSet rs = null; 
    try {
      rs =  ( (ApplicationManager_Impl) ApplicationManager_Impl.getInstance(dbd) ).getResultSet( (String)getPrimaryKey()  ) ;
      // loadData overwrites every field and clears currentDBImage, so the next change snapshots
      // the freshly read row.
      loadData(rs) ;
    } catch (FinderException e) {
      // A missing row means it was removed since it was loaded.
      throw new DeletedException( "Deleted by other user" ) ;
    } finally {
      // The result set is closed on every path; a failure to close is only logged, so it cannot
      // hide the outcome of the load.
      if(rs != null) {
       try {
          rs.close() ;
        } catch(Exception e) {
          Log.error( e.getMessage() ) ;
        }
      }
    }
  }


  public int hashCode() {
    // Computed once from the DB id and the id field at first call and then cached, so a later id
    // change does not change it. It reads the field directly, so it never triggers an insert.
    if ( hashCode == 0 ) {
      try {
        hashCode = new String( "795979453_" + dbd.getDBId() + id ).hashCode() ;
      } catch( Exception e ) {
        throw new RuntimeException( e.getMessage() ) ;
      }
    }
    return hashCode ;
  }

  public ApplicationDataBean getDataBean() throws Exception {
    // Always fills a new bean, as does getApplicationDataBean.
    return getDataBean( null ) ;
  }

  public ApplicationDataBean getApplicationDataBean() throws Exception {
    return getDataBean( null ) ;
  }

  private ApplicationDataBean getDataBean( ApplicationDataBean bean ) throws Exception {
    if ( bean == null ) {
      bean = new ApplicationDataBean() ;
    }
    // getId() may insert an unstored object before its values are copied.
    bean.setId( getId()) ;
    bean.setDescription( getDescription()) ;
    bean.setDescriptionShort( getDescriptionShort()) ;
    bean.setSystemValue( getSystemValue()) ;
    bean.setLicenceCheck( getLicenceCheck()) ;
    bean.setLicenceApplication( getLicenceApplication()) ;
    bean.setLicenceModule( getLicenceModule()) ;
    bean.setCentralLibrary( getCentralLibrary()) ;
    bean.setSystemfileDate( getSystemfileDate()) ;
    return bean ;
  }

  /**
   * Equal means same id (null-safe), exactly the same class and the same DB id. getId() on either
   * object may insert it, and a checked exception from that is rethrown as RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if ( object ==null || ! ( object instanceof Application_Impl ) ) {
        return false ;
      } else {
        Application_Impl bo = (Application_Impl)object ;
        if ( bo.getId() == null ) {
          if ( getId() != null )  {
            return false ;
          }
        } else {
          if ( ! bo.getId().equals(getId() ) ){
            return false ;
          }
        }
        if (bo.getClass() != this.getClass()) {
          return false;
        }
        if ( bo.getDBId() == getDBId() ) {
          return true ;
        } else {
          return false ;
        }
      }
    } catch( Exception e ) {
     throw new RuntimeException( e.getMessage() ) ;
    }
  }

  public void update( ApplicationDataBean bean ) throws Exception {
    set( bean ) ;
  }

  public void set( ApplicationDataBean bean ) throws Exception {
    // One preSet before the bulk change gives a single snapshot for all fields.
    preSet() ;
    boolean pre = holdUpdate ;
    try {
      // With holdUpdate set, each changed setter marks the object dirty but does not save; the
      // finally restores the caller's value even on failure, so an outer hold stays in force.
      holdUpdate = true ;
      setId( bean.getId() )   ;
      setDescription( bean.getDescription() )   ;
      setDescriptionShort( bean.getDescriptionShort() )   ;
      setSystemValue( bean.getSystemValue() )   ;
      setLicenceCheck( bean.getLicenceCheck() )   ;
      setLicenceApplication( bean.getLicenceApplication() )   ;
      setLicenceModule( bean.getLicenceModule() )   ;
      setCentralLibrary( bean.getCentralLibrary() )   ;
      setSystemfileDate( bean.getSystemfileDate() ) ;
    } catch( Exception e ) {
      throw e ;
    } finally {
      holdUpdate = pre ;
    }
    // One save for all fields; preSet already set dirty, so a stored object runs an UPDATE even if
    // no value changed.
    autoUpdate() ;
  }

  /**
   * Inserts when no row exists, updates only when dirty, and clears updateDefered so a later
   * change can defer again.
   */
  public void save() throws Exception {
    if ( deleted ) {
      throw new InvalidStateException( -1, "Application is deleted!" );
    }
    if ( ! stored ) {
      insert() ;
    } else if ( dirty ) {
      update() ;
    }
    updateDefered = false ;
  }

  /**
   * Inside a transaction the connection comes from getConnectionForUpdate(this); otherwise from
   * the provider's pool, and it is returned in the finally in both cases.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider() ;
    DBMapping mapping = provider.getDBMapping() ;
    DBConnection dbc ;
    if ( provider instanceof AtomicDBTransaction ) {
      dbc = ( (AtomicDBTransaction)provider ).getConnectionForUpdate(this) ;
    } else {
      dbc = provider.getConnection() ;
    }
    int parmIndex ;
    // The snapshot taken by preSet before the first change; its values bind the WHERE parameters.
    DBImage image = currentDBImage ;
    StringBuffer key = new StringBuffer("nl.quarara.dwh.db.Application.save") ;
    try {
      // The statement is cached on the connection under this key and built only when that
      // connection has none yet.
      PreparedStatement prep = dbc.getPreparedStatement( key.toString() ) ;
      
      if ( prep == null ) {
        prep = dbc.getPreparedStatement(key.toString(), new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").append(pmd.getFieldName("Id",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Description",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("DescriptionShort",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("SystemValue",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("LicenceCheck",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("LicenceApplication",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("LicenceModule",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("CentralLibrary",provider)).append(" = ? ").append(", ").append(pmd.getFieldName("SystemfileDate",provider)).append(" = ? ").append(" WHERE ").append(pmd.getFieldName("Id",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Description",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("DescriptionShort",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("SystemValue",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("LicenceCheck",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("LicenceApplication",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("LicenceModule",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("CentralLibrary",provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("SystemfileDate",provider)).append(" = ? ").toString() ) ;
      }
      // Parameters 1 to 9 are the new values for SET, 10 to 18 the snapshot values for WHERE, in
      // the same column order as the SQL text; adding a column means changing both halves and both
      // lists.
      parmIndex = 1 ;
      prep.setObject( parmIndex++, id, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, description, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, descriptionShort, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, new Boolean(systemValue), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( parmIndex++, new Boolean(licenceCheck), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( parmIndex++, licenceApplication, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, licenceModule, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, centralLibrary, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, systemfileDate, mapping.getJDBCTypeFor("Date") ) ;
      prep.setObject( parmIndex++, image.id, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, image.description, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, image.descriptionShort, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, new Boolean(image.systemValue), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( parmIndex++, new Boolean(image.licenceCheck), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( parmIndex++, image.licenceApplication, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, image.licenceModule, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, image.centralLibrary, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( parmIndex++, image.systemfileDate, mapping.getJDBCTypeFor("Date") ) ;
      
      int n = prep.executeUpdate( ) ;
      // No row matched, so another change or a delete happened since the snapshot; rollback(true)
      // restores the snapshot state of the transaction before the exception is thrown.
      if ( n == 0 ) {
        rollback( true ) ;
        throw new UpdateException("Application modified by other user!", this) ;
      }
      // Moves the snapshot to the values just written, so the next update's WHERE matches the row
      // as it is now.
      updateDBImage() ;
      dirty = false ;
      stored = true ;
      
      // Registers once per transaction so commit or rollback is delivered to this object.
      if( provider instanceof AtomicDBTransaction && ! participatingInTransaction ) {
        ((AtomicDBTransaction)provider).addListener(this) ;
        participatingInTransaction = true ;
      }
    } catch(Exception e) {
      // JSQLException, such as the UpdateException above, is rethrown without logging; other
      // failures are logged and rethrown.
      if (! (e instanceof JSQLException ) ) {
        Log.error(  e.getMessage() ) ;
      }
      throw e ;
    } finally {
      provider.returnConnection(dbc) ;
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider() ;
    DBMapping mapping = provider.getDBMapping() ;
    DBConnection dbc ;
    if ( provider instanceof AtomicDBTransaction ) {
      dbc = ( (AtomicDBTransaction)provider ).getConnectionForUpdate(this) ;
    } else {
      dbc = provider.getConnection() ;
    }
    try {
      // The statement is cached on the connection under this key, the same way as in update().
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.Application.insert");
      if ( prep == null ) {
        prep = dbc.getPreparedStatement("nl.quarara.dwh.db.Application.insert", new StringBuilder("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ").append(pmd.getFieldName("Id",provider)).append(", ").append(pmd.getFieldName("Description",provider)).append(", ").append(pmd.getFieldName("DescriptionShort",provider)).append(", ").append(pmd.getFieldName("SystemValue",provider)).append(", ").append(pmd.getFieldName("LicenceCheck",provider)).append(", ").append(pmd.getFieldName("LicenceApplication",provider)).append(", ").append(pmd.getFieldName("LicenceModule",provider)).append(", ").append(pmd.getFieldName("CentralLibrary",provider)).append(", ").append(pmd.getFieldName("SystemfileDate",provider)).append(") VALUES (?,?,?,?,?,?,?,?,?)").toString() ) ;
      }
      // Parameter order matches the column order in the INSERT text built above.
      prep.setObject( 1, id, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 2, description, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 3, descriptionShort, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 4, new Boolean(systemValue), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( 5, new Boolean(licenceCheck), mapping.getJDBCTypeFor("boolean") ) ;
      prep.setObject( 6, licenceApplication, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 7, licenceModule, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 8, centralLibrary, mapping.getJDBCTypeFor("String") ) ;
      prep.setObject( 9, systemfileDate, mapping.getJDBCTypeFor("Date") ) ;
      prep.executeUpdate() ;

      updateDBImage() ;
      // Set once the row is written and the transaction image has recorded the object as not
      // stored, so a rollback undoes the insert. getId() calls assureStorage(), which starts an
      // insert only while stored is false, so a getId() reached from here on cannot start a
      // second one. Both catch blocks reset it on failure.
      stored = true ;
      dirty = false ;
      // Puts the object in the persistence cache; rollback removes it again when the restored
      // state is not stored.
      DBPersistenceManager.cache( this ) ;
      if( provider instanceof AtomicDBTransaction && ! participatingInTransaction ) {
        ((AtomicDBTransaction)provider).addListener(this) ;
        participatingInTransaction = true ;
      }
    } catch(CreateException e) {
      // Both catch blocks leave the object unstored, so a later save tries the insert again;
      // CreateException is not logged.
      stored = false ;
      throw e ;
    } catch(Exception e) {
      stored = false ;
      Log.error( e.getMessage() ) ;
      throw e ;
    } finally {
      provider.returnConnection(dbc) ;
    }
  }

  public void preSet( ) throws Exception {
    // Constructors assign fields through the setters without checks, snapshots or dirty marking.
    if ( underConstruction ) {
      return ;
    }
    // Throws before any field changes when a transaction is set but not started.
    validateProvider() ;
    // Snapshots only once per saved state, so several changes before a save keep the first one.
    // E.g. row description "x", setDescription("y") then setDescription("z") while deferred: the
    // image keeps "x" and the UPDATE matches WHERE Description = 'x'.
    if ( currentDBImage == null && stored ) {
      updateDBImage() ;
    }
    dirty = true ;
  }

  private void validateProvider() throws Exception {
    // A provider that is not an AtomicDBTransaction always passes.
    ConnectionProvider provider = getConnectionProvider() ;
    if ( provider instanceof AtomicDBTransaction ) {
      if ( ! ((AtomicDBTransaction)provider).isActive() ) {
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!") ;
      }
    }
  }

  protected void updateTransactionImage()throws Exception {
    updateTransactionImage(false) ;
  }

  /**
   * Without force, only the first snapshot of a transaction is taken; with force, as from commit,
   * it is overwritten with the current DB image. It reads currentDBImage, so that must already
   * exist, and it does nothing outside an AtomicDBTransaction.
   */
  protected void updateTransactionImage(boolean force)throws Exception {
    ConnectionProvider provider = getConnectionProvider() ;
    if ( ( transactionImage == null || force ) && provider instanceof AtomicDBTransaction ) {
      if ( transactionImage == null ) {
        transactionImage = new TransactionImage() ;
      }
      if (transactionImage.dbImage == null ) {
        transactionImage.dbImage = new DBImage() ;
      }
      transactionImage.dbImage.id = currentDBImage.id ;
      transactionImage.dbImage.description = currentDBImage.description ;
      transactionImage.dbImage.descriptionShort = currentDBImage.descriptionShort ;
      transactionImage.dbImage.systemValue = currentDBImage.systemValue ;
      transactionImage.dbImage.licenceCheck = currentDBImage.licenceCheck ;
      transactionImage.dbImage.licenceApplication = currentDBImage.licenceApplication ;
      transactionImage.dbImage.licenceModule = currentDBImage.licenceModule ;
      transactionImage.dbImage.centralLibrary = currentDBImage.centralLibrary ;
      transactionImage.dbImage.systemfileDate = currentDBImage.systemfileDate ;
      // Records whether the row existed and whether it was deleted at snapshot time, which
      // rollback restores.
      transactionImage.stored = stored ;
      transactionImage.deleted= deleted ;
    }
  }

  /**
   * Restores the DB image to the transaction snapshot, and with includeBOFields also the fields.
   * Without a snapshot a delete() is all the transaction did to this object: the row is back, so
   * the relation cache and the deferred, deleted and participation flags are reset. If the restored
   * state is not stored, the object leaves the persistence cache.
   */
  public void rollback(boolean includeBOFields ) throws Exception {
    if ( relationalCache != null ) {
      // Cached relations are dropped so they are read again after the rollback.
      relationalCache.clear() ;
    }
     updateDefered = false ;
   if ( transactionImage == null ) {
      deleted = false ;
      participatingInTransaction = false ;
      return ;
    }
    currentDBImage.id = transactionImage.dbImage.id ;
    currentDBImage.description = transactionImage.dbImage.description ;
    currentDBImage.descriptionShort = transactionImage.dbImage.descriptionShort ;
    currentDBImage.systemValue = transactionImage.dbImage.systemValue ;
    currentDBImage.licenceCheck = transactionImage.dbImage.licenceCheck ;
    currentDBImage.licenceApplication = transactionImage.dbImage.licenceApplication ;
    currentDBImage.licenceModule = transactionImage.dbImage.licenceModule ;
    currentDBImage.centralLibrary = transactionImage.dbImage.centralLibrary ;
    currentDBImage.systemfileDate = transactionImage.dbImage.systemfileDate ;
    // With false, the live values stay as they are and a later save compares them against the
    // restored image.
    if(includeBOFields) {
      id = transactionImage.dbImage.id ;
      description = transactionImage.dbImage.description ;
      descriptionShort = transactionImage.dbImage.descriptionShort ;
      systemValue = transactionImage.dbImage.systemValue ;
      licenceCheck = transactionImage.dbImage.licenceCheck ;
      licenceApplication = transactionImage.dbImage.licenceApplication ;
      licenceModule = transactionImage.dbImage.licenceModule ;
      centralLibrary = transactionImage.dbImage.centralLibrary ;
      systemfileDate = transactionImage.dbImage.systemfileDate ;
    }
    stored = transactionImage.stored ;
    deleted = transactionImage.deleted ;
    participatingInTransaction = false ;
    if ( ! stored ) {
      DBPersistenceManager.removeFromCache( this ) ;
    }
  }

  public void commit( ) throws Exception {
    // A deleted object leaves the cache; any other object forces the transaction snapshot to its
    // committed DB image, so a rollback in a later transaction returns to this state.
    if ( deleted ) {
      DBPersistenceManager.removeFromCache( this ) ;
    } else {
      updateTransactionImage(true) ;
    }
    // Clearing these lets the next transaction register the object again.
    participatingInTransaction = false ;
    updateDefered = false ;
  }

  public PersistenceMetaData getPersistenceMetaData( ) {
    return pmd ;
  }

  public boolean isDeleted() {
    return deleted ;
  }

  public int getDBId() {
    return dbd.getDBId() ;
  }

  public DBData getDBData() {
    return dbd ;
  }

  protected boolean deferUpdate() throws Exception {
    // Without deferUpdates, every change is saved as soon as it is made.
    if ( ! deferUpdates ){
      return false ;
    }
    // Registers with the transaction only once; later changes see updateDefered and skip the save
    // until save() clears the flag. Without an AtomicDBTransaction the flag stays false and
    // changes are written immediately.
    if ( ! updateDefered ) {
      ConnectionProvider provider = getConnectionProvider() ;
      if ( provider instanceof AtomicDBTransaction ) {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this) ;
        updateDefered = true ;
      }
    }
    return updateDefered ;
  }

  protected boolean isCachedRelation( String relation ) {
    // True even when the cached value is null, which getCachedRelationObject cannot tell apart
    // from a missing entry.
    return ( ( relationalCache == null ) ? false : relationalCache.containsKey( relation ) ) ;
  }

  /**
   * Returns the object it was given in every case, so callers can cache and return in one step.
   */
  @SuppressWarnings("unchecked")
  public Object addCachedRelationObject( String relation, Object object ) {
    if ( ! cacheRelations ) {
      return object ;
    }
    if ( relationalCache == null ) {
      relationalCache = new HashMap() ;
    }
    // Lists are fixated before caching.
    if ( object instanceof ArrayListImpl ) {
      ( (ArrayListImpl)object ).fixate() ;
    }
    relationalCache.put( relation, object ) ;
    return object ;
  }

  protected Object getCachedRelationObject( String relation ) {
    if ( relationalCache == null ) {
      return null ;
    }
    Object o = relationalCache.get( relation ) ;
    // A cached object that was deleted counts as absent and gives null.
    if ( o instanceof BusinessObject_Impl ) {
      return ( ((BusinessObject_Impl)o).isDeleted() ? null : o ) ;
    } else if ( o instanceof ArrayListImpl ) {
      // Filters a base copy, so removing deleted entries does not change the cached list.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy() ;
      for( int x = 0; x < list.size(); x++ ) {
        if ( ((BusinessObject_Impl)list.get(x)).isDeleted()  ) {
          // Steps x back after a removal so the next element is not skipped; e.g. [a, b(deleted),
          // c]: at x = 1 b is removed, x goes to 0 and then 1, which is now c.
          list.remove(x--) ;
        }
      }
      return list ;
    } else {
      return o ;
    }
  }
  public void clearCachedRelation( String relation ) {
    if ( relationalCache != null ) {
      relationalCache.remove( relation ) ;
    }
  }

  /**
   * Column values as last known in the row; used for the WHERE clause and for rollback.
   */
  private final static class DBImage implements Serializable {
    private String id;
    private String description;
    private String descriptionShort;
    private boolean systemValue;
    private boolean licenceCheck;
    private String licenceApplication;
    private String licenceModule;
    private String centralLibrary;
    private Date systemfileDate;

    public DBImage() {
    }
  }

  /**
   * The DB image together with the stored and deleted flags at snapshot time.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage ;
    boolean stored ;
    boolean deleted ;
  }

}
