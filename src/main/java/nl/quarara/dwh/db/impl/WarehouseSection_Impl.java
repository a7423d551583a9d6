/*
 * Persists one warehouse section row, keyed by application id, DB level, action and section, and
 * keeps the object's fields in step with that row. Each setter runs preSet, which checks the
 * provider and snapshots the last database values, then autoUpdate, which saves at once unless
 * updates are held, deferred to the transaction, or the object is under construction. save picks
 * an insert or an optimistic update whose WHERE clause matches the snapshot. With an
 * AtomicDBTransaction provider the object joins the transaction, and commit and rollback move
 * state between the current database image and a transaction image. The command column holds a
 * Java-serialized String, which getVariableNames scans for names in braces.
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

import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionPK;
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
 * One instance stands for one row; equals and hashCode use the four key fields plus the database
 * id.
 */
public class WarehouseSection_Impl implements WarehouseSection, BusinessObject_Impl, DBTransactionListener
{

	/**
	 * Application name passed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "dwh";

	private static final PersistenceMetaData pmd = PersistenceMetaDataWarehouseSection.getInstance();

	private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	//Support
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true, autoUpdate hands changes to an active AtomicDBTransaction through deferUpdate
	 * instead of writing at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

	//State variables
	protected boolean updateDefered;
	/**
	 * holdUpdate suppresses saving inside set(bean); dirty marks unsaved changes; stored means a
	 * row exists; underConstruction turns preSet and autoUpdate into no-ops while constructors
	 * fill fields; participatingInTransaction stops the object from registering twice as a
	 * transaction listener.
	 */
	protected boolean holdUpdate, dirty, stored, deleted, underConstruction, participatingInTransaction;
	/**
	 * Cached hash; zero means not yet computed.
	 */
	protected int hashCode;

	//Cached relations
	protected transient HashMap relationalCache;

	//Transaction boundaries support
	private TransactionImage transactionImage;
	/**
	 * Values last read from or written to the row; update uses them in its WHERE clause, so a row
	 * changed by someone else matches nothing. The transaction image above holds the values and
	 * flags that rollback restores.
	 */
	private DBImage currentDBImage;

	//Database access
	protected DBData dbd;

	//Attributes
	protected String applicationId;
	protected String dBLevel;
	protected String action;
	protected int section;
	protected String sectionDescription;
	/**
	 * Java-serialized form of the String returned by getCommand, or null.
	 */
	protected byte[] command;

	protected WarehouseSection_Impl() throws Exception
	{
	  // Uses the default DBData of the dwh application.
	  this(DBData.getDefaultDBData(APPLICATION));
	}
	protected WarehouseSection_Impl(DBData _dbd) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	protected WarehouseSection_Impl(DBData _dbd, String _applicationId, String _dBLevel, String _action, int _section) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			// While underConstruction is set, preSet and autoUpdate return at once, so these
			// setters neither check the transaction nor write a row; the object stays unstored
			// until a key getter or save inserts it.
			underConstruction = true;
			setApplicationId(_applicationId);
			setDBLevel(_dBLevel);
			setAction(_action);
			setSection(_section);
		}
		finally
		{
			underConstruction = false;
		}
	}

  protected WarehouseSection_Impl(DBData _dbd, WarehouseSectionDataBean bean) throws Exception
  {
  	dbd = _dbd;

  	// Exact class name check, so a subclass of the bean is rejected as well.
  	if (!bean.getClass().getName().equals("nl.quarara.dwh.db.WarehouseSectionDataBean"))
    {
			throw new IllegalArgumentException("JSQL: Tried to instantiate WarehouseSection with " +
        bean.getClass().getName() + "!! Use nl.quarara.dwh.db.WarehouseSectionDataBean instead !");
    }

    initializeTheImplementationClass();
    try
		{
	    underConstruction = true;
			setApplicationId(bean.getApplicationId());
			setDBLevel(bean.getDBLevel());
			setAction(bean.getAction());
			setSection(bean.getSection());
			setSectionDescription(bean.getSectionDescription());
			setCommand(bean.getCommand());
		}
		finally
		{
		  underConstruction = false;
		}
  }

  public WarehouseSection_Impl(DBData _dbd, ResultSet rs) throws Exception
  {
  	dbd = _dbd;
    // Fields are reset to their defaults and then overwritten from the row. The image is cleared,
    // so the first later change snapshots these loaded values (at once while a transaction image
    // exists, as commit and rollback read the image).
    loadData(rs);
    // Marked stored after loading, so the key getters do not try to insert the row again.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception
  {
  	initializeTheImplementationClass();
  	ConnectionProvider provider = getConnectionProvider();
		// Column names are resolved through the metadata for the current provider.
		applicationId = rs.getString(pmd.getFieldName("ApplicationId",provider));
		dBLevel = rs.getString(pmd.getFieldName("DBLevel",provider));
		action = rs.getString(pmd.getFieldName("Action",provider));
		section = rs.getInt(pmd.getFieldName("Section",provider));
		sectionDescription = rs.getString(pmd.getFieldName("SectionDescription",provider));
		command = rs.getBytes(pmd.getFieldName("Command",provider));
    currentDBImage = null;
    if (transactionImage != null) updateDBImage();
  }

  protected ConnectionProvider getConnectionProvider() throws Exception
  {
	  return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public Object getPrimaryKey() throws Exception
	{
	  // Built through the getters, so an unstored object is inserted before its key is returned.
	  WarehouseSectionPK pk = new WarehouseSectionPK();
		pk.setApplicationId(getApplicationId());
		pk.setDBLevel(getDBLevel());
		pk.setAction(getAction());
		pk.setSection(getSection());
	  return pk;
	}

  // Attribute Accessors

  public String getApplicationId() throws Exception
  {
			// On an unsaved object the first read of a key field inserts the row through
			// assureStorage.
			assureStorage();
			return applicationId;
  }
  public String getDBLevel() throws Exception
  {
			assureStorage();
			return dBLevel;
  }
  public String getAction() throws Exception
  {
			assureStorage();
			return action;
  }
  public int getSection() throws Exception
  {
			assureStorage();
			return section;
  }
  public String getSectionDescription() throws Exception
  {
			// Unlike the key getters, this reads the field without calling assureStorage.
			return sectionDescription;
  }
  public String getCommand() throws Exception
  {
			String obj=null;
			// Null or empty bytes give null; otherwise the bytes are read back as a serialized
			// object and cast, so a ClassCastException follows if they hold something other than a
			// String.
			if (command!=null && command.length>0)
			{
	  		ByteArrayInputStream bis = new ByteArrayInputStream(command);
				ObjectInputStream in = new ObjectInputStream(bis);
				obj = (String)in.readObject();
				in.close();
			}
			return obj;
  }

  // Attribute Mutators

  public void setApplicationId(String _applicationId) throws Exception
  {
		// Null is stored as an empty string, so setApplicationId(null) on a new object matches the
		// "" default and returns. The comparison calls the getter, which may insert an unsaved
		// object first.
		if(_applicationId == null) _applicationId = "";
		if(_applicationId.equals(getApplicationId())) return;
			preSet();
			applicationId = _applicationId;
			autoUpdate();
  }
  public void setDBLevel(String _dBLevel) throws Exception
  {
		if(_dBLevel == null) _dBLevel = "";
		if(_dBLevel.equals(getDBLevel())) return;
			preSet();
			dBLevel = _dBLevel;
			autoUpdate();
  }
  public void setAction(String _action) throws Exception
  {
		if(_action == null) _action = "";
		if(_action.equals(getAction())) return;
			preSet();
			action = _action;
			autoUpdate();
  }
  public void setSection(int _section) throws Exception
  {
    // No change means no preSet and no save.
    if(_section == getSection()) return;
		preSet();
		section = _section;
    autoUpdate();
  }
  public void setSectionDescription(String _sectionDescription) throws Exception
  {
		if(_sectionDescription == null) _sectionDescription = "";
		if(_sectionDescription.equals(getSectionDescription())) return;
			preSet();
			sectionDescription = _sectionDescription;
			autoUpdate();
  }
  public void setCommand(String _command) throws Exception
  {
		// Compares against the deserialized current value; unlike the other setters, null stays
		// null instead of becoming an empty string.
		if(_command==null ? getCommand()==null : _command.equals(getCommand())) return;
			preSet();
			if (_command==null)
			{
				command = null;
			}
			else
			{
  			// The String is Java-serialized into a new byte array, which getCommand reads back.
  			ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bos);
				out.writeObject(_command);
				out.flush();
				out.close();
				command = bos.toByteArray();
			}
			autoUpdate();
  }

  /**
   * Command is not reset here, so loadData relies on the result set to overwrite it.
   */
  private void initializeTheImplementationClass() throws Exception
  {
		applicationId = "";
		dBLevel = "";
		action = "";
		section = 0;
		sectionDescription = "";
  }

	protected void updateDBImage() throws Exception
	{
		// Created on first use; later snapshots overwrite the same instance in place.
		if (currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}
	  currentDBImage.applicationId = applicationId;
		currentDBImage.dBLevel = dBLevel;
		currentDBImage.action = action;
		currentDBImage.section = section;
		currentDBImage.sectionDescription = sectionDescription;
		currentDBImage.command = command;
		// Only creates the transaction image when none exists yet, so it keeps the first snapshot
		// until commit forces a refresh.
		updateTransactionImage();
	}

	private void autoUpdate() throws Exception
	{
		// Constructors set underConstruction, so field assignment there never saves.
		if(underConstruction) return;

		if (deleted) throw new InvalidStateException("WarehouseSection is deleted!");

		dirty = true;
		// With deferred updates in an AtomicDBTransaction the write is left to the transaction;
		// dirty already marks the pending change.
		if (deferUpdate()) return;

    // set(bean) holds updates so several field changes end in a single save.
    if (!holdUpdate)
    {
    	save();
		}
	}

	public void assureStorage() throws Exception
	{
		// Runs only for an object with no row and no deferred write. holdUpdate is cleared for
		// this one call so the insert happens even inside set(bean), then restored.
		if (!stored && !updateDefered)
		{
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
		}
	}

	public void delete() throws Exception
	{
		if (deleted) return;
		// An unstored object is only flagged deleted; no SQL runs.
		if (stored)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Joins the transaction as a listener before the delete, as insert and update do after
			// a write.
			if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
	  	WarehouseSectionPK key = new WarehouseSectionPK();
			key.setApplicationId(getApplicationId());
			key.setDBLevel(getDBLevel());
			key.setAction(getAction());
			key.setSection(getSection());
			((WarehouseSectionManager_Impl)WarehouseSectionManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
    // Set even when no row existed; later saves and autoUpdate calls then throw
    // InvalidStateException.
    deleted = true;
	}

  /**
   * Refreshes all fields with current data from database. (Re-read) If data has been
   * deleted already a DeletedException will be thrown.
   */
  public void refreshData() throws Exception
  {
    // Pending changes are written first, so local edits are not lost to the re-read, and a deleted
    // object fails here with InvalidStateException.
    save();
    // Cached relations may not match the re-read row, so they are dropped.
    relationalCache=null;
		ResultSet rs = null;
		try
		{
	  	rs = ((WarehouseSectionManager_Impl)WarehouseSectionManager_Impl.getInstance(dbd)).getResultSet((WarehouseSectionPK)getPrimaryKey());
	    loadData(rs);
		}
		catch (FinderException e)
		{
			// A missing row means another party removed it.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					// A failure to close is only logged, so it does not hide the outcome of the
					// load.
					Log.error(e.getMessage());
				}
			}
		}
  }

	public int hashCode()
	{
		// Computed once from the database id and the key fields, then cached. A result of 0 is
		// recomputed on every call. Example: db id 3 and keys "A","L","R",5 hash the string
		// "1541209429_3A_L_R_5".
		if (hashCode==0) try
		{
			hashCode = new String("1541209429_"+dbd.getDBId()+
				applicationId+"_"+
				dBLevel+"_"+
				action+"_"+
				section).hashCode();
		}
		catch (Exception e)
		{
			throw new java.lang.RuntimeException(e.getMessage());
		}
		return hashCode;
	}

  public WarehouseSectionDataBean getDataBean() throws Exception
  {
		return getDataBean(null);
  }

  public WarehouseSectionDataBean getWarehouseSectionDataBean() throws Exception
  {
		return getDataBean(null);
  }

  private WarehouseSectionDataBean getDataBean(WarehouseSectionDataBean bean) throws Exception
	{
    // Both callers in this class pass null, so a new bean is built each time.
    if (bean == null)
      bean = new WarehouseSectionDataBean();

    // Key getters may insert an unsaved object before copying.
    bean.setApplicationId(getApplicationId());
    bean.setDBLevel(getDBLevel());
    bean.setAction(getAction());
    bean.setSection(getSection());
    bean.setSectionDescription(getSectionDescription());
    bean.setCommand(getCommand());
    return bean;
  }
  public boolean equals(Object object)
  {
			try
			{
				// Compares the four key fields, then the exact class, then the database id. The
				// getters may insert either object if it is unstored, and any exception becomes a
				// RuntimeException.
				if (object == null || !(object instanceof WarehouseSection_Impl))
				{
		  		return false;
				}
				WarehouseSection_Impl bo = (WarehouseSection_Impl)object;

				if(bo.getApplicationId()==null)
				{
					if(getApplicationId()!=null)
					{
						return false;
					}
				}
				else if(!bo.getApplicationId().equals(getApplicationId())) {
					return false;
				}
				if(bo.getDBLevel()==null)
				{
					if(getDBLevel()!=null)
					{
						return false;
					}
				}
				else if(!bo.getDBLevel().equals(getDBLevel())) {
					return false;
				}
				if(bo.getAction()==null)
				{
					if(getAction()!=null)
					{
						return false;
					}
				}
				else if(!bo.getAction().equals(getAction())) {
					return false;
				}
				if(bo.getSection()!=getSection()) {
					return false;
				}

	  		// We are not equal if not exactly the same class.

				if (bo.getClass() != this.getClass())
				{
			  	return false;
				}
				// Same key values are only equal within the same database

				if (bo.getDBId()==getDBId()) return true;

	  		return false;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
  }

  /**
   * Same as set(WarehouseSectionDataBean)
   */
	public void update(WarehouseSectionDataBean bean)  throws Exception
  {
		set(bean);
  }

  /**
   * Set method that performs updates from WarehouseSectionDataBean
   */
  public void set(WarehouseSectionDataBean bean) throws Exception
  {
		// One preSet up front checks the provider and snapshots the database image before any
		// field changes.
		preSet();
		boolean pre = holdUpdate;
		try
		{
			// With holdUpdate on, each setter only marks the object dirty, and the single
			// autoUpdate afterwards saves all fields together. The finally block restores the
			// flag, so a failing setter does not leave it on.
			holdUpdate = true;
			setApplicationId(bean.getApplicationId());
			setDBLevel(bean.getDBLevel());
			setAction(bean.getAction());
			setSection(bean.getSection());
			setSectionDescription(bean.getSectionDescription());
			setCommand(bean.getCommand());
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			holdUpdate = pre;
		}
		autoUpdate();
  }

  public void save() throws Exception
  {
		// Insert for a new object, update only when something changed; a stored clean object runs
		// no SQL. The deferred flag is cleared either way.
		if (deleted) throw new InvalidStateException(-1, "WarehouseSection is deleted!");

		if (!stored)
		{
	    insert();
		}
		else if (dirty)
		{
			update();
		}
		updateDefered = false;
  }
	private void update() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		// Inside an AtomicDBTransaction the connection comes from the transaction for this object.
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
		}
		DBImage image = currentDBImage;
		// The SQL differs when the old command is null (IS NULL instead of = ?), so the cached
		// statement key ends in 0 or 1 to keep both forms apart.
		StringBuffer key = new StringBuffer("nl.quarara.dwh.db.WarehouseSection.save");
		key.append((image.command==null) ? "0":"1");
		try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
			  prep = dbc.getPreparedStatement(key.toString()," UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+
				" SET "+pmd.getFieldName("ApplicationId",provider)+" = ? "+
			", "+pmd.getFieldName("DBLevel",provider)+" = ? "+
			", "+pmd.getFieldName("Action",provider)+" = ? "+
			", "+pmd.getFieldName("Section",provider)+" = ? "+
			", "+pmd.getFieldName("SectionDescription",provider)+" = ? "+
			", "+pmd.getFieldName("Command",provider)+" = ? "+
			" WHERE "+pmd.getFieldName("ApplicationId",provider)+" = ? "+
			" AND  "+pmd.getFieldName("DBLevel",provider)+" = ? "+
			" AND  "+pmd.getFieldName("Action",provider)+" = ? "+
			" AND  "+pmd.getFieldName("Section",provider)+" = ? "+
			" AND  "+pmd.getFieldName("SectionDescription",provider)+" = ? "+
			" AND  "+pmd.getFieldName("Command",provider)+((image.command==null) ? " IS NULL":" = ?"));
      }

			// SET takes six values from the fields and WHERE takes five or six from the image: 11
			// parameters when the old command is null, 12 otherwise.
			int parmIndex=1;
			prep.setObject(parmIndex++,applicationId,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,dBLevel,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,action,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,new Integer(section),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,sectionDescription,mapping.getJDBCTypeFor("String"));
			if (command==null)
			{
			  prep.setNull(parmIndex++,mapping.getJDBCTypeFor("byte[]"));
			}
			else
			{
			  prep.setObject(parmIndex++,command,mapping.getJDBCTypeFor("byte[]"));
			}
			prep.setObject(parmIndex++,image.applicationId,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,image.dBLevel,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,image.action,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++,new Integer(image.section),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,image.sectionDescription,mapping.getJDBCTypeFor("String"));
			if (image.command!=null)
			{
			  prep.setObject(parmIndex++,image.command,mapping.getJDBCTypeFor("byte[]"));
			}
			// Zero rows means the row no longer holds the image values, so the object is rolled
			// back with its fields and the update fails.
			int n = prep.executeUpdate();
			if (n==0) {
				rollback(true);
				throw new UpdateException("WarehouseSection modified by other user!",this);
			}
			// The new values become the database image for the next optimistic check.
			updateDBImage();
			dirty = false;
			stored = true;
			// Registers once as a listener of the transaction; the flag stops repeat registration.
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (Exception e)
		{
			// JSQL exceptions pass through without logging; others are logged, then rethrown
			// unchanged.
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
		  provider.returnConnection(dbc);
		}
	}
	private void insert() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
		}
		try
		{
      // One cached statement serves every insert, as the column list is fixed.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.WarehouseSection.insert");
      if (prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.dwh.db.WarehouseSection.insert",
				"INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "+
				pmd.getFieldName("ApplicationId",provider)+", "+
				pmd.getFieldName("DBLevel",provider)+", "+
				pmd.getFieldName("Action",provider)+", "+
				pmd.getFieldName("Section",provider)+", "+
				pmd.getFieldName("SectionDescription",provider)+", "+
				pmd.getFieldName("Command",provider)+") VALUES (?,?,?,?,?,?)");
			}
			prep.setObject(1,applicationId,mapping.getJDBCTypeFor("String"));
			prep.setObject(2,dBLevel,mapping.getJDBCTypeFor("String"));
			prep.setObject(3,action,mapping.getJDBCTypeFor("String"));
			prep.setObject(4,new Integer(section),mapping.getJDBCTypeFor("int"));
			prep.setObject(5,sectionDescription,mapping.getJDBCTypeFor("String"));
			if (command==null)
			{
			  prep.setNull(6,mapping.getJDBCTypeFor("byte[]"));
			}
			else
			{
			  prep.setObject(6,command,mapping.getJDBCTypeFor("byte[]"));
			}
			prep.executeUpdate();
			updateDBImage();
			// stored is set once the row is written and the transaction image has recorded the
			// object as not stored, so a rollback undoes the insert. It is reset to false on any
			// failure, so a failed insert leaves the object unsaved.
			stored = true;
			dirty = false;
			// Added to the persistence cache only after a successful insert.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (CreateException e)
		{
			// CreateException is rethrown without logging; other failures are logged.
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

  public void preSet() throws Exception
  {
		// Skipped during construction, so constructors never need an active transaction.
		if (underConstruction) return;

		validateProvider();

		// The snapshot is taken before the first change to a stored object, so update can match
		// the row's old values.
		if (currentDBImage==null && stored)
		{
		  updateDBImage();
		}
		dirty = true;
  }

  private void validateProvider() throws Exception
  {
		ConnectionProvider provider = getConnectionProvider();
		// A transaction provider that is not active rejects any change.
		if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive())
		{
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		updateTransactionImage(false);
	}

	protected void updateTransactionImage(boolean force) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		// Without force only the first call creates the image; non-transaction providers never get
		// one, so rollback then takes its early return.
		if ((transactionImage==null || force) && (provider instanceof AtomicDBTransaction))
		{
			if (transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}
			// Copies the values, not the DBImage reference, because updateDBImage overwrites
			// currentDBImage in place.
			transactionImage.dbImage.applicationId = currentDBImage.applicationId;
			transactionImage.dbImage.dBLevel = currentDBImage.dBLevel;
			transactionImage.dbImage.action = currentDBImage.action;
			transactionImage.dbImage.section = currentDBImage.section;
			transactionImage.dbImage.sectionDescription = currentDBImage.sectionDescription;
			transactionImage.dbImage.command = currentDBImage.command;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	 * Without a transaction image a delete() is all the transaction did to this object: the row is
	 * back, so the relation cache is cleared and the deleted and participation flags are reset.
	 * With includeBOFields false
	 * only the database image is restored and the field values are kept. An object that ends up
	 * not stored is dropped from the persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception
	{
		if (relationalCache != null) relationalCache.clear();
		updateDefered = false;
		if (transactionImage == null)
		{
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		// The database image goes back to the transaction image, so the next update's WHERE clause
		// matches the values the transaction began from.
		currentDBImage.applicationId = transactionImage.dbImage.applicationId;
		currentDBImage.dBLevel = transactionImage.dbImage.dBLevel;
		currentDBImage.action = transactionImage.dbImage.action;
		currentDBImage.section = transactionImage.dbImage.section;
		currentDBImage.sectionDescription = transactionImage.dbImage.sectionDescription;
		currentDBImage.command = transactionImage.dbImage.command;
		if (includeBOFields)
		{
		  applicationId = transactionImage.dbImage.applicationId;
		  dBLevel = transactionImage.dbImage.dBLevel;
		  action = transactionImage.dbImage.action;
		  section = transactionImage.dbImage.section;
		  sectionDescription = transactionImage.dbImage.sectionDescription;
		  command = transactionImage.dbImage.command;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		if (!stored) DBPersistenceManager.removeFromCache(this);
	}

	public void commit() throws Exception
	{
		// A deleted object leaves the cache; otherwise the current database image becomes the new
		// rollback baseline.
		if (deleted)
		{
			DBPersistenceManager.removeFromCache(this);
		}
		else
		{
			updateTransactionImage(true);
		}
		participatingInTransaction = false;
		updateDefered = false;
	}

  /**
   * Returns the PersistenceMetaData related to the attached BusinessObject.
   */
  public PersistenceMetaData getPersistenceMetaData()
  {
		return pmd;
	}

	/**
	 * True if object has been previously deleted, otherwise false. Deleted BusinessObjects should not be used further.
	 */
	public boolean isDeleted()
	{
		return deleted;
	}

	/**
	 * Configuration/Database Id associated with BusinessObject instance
	 */
	public int getDBId()
	{
		return dbd.getDBId();
	}

	public DBData getDBData()
	{
		return dbd;
	}

	protected boolean deferUpdate() throws Exception
	{
		// Returns false when deferral is off or the provider is not a transaction, so autoUpdate
		// saves at once.
		if (!deferUpdates) return false;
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

	protected boolean isCachedRelation(String relation)
	{
		return relationalCache==null ? false : relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation,Object object)
	{
		// With relation caching off, the object is handed back without being stored.
		if (!cacheRelations) return object;
		if (relationalCache == null) relationalCache = new HashMap();
		if (object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
		relationalCache.put(relation,object);
		return object;
	}

	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache==null) return null;
		Object o = relationalCache.get(relation);
		// A deleted cached object reads as absent.
		if (o instanceof BusinessObject_Impl) return ((BusinessObject_Impl)o).isDeleted() ? null : o;
		if (o instanceof ArrayListImpl)
		{
			// Deleted entries are removed from the list returned by getBaseCopy; x-- rechecks the
			// same index after each removal shifts later entries down.
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for (int x=0 ; x < list.size() ; x++ )
			{
				if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
			}
			return list;
		}
		return o;
	}

  public void clearCachedRelation(String relation)
	{
		if (relationalCache != null) relationalCache.remove(relation);
	}

	/**
	 * Holder for one snapshot of all six column values.
	 */
	private static final class DBImage implements Serializable
	{
		//Database image fields.
		private String applicationId;
		private String dBLevel;
		private String action;
		private int section;
		private String sectionDescription;
		private byte[] command;
	}

	/**
	 * Snapshot plus the stored and deleted flags that rollback restores.
	 */
	private static final class TransactionImage implements Serializable
	{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
  /**
   * Collects the distinct names between { and } in first-seen order. Example:
   * "{DWHLIB}.RUN({A},{B},{A})" gives [A, B], or [DWHLIB, A, B] when system variables are
   * included. An opening brace with no later closing brace ends the scan.
   */
  public ArrayList<String> getVariableNames(boolean includeSystemVariables) throws Exception {
    ArrayList<String> variableNames = new ArrayList<String>();
    String command = getCommand();
    if (command == null) {
      return variableNames;
    }
    int p1 = command.indexOf("{");
    int p2 = command.indexOf("}", p1);
    while (p1 > -1 && p2 > -1) {
      String variable = command.substring((p1 + 1), p2);
      if ((includeSystemVariables || (!variable.equals("DWHLIB") && !variable.equals("DTALIB"))) && !variableNames.contains(variable)) {
        variableNames.add(variable);
      }
      // The search resumes after the closing brace, so in "{a{b}" the name found is "a{b".
      p1 = command.indexOf("{", p2 + 1);
      p2 = command.indexOf("}", p1);
    }
    return variableNames;
  }
  public boolean isSystemValue() throws Exception {
    try {
      // Any exception from the lookup yields false.
      return ApplicationBO.get(applicationId).getSystemValue();
    } catch (Exception ex) {
      return false;
    }
  }
}
