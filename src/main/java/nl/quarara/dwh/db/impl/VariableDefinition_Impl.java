/*
 * Keeps one variable definition row, keyed by application id and variable id, in memory and writes
 * it back through a connection provider. Each setter skips unchanged values and lets preSet
 * snapshot the last known row values. It then assigns the field and saves through autoUpdate,
 * unless the object is under construction, a bean update holds saves, or the save is deferred to a
 * transaction. save inserts an unstored object or runs an UPDATE whose WHERE clause matches every
 * old column value, so a row changed elsewhere updates zero rows and raises UpdateException. Under
 * an AtomicDBTransaction the transaction image taken at the first write is what rollback restores
 * and what commit moves forward. A per-object cache of related objects hides entries that have
 * since been deleted.
 */
package nl.quarara.dwh.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionDataBean;
import nl.quarara.dwh.db.VariableDefinitionPK;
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

public class VariableDefinition_Impl implements VariableDefinition, BusinessObject_Impl, DBTransactionListener {




   /**
    * Application key passed to DBData.getDefaultDBData by the no-argument constructor.
    */
   private static final String APPLICATION = "dwh";




   /**
    * Maps the logical attribute names used below, such as "Tooltip", to the table and column names
    * for a given provider; one instance serves all objects.
    */
   private static final PersistenceMetaData pmd = PersistenceMetaDataVariableDefinition.getInstance();
   private static final AttributeAccessor generalAccessor = new AttributeAccessor();


   //=== JSQL variables ===
   protected static final boolean verbose            = Log.debug();
   protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
   protected static final boolean autoUpdate         = true;
   /**
    * Read once when the class loads; when false, addCachedRelationObject keeps nothing.
    */
   protected static final boolean cacheRelations     = DBConfig.getCacheObjectRelations();
   /**
    * Read once when the class loads; when true, deferUpdate hands saves to an active
    * AtomicDBTransaction instead of writing at once.
    */
   protected static final boolean deferUpdates       = DBConfig.getDeferUpdates();
   /**
    * True while this object is registered with the transaction for a deferred save; save, commit
    * and rollback clear it, and while it is set assureStorage does not force an insert.
    */
   protected boolean              updateDefered      = false;
   /**
    * Set by set(bean) so the single setters mark the object dirty without saving; assureStorage
    * clears it for its own call so it can still force a write.
    */
   protected boolean holdUpdate              = false;
   protected boolean dirty                   = false;
   /**
    * True once the row is known to exist; save uses it to choose between insert and update.
    */
   protected boolean stored                  = false;
   protected boolean deleted                 = false;
   /**
    * While true, preSet and autoUpdate return at once, so constructors assign fields without
    * checking the transaction, marking dirty or saving.
    */
   protected boolean underConstruction       = false;
   /**
    * True while registered as a listener with the current AtomicDBTransaction; insert, update and
    * delete check it so they register only once.
    */
   protected boolean participatingInTransaction      = false;
   /**
    * Cache for hashCode; 0 means not yet computed.
    */
   protected int     hashCode                        = 0;
   /**
    * Related objects by relation name; transient, so serialization skips it, and refreshData and
    * rollback empty it.
    */
   protected transient HashMap relationalCache;
   /**
    * Rollback point: the row values and the stored and deleted flags as they were at the first
    * write of the current transaction.
    */
   private TransactionImage transactionImage = null;
   /**
    * Column values last read from or written to the row, which the UPDATE's WHERE clause must
    * match; null after loadData until preSet or a write fills it.
    */
   private DBImage currentDBImage = null;
   protected DBData dbd;

   protected String applicationId;
   protected String variableId;
   protected String description;
   protected String type;
   protected int length;
   protected boolean mandatory;
   protected String defaultValue;
   /**
    * Holds the Java-serialized form of the tooltip String, or null; getTooltip and setTooltip
    * convert between the two.
    */
   protected byte[] tooltip;



   protected VariableDefinition_Impl() throws Exception {
      this(DBData.getDefaultDBData(APPLICATION));
   }



   /**
    * Leaves an unstored object with default values; unless saves are deferred, the first key read
    * or save inserts it.
    */
   protected VariableDefinition_Impl(DBData _dbd) throws Exception {
      dbd      = _dbd;
      initializeTheImplementationClass();
   }


   /**
    * The keys are assigned under underConstruction, so nothing is written until a later setter,
    * save or key read.
    */
   protected VariableDefinition_Impl(DBData _dbd, String _applicationId, String _variableId) throws Exception {
      dbd      = _dbd;
      initializeTheImplementationClass();
      try{
         underConstruction = true;
         setApplicationId(_applicationId);
         setVariableId(_variableId);
      }finally{
         underConstruction = false;
      }
   }



   /**
    * A null bean throws NullPointerException at the class check. The setters run under
    * underConstruction, so nothing is saved here, and setTooltip builds the bytes from the bean's
    * String.
    */
   protected VariableDefinition_Impl(DBData _dbd, VariableDefinitionDataBean bean) throws Exception {
      dbd = _dbd;
      // Only the exact VariableDefinitionDataBean class is accepted
      if( !(bean.getClass().getName().equals("nl.quarara.dwh.db.VariableDefinitionDataBean")) ) {
         throw new IllegalArgumentException("JSQL: Tried to instantiate VariableDefinition with " +
            bean.getClass().getName() + "!! Use nl.quarara.dwh.db.VariableDefinitionDataBean instead !");
      }
      initializeTheImplementationClass();
      try{
         underConstruction = true;
         setApplicationId(bean.getApplicationId());
         setVariableId(bean.getVariableId());
         setDescription(bean.getDescription());
         setType(bean.getType());
         setLength(bean.getLength());
         setMandatory(bean.getMandatory());
         setDefaultValue(bean.getDefaultValue());
         setTooltip(bean.getTooltip());
      }finally{
         underConstruction = false;
      }
   }


   /**
    * Builds an object for an existing row: rs must be positioned on a row, and stored is set only
    * after loading, so the next change runs an UPDATE rather than an INSERT.
    */
   public VariableDefinition_Impl(DBData _dbd, ResultSet rs) throws Exception {
      dbd = _dbd;
      loadData(rs);
      stored = true;
   }


   public void loadData(ResultSet rs) throws Exception {
      // Every field except tooltip returns to its default first; tooltip is then overwritten from
      // the column's bytes.
      initializeTheImplementationClass();

      ConnectionProvider provider = getConnectionProvider();

      applicationId = rs.getString( pmd.getFieldName("ApplicationId", provider) );
      variableId = rs.getString( pmd.getFieldName("VariableId", provider) );
      description = rs.getString( pmd.getFieldName("Description", provider) );
      type = rs.getString( pmd.getFieldName("Type", provider) );
      length = rs.getInt( pmd.getFieldName("Length", provider) );
      mandatory = rs.getBoolean( pmd.getFieldName("Mandatory", provider) );
      defaultValue = rs.getString( pmd.getFieldName("DefaultValue", provider) );
      tooltip = rs.getBytes(pmd.getFieldName("Tooltip", provider) );
      // While a transaction image exists, commit and rollback read the DB image, so it takes the
      // loaded values at once; otherwise the next preSet does.
      currentDBImage = null;
      if( transactionImage != null ){ updateDBImage(); }
   }


   protected ConnectionProvider getConnectionProvider() throws Exception{
      return DBPersistenceManager.getConnectionProvider(dbd);
   }


   /**
    * Builds a new key object on each call; the key getters may first save an unstored object
    * through assureStorage.
    */
   public Object getPrimaryKey() throws Exception {
      VariableDefinitionPK pk = new VariableDefinitionPK();
      pk.setApplicationId( getApplicationId() );
      pk.setVariableId( getVariableId() );
      return pk;
   }


   //=== REGULAR ACCESSORS ================================

   public String getApplicationId() throws Exception {
      // Only the two key getters call assureStorage, so reading either key of an unstored,
      // undeferred object inserts it first, or throws InvalidStateException if it was deleted.
      assureStorage();
      return applicationId;
   }

   public String getVariableId() throws Exception {
      assureStorage();
      return variableId;
   }

   public String getDescription() throws Exception {
      return description;
   }

   public String getType() throws Exception {
      return type;
   }

   public int getLength() throws Exception {
      return length;
   }

   public boolean getMandatory() throws Exception {
      return mandatory;
   }

   public String getDefaultValue() throws Exception {
      return defaultValue;
   }

   /**
    * Deserializes the stored bytes on each call; null and an empty array both give null, and bytes
    * holding anything other than a String raise ClassCastException.
    */
   public String getTooltip() throws Exception {
      String obj = null;
      if( tooltip!= null && tooltip.length > 0 ){
         ByteArrayInputStream bis = new ByteArrayInputStream(tooltip);
         ObjectInputStream in = new ObjectInputStream(bis);
         obj = (String)in.readObject();
         in.close();
      }
      return obj;
   }

   //================================================

   //=== REGULAR MUTATORS ===========================

   public void setApplicationId(String _applicationId) throws Exception  {
      // Null is stored as "", so setting null on an empty value counts as unchanged and causes no
      // write.
      if( _applicationId == null ){ _applicationId = ""; }
      // Unchanged values return before preSet, so neither the dirty flag nor the database is
      // touched.
      if( _applicationId.equals(getApplicationId()) ){ return; }
      preSet();
      applicationId = _applicationId;
      autoUpdate();
   }

   public void setVariableId(String _variableId) throws Exception  {
      if( _variableId == null ){ _variableId = ""; }
      if( _variableId.equals(getVariableId()) ){ return; }
      preSet();
      variableId = _variableId;
      autoUpdate();
   }

   public void setDescription(String _description) throws Exception  {
      if( _description == null ){ _description = ""; }
      if( _description.equals(getDescription()) ){ return; }
      preSet();
      description = _description;
      autoUpdate();
   }

   public void setType(String _type) throws Exception  {
      if( _type == null ){ _type = ""; }
      if( _type.equals(getType()) ){ return; }
      preSet();
      type = _type;
      autoUpdate();
   }

   public void setLength(int _length) throws Exception  {
      // Primitive compare; setting the same length returns without preSet or a write.
      if( _length == getLength() ) {return;}
      preSet();
      length = _length;
      autoUpdate();
   }

   public void setMandatory(boolean _mandatory) throws Exception  {
      if( _mandatory == getMandatory() ) {return;}
      preSet();
      mandatory = _mandatory;
      autoUpdate();
   }

   public void setDefaultValue(String _defaultValue) throws Exception  {
      if( _defaultValue == null ){ _defaultValue = ""; }
      if( _defaultValue.equals(getDefaultValue()) ){ return; }
      preSet();
      defaultValue = _defaultValue;
      autoUpdate();
   }


   /**
    * Unlike the other String setters, null is kept and clears the column instead of becoming "".
    */
   public void setTooltip(String _tooltip) throws Exception {
      // Compares with the decoded current tooltip, so null against null counts as unchanged.
      if( _tooltip == null ? getTooltip() == null : _tooltip.equals(getTooltip()) ){return;}
      preSet();
      if( _tooltip == null ){
         tooltip = null;
      } else {
         // Uses Java object serialization; flush and close run before toByteArray so every
         // buffered byte ends up in the array.
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(bos);
         out.writeObject(_tooltip);
         out.flush();
         out.close();
         tooltip = bos.toByteArray();
      }
      autoUpdate();
   }

   //================================================

   private void initializeTheImplementationClass() throws Exception {

      // Defaults every constructor path starts from: empty strings, length 0, mandatory false;
      // tooltip is left as it is.
      applicationId = "";
      variableId = "";
      description = "";
      type = "";
      length = 0;
      mandatory = false;
      defaultValue = "";
   }


   /**
    * Called after the row was read or written: copies the fields into the DB image, then lets
    * updateTransactionImage record it as the rollback point if the transaction has none yet.
    */
   protected void updateDBImage() throws Exception {
      if( currentDBImage == null ){currentDBImage = new DBImage();}

      currentDBImage.applicationId = applicationId;
      currentDBImage.variableId = variableId;
      currentDBImage.description = description;
      currentDBImage.type = type;
      currentDBImage.length = length;
      currentDBImage.mandatory = mandatory;
      currentDBImage.defaultValue = defaultValue;
      currentDBImage.tooltip = tooltip;

      updateTransactionImage();
   }


   /**
    * Order matters: construction skips everything, a deleted object refuses changes, and only then
    * is dirty set and a save tried. Deferral is checked before holdUpdate, so a deferred object is
    * not saved here even outside set(bean).
    */
   private void autoUpdate() throws Exception {
      if( underConstruction ) return;
      if( deleted ) throw new InvalidStateException("VariableDefinition is deleted!");
      dirty = true;
      if( !deferUpdate() ){
         if( !holdUpdate ){
            save();
         }
      }
   }



   /**
    * Forces a write of an object never stored and not waiting on a deferred save. holdUpdate is
    * cleared for the call and put back afterwards, so even inside set(bean) the first key read
    * inserts the row.
    */
   public void assureStorage() throws Exception  {
      if( !stored && !updateDefered ) {
         boolean pre = holdUpdate;
         holdUpdate = false;
         autoUpdate();
         holdUpdate = pre;
      }
   }




   /**
    * Repeat calls return at once, and an unstored object is only marked deleted. A stored one is
    * registered with the transaction before the row is removed; no transaction image is taken
    * here.
    */
   public void delete() throws Exception {
      if(deleted) return;

      if (stored) {
         ConnectionProvider provider = getConnectionProvider();
         if (!(participatingInTransaction) && (provider instanceof AtomicDBTransaction)){
            ((AtomicDBTransaction)provider).addListener(this);
            participatingInTransaction = true;
            updateDefered = false;
         }

         // The keys are read after stored was checked, so assureStorage does not insert here.
         VariableDefinitionPK pk = new VariableDefinitionPK();
         pk.setApplicationId( getApplicationId() );
         pk.setVariableId( getVariableId() );
         ((VariableDefinitionManager_Impl)VariableDefinitionManager_Impl.getInstance(dbd)).removeByPrimaryKey(pk);
      }
      deleted = true;
   }

   /**
    * Pending changes are saved first, since loadData would otherwise overwrite them; the row is
    * then read again by primary key, and a missing row surfaces as DeletedException.
    */
   public void refreshData() throws Exception {
      save();
      relationalCache = null;
      ResultSet rs = null;
      try {
         rs = ((VariableDefinitionManager_Impl)VariableDefinitionManager_Impl.getInstance(dbd)).getResultSet( (VariableDefinitionPK)getPrimaryKey() );
         loadData(rs);
      } catch( FinderException e) {
         throw new DeletedException("Deleted by other user");
      } finally {
         // The result set is closed even when loading fails; a close error is only logged so it
         // does not replace the original exception.
         if (rs != null) {
            try {
               rs.close();
            } catch (Exception ex) {
               Log.error(ex.getMessage());
            }
         }
      }
   }


   /**
    * Computed from the database id and both key fields on first use and reused afterwards; a
    * result that is itself 0 is computed again on each call.
    */
   public int hashCode(){
      if(hashCode == 0){
         try{
            // The key fields are separated by "_", so applicationId "ab" with variableId "c"
            // differs from "a" with "bc".
            hashCode = (new String("1381649122_" + dbd.getDBId() + applicationId + "_" + variableId)).hashCode();
         }catch( Exception e){throw new RuntimeException(e.getMessage());}
      }
      return hashCode;
   }

   //================================================



   //=====================================================
   // Helper methods
   //=====================================================



   public VariableDefinitionDataBean getDataBean() throws Exception {
      return getDataBean(null);
   }

   public VariableDefinitionDataBean getVariableDefinitionDataBean() throws Exception {
      return getDataBean(null);
   }

   /**
    * Fills the given bean or a new one through the public getters, so the key getters may insert
    * an unstored object first and the tooltip arrives decoded as a String.
    */
   private VariableDefinitionDataBean getDataBean(VariableDefinitionDataBean bean) throws Exception {
      if( bean == null ) { bean = new VariableDefinitionDataBean(); }

      bean.setApplicationId(getApplicationId());
      bean.setVariableId(getVariableId());
      bean.setDescription(getDescription());
      bean.setType(getType());
      bean.setLength(getLength());
      bean.setMandatory(getMandatory());
      bean.setDefaultValue(getDefaultValue());
      bean.setTooltip(getTooltip());
      return bean;
   }

   /**
    * Equal when both key fields match, the runtime classes are the same and both belong to the
    * same database id. Errors from the getters become a RuntimeException carrying only the
    * message, and the key getters may insert an unstored object on either side.
    */
   public boolean equals( Object object ){
      try{
         if( (object == null) || !(object instanceof VariableDefinition_Impl) ){ return false; }
         VariableDefinition_Impl bo = (VariableDefinition_Impl)object;

         if( bo.getApplicationId() == null) { if(getApplicationId() != null) {return false;}}
            else { if(!(bo.getApplicationId().equals(getApplicationId()) )) {return false;}}

         if( bo.getVariableId() == null) { if(getVariableId() != null) {return false;}}
            else { if(!(bo.getVariableId().equals(getVariableId()) )) {return false;}}

         if( bo.getClass() != this.getClass() ){ return false; }
         if( bo.getDBId() == this.getDBId() ){ return true; }
         return false;

      }catch( Exception e){throw new RuntimeException(e.getMessage());}
   }





   //===========================================================================
   // Interface VariableDefinition correspondent methods
   //===========================================================================

   public void update(VariableDefinitionDataBean bean) throws Exception {
      set(bean);
   }

   /**
    * preSet runs once up front to check the transaction and snapshot the row, and holdUpdate keeps
    * the eight setters from saving one by one, so the final autoUpdate writes every change with
    * one save. preSet also marks the object dirty, so a stored object runs an UPDATE even when the
    * bean changes nothing. If a setter throws, holdUpdate is restored, earlier fields stay changed
    * in memory and nothing is saved.
    */
   public void set(VariableDefinitionDataBean bean) throws Exception {
      preSet();
      boolean pre = holdUpdate;
      try {
         holdUpdate = true;
         setApplicationId(bean.getApplicationId());
         setVariableId(bean.getVariableId());
         setDescription(bean.getDescription());
         setType(bean.getType());
         setLength(bean.getLength());
         setMandatory(bean.getMandatory());
         setDefaultValue(bean.getDefaultValue());
         setTooltip(bean.getTooltip());
      } catch (Exception ex) {
         throw ex;
      } finally {
         holdUpdate = pre;
      }
      autoUpdate();
   }







   //===========================================================================
   // JSQL accessory  methods
   //===========================================================================

   public void save() throws Exception  {

      // A deleted object cannot be saved. Unstored objects are inserted; stored ones run an UPDATE
      // only when dirty, so a clean stored object costs no statement.
      if( deleted ){
         throw new InvalidStateException(-1, "VariableDefinition is deleted!");
      }

      if( !stored ){
         insert();
      } else {
         if( dirty ){
            update();
         }
      }
      // Cleared after the write so a later change can be deferred again.
      updateDefered = false;

   }




   /**
    * Optimistic update: SET takes the new fields and WHERE takes the old values from the DB image,
    * so the statement only matches the row as this object last saw it. It needs currentDBImage,
    * which preSet or an earlier write has filled whenever the object is stored and dirty.
    */
   private void update() throws Exception  {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      if (provider instanceof AtomicDBTransaction) {
         dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
      } else {
         dbc = provider.getConnection();
      }
      DBImage image = currentDBImage;
      // The cached statement key records whether the old tooltip is null, since that case needs
      // "IS NULL" in the WHERE clause and one parameter fewer, and each SQL text is cached apart.
      // Example: an old tooltip of null gives key suffix "0" and 15 parameters; any other gives
      // suffix "1" and 16.
      StringBuffer key = new StringBuffer("nl.quarara.dwh.db.VariableDefinition.save");
      key.append(image.tooltip == null ? "0" : "1");
      try {
         PreparedStatement prep = dbc.getPreparedStatement(key.toString());
         // The SQL is built only when the connection has no statement cached under this key yet.
         if (prep == null) {
            prep = dbc.getPreparedStatement(
                key.toString(),
                (new StringBuilder(" UPDATE ")).append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("VariableId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Length", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Mandatory", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("DefaultValue", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Tooltip", provider)).append(" = ? ").append(
                " WHERE ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("VariableId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Length", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Mandatory", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("DefaultValue", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Tooltip", provider)).append(image.tooltip == null ? " IS NULL" : " = ?").toString()
            );
         }
         int parmIndex = 1;
         prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, variableId, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(length), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, new Boolean(mandatory), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, defaultValue, mapping.getJDBCTypeFor("String"));
         // A null new tooltip is bound with setNull under the byte[] JDBC type.
         if (tooltip == null)
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
         else
            prep.setObject(parmIndex++, tooltip, mapping.getJDBCTypeFor("byte[]"));
         prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.variableId, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(image.length), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, new Boolean(image.mandatory), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, image.defaultValue, mapping.getJDBCTypeFor("String"));
         // Bound only when the WHERE clause has a tooltip placeholder; this has to follow the same
         // test as the key above or the parameter count would not match the SQL.
         if (image.tooltip != null)
            prep.setObject(parmIndex++, image.tooltip, mapping.getJDBCTypeFor("byte[]"));
         int n = prep.executeUpdate();
         // Zero rows means no row still holds the old values, because it was changed or removed
         // elsewhere; rollback(true) restores the rollback point, where one exists, before the
         // exception is thrown.
         if( n == 0 ){
            rollback(true);
            throw new UpdateException("VariableDefinition modified by other user!",this);
         }
         // The new values become the DB image so the next UPDATE matches them.
         updateDBImage();
         dirty = false;
         stored = true;

         if( (provider instanceof AtomicDBTransaction) && (!participatingInTransaction)) {
            ((AtomicDBTransaction)provider).addListener(this);
            participatingInTransaction = true;
         }
      } catch (Exception ex) {
         // JSQLException instances are rethrown without logging; other failures are logged, then
         // rethrown.
         if ((ex instanceof JSQLException) == false) {
            Log.error(ex.getMessage());
         }
         throw ex;
      } finally {
         // The connection is handed back on success and on failure.
         provider.returnConnection(dbc);
      }

   }

   /**
    * Writes all eight columns; the statement is cached on the connection under one fixed key since
    * its SQL never varies with the values.
    */
   private void insert() throws Exception  {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      if(provider instanceof AtomicDBTransaction){
         dbc  = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      } else {
         dbc  = provider.getConnection();
      }
      try {
         PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.VariableDefinition.insert");
         if (prep == null) {
            prep = dbc.getPreparedStatement(
                "nl.quarara.dwh.db.VariableDefinition.insert",
                (new StringBuilder("INSERT INTO ")).append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ").append(pmd.getFieldName("ApplicationId", provider)).append(", ").append(pmd.getFieldName("VariableId", provider)).append(", ").append(pmd.getFieldName("Description", provider)).append(", ").append(pmd.getFieldName("Type", provider)).append(", ").append(pmd.getFieldName("Length", provider)).append(", ").append(pmd.getFieldName("Mandatory", provider)).append(", ").append(pmd.getFieldName("DefaultValue", provider)).append(", ").append(pmd.getFieldName("Tooltip", provider)).append(") VALUES (?,?,?,?,?,?,?,?)")
                .toString()
            );
         }
         prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
         prep.setObject(2, variableId, mapping.getJDBCTypeFor("String"));
         prep.setObject(3, description, mapping.getJDBCTypeFor("String"));
         prep.setObject(4, type, mapping.getJDBCTypeFor("String"));
         prep.setObject(5, new Integer(length), mapping.getJDBCTypeFor("int"));
         prep.setObject(6, new Boolean(mandatory), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(7, defaultValue, mapping.getJDBCTypeFor("String"));
         if (tooltip == null)
            prep.setNull(8, mapping.getJDBCTypeFor("byte[]"));
         else
            prep.setObject(8, tooltip, mapping.getJDBCTypeFor("byte[]"));
         prep.executeUpdate();
         updateDBImage();
         // The object is marked stored once the row is written and the transaction image has
         // recorded it as not stored, so a rollback undoes the insert. Both failure paths reset the
         // flag, so a failed insert leaves the object unstored and the next save tries the insert
         // again.
         stored=true;
         dirty = false;
         // Puts the new object in the persistence cache; rollback takes it out again when the
         // rollback point is unstored.
         DBPersistenceManager.cache(this);

         if( (provider instanceof AtomicDBTransaction) && (!participatingInTransaction)) {
            ((AtomicDBTransaction)provider).addListener(this);
            participatingInTransaction = true;
         }
      } catch (CreateException ex) {
         stored=false;
         throw ex;
      } catch (Exception ex) {
         stored=false;
         Log.error(ex.getMessage());
         throw ex;
      } finally {
         provider.returnConnection(dbc);
      }
   }

   /**
    * Runs before any field change. It throws when a transaction provider is inactive. For a stored
    * object with no DB image yet, as after loading, it snapshots the still unchanged values that
    * the next UPDATE's WHERE clause needs.
    */
   public void preSet() throws Exception  {
      if( underConstruction ) return;
      validateProvider();
      if(currentDBImage == null && stored){
         updateDBImage();
      }
      dirty = true;
   }


   /**
    * Non-transactional providers pass unchecked; only an AtomicDBTransaction that is not active is
    * refused.
    */
   private void validateProvider() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      if( provider instanceof AtomicDBTransaction ){
         if(!((AtomicDBTransaction)provider).isActive()){
            throw new Exception(
               "Current transaction set but not active! Start transaction before modifying BusinessObjects!");
         }
      }
   }


   protected void updateTransactionImage() throws Exception {
      updateTransactionImage(false);
   }

   /**
    * Within a transaction the image is taken once, at the first write, and becomes the rollback
    * point. force overwrites it, which commit uses to move the rollback point to the committed
    * state. Non-transactional providers keep no image.
    */
   protected void updateTransactionImage(boolean force) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      if(!(transactionImage!=null&&!force) && (provider instanceof AtomicDBTransaction)){
         if(transactionImage == null) {transactionImage = new TransactionImage();}
         if(transactionImage.dbImage == null ) {transactionImage.dbImage = new DBImage();}

         transactionImage.dbImage.applicationId      = currentDBImage.applicationId;
         transactionImage.dbImage.variableId         = currentDBImage.variableId;
         transactionImage.dbImage.description        = currentDBImage.description;
         transactionImage.dbImage.type               = currentDBImage.type;
         transactionImage.dbImage.length             = currentDBImage.length;
         transactionImage.dbImage.mandatory          = currentDBImage.mandatory;
         transactionImage.dbImage.defaultValue       = currentDBImage.defaultValue;
         transactionImage.dbImage.tooltip            = currentDBImage.tooltip;


         transactionImage.stored                     = stored;
         transactionImage.deleted                    = deleted;
      }
   }


   /**
    * With no transaction image a delete() is all the transaction did to this object: the row is
    * back, so the relation cache and the defer, deleted and participation flags are reset.
    * includeBOFields also drops the in-memory edits. Without it only the DB
    * image is restored.
    */
   public void rollback(boolean includeBOFields) throws Exception {
      if( relationalCache != null ) {relationalCache.clear();}
      updateDefered = false;
      if( transactionImage == null ){
         deleted = false;
         participatingInTransaction = false;
         return;
      }

      // A transaction image is only created through updateDBImage, which creates the DB image
      // first, and loadData rebuilds the DB image while one exists, so currentDBImage is not null
      // here. Restoring it makes the next UPDATE's WHERE clause match the row at the rollback
      // point.
      currentDBImage.applicationId     = transactionImage.dbImage.applicationId;
      currentDBImage.variableId     = transactionImage.dbImage.variableId;
      currentDBImage.description     = transactionImage.dbImage.description;
      currentDBImage.type     = transactionImage.dbImage.type;
      currentDBImage.length     = transactionImage.dbImage.length;
      currentDBImage.mandatory     = transactionImage.dbImage.mandatory;
      currentDBImage.defaultValue     = transactionImage.dbImage.defaultValue;
      currentDBImage.tooltip     = transactionImage.dbImage.tooltip;


      if(includeBOFields){
         applicationId         = transactionImage.dbImage.applicationId;
         variableId         = transactionImage.dbImage.variableId;
         description         = transactionImage.dbImage.description;
         type         = transactionImage.dbImage.type;
         length         = transactionImage.dbImage.length;
         mandatory         = transactionImage.dbImage.mandatory;
         defaultValue         = transactionImage.dbImage.defaultValue;
         tooltip         = transactionImage.dbImage.tooltip;
      }

      stored                  = transactionImage.stored;
      deleted                 = transactionImage.deleted;
      // Registration ends, so the next write registers with the transaction again.
      participatingInTransaction = false;
      // An unstored rollback point means the insert happened in the rolled-back transaction, so
      // the object leaves the persistence cache that insert put it in.
      if( !stored ) {DBPersistenceManager.removeFromCache(this);}
   }


   /**
    * A deleted object leaves the persistence cache; any other takes the committed DB image as its
    * new rollback point. transactionImage stays set after this, so a later transaction does not
    * retake it at its first write and relies on this forced copy.
    */
   public void commit() throws Exception  {
      if( deleted ) { DBPersistenceManager.removeFromCache(this); }
      else { updateTransactionImage(true); }
      participatingInTransaction = false;
      updateDefered = false;
   }



   public PersistenceMetaData getPersistenceMetaData(){
      return pmd;
   }





   //=== UTILITY ============================================================


   public boolean isDeleted(){
      return deleted;
   }


   public int getDBId(){
      return dbd.getDBId();
   }

   public DBData getDBData(){
      return dbd;
   }


   /**
    * Decides whether autoUpdate may write now. With deferral off in the config it always may. With
    * deferral on, the object is handed to an AtomicDBTransaction once and later calls return true
    * until save, commit or rollback clears the flag; other providers get no deferral.
    */
   protected boolean deferUpdate() throws Exception {
      if (!deferUpdates) return false;
      if (!updateDefered) {
         ConnectionProvider provider = getConnectionProvider();
         if( provider instanceof AtomicDBTransaction ) {
            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
            updateDefered = true;
         }
      }
      return updateDefered;
   }


   //================================================================
   // Relation cache methods
   //================================================================

   protected boolean isCachedRelation(String relation) {
      // A key cached with a deleted object still counts here, although getCachedRelationObject
      // returns null for it.
      return relationalCache==null?false:relationalCache.containsKey(relation);
   }

   /**
    * With relation caching off the object is returned without being kept; lists are fixated before
    * they are stored.
    */
   public Object addCachedRelationObject(String relation, Object object) {
      if (cacheRelations == false) {
         return object;
      }
      if( relationalCache == null) {relationalCache = new HashMap();}
      if (object instanceof nl.quarara.jsql.impl.ArrayListImpl) {
         ((nl.quarara.jsql.impl.ArrayListImpl)object).fixate();
      }
      relationalCache.put(relation, object);
      return object;
   }

   /**
    * Deleted objects are filtered on each read rather than taken out of the cache: a single
    * deleted object gives null, and a list comes back as the getBaseCopy result with its deleted
    * members removed.
    */
   protected Object getCachedRelationObject(String relation) {
      if( relationalCache == null ) return null;
      Object o = relationalCache.get(relation);
      if( o instanceof BusinessObject_Impl ){
         return ((BusinessObject_Impl)o).isDeleted() ? null : o;
      }
      else if( o instanceof nl.quarara.jsql.impl.ArrayListImpl ) {
         ArrayList list = ((nl.quarara.jsql.impl.ArrayListImpl)o).getBaseCopy();
         for( int x = 0; x < list.size(); x++ ){
            // x-- keeps the index on the element that moved down. Example: for [A, B, C] with B
            // deleted, B is removed at 1, x drops to 0 and the loop's ++ checks C at 1.
            if( ((BusinessObject_Impl)list.get(x)).isDeleted() ) list.remove(x--);
         }
         return list;
      }
      return o;
   }

   public void clearCachedRelation(String relation) {
      // Drops one relation so the next read of it finds nothing cached.
      if( relationalCache != null ) {relationalCache.remove(relation);}
   }


   //================================================================

   //=== Transaction image ==========================

   private static final class TransactionImage implements Serializable {

      /**
       * Filled by updateTransactionImage from the DB image; rollback copies it back into the DB
       * image and, when asked, into the fields.
       */
      private DBImage dbImage;
      /**
       * Value of stored at the rollback point; false when the transaction's first write was the
       * insert.
       */
      boolean stored;
      boolean deleted;
   }


   //=== DB image ===================================

   private static final class DBImage implements Serializable {

       /**
        * Field-for-field mirror of the persisted columns; tooltip keeps the serialized bytes, as
        * the object's own field does.
        */
       private String applicationId;
       private String variableId;
       private String description;
       private String type;
       private int length;
       private boolean mandatory;
       private String defaultValue;
       private byte[] tooltip;

   }


}
