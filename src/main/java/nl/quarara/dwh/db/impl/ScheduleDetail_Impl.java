/*
 * Maps one schedule-detail row, keyed by six columns, to an object that saves itself as its fields
 * change. Each setter skips equal values, calls preSet to snapshot the stored row into
 * currentDBImage, and assigns the value. It then calls autoUpdate, which saves unless
 * construction, a held update or a deferred update stops it. save inserts unstored objects and
 * updates stored ones with a WHERE clause matching the snapshot, so a row changed elsewhere is not
 * overwritten. Under an AtomicDBTransaction, transactionImage keeps the state at transaction start
 * for rollback and commit. Three helpers query related warehouse sections, file names and variable
 * values.
 */
package nl.quarara.dwh.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleDetailDataBean;
import nl.quarara.dwh.db.ScheduleDetailPK;
import nl.quarara.dwh.db.VariableValueManager;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.dwh.db.VariableValuePK;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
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

public class ScheduleDetail_Impl implements ScheduleDetail, BusinessObject_Impl, DBTransactionListener {

	/**
	 * Application name passed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "dwh";
	/**
	 * Shared metadata that turns attribute names such as "ScheduleId" into the table and column
	 * names of the current provider.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataScheduleDetail.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * Set once deferUpdate has registered this object with the transaction; while set, autoUpdate
	 * does not save and assureStorage does not force an insert. save, commit and rollback clear
	 * it.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty without saving; set() uses it to write all
	 * fields with a single save.
	 */
	protected boolean holdUpdate;
	/**
	 * Set by preSet and autoUpdate, cleared after a successful insert or update; save issues an
	 * UPDATE for a stored object only when it is set.
	 */
	protected boolean dirty;
	/**
	 * True once the row exists in the database, whether inserted here or loaded from a ResultSet;
	 * save uses it to choose between insert and update.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * True only inside the field-setting constructors, so their setter calls skip preSet and
	 * autoUpdate and touch no database.
	 */
	protected boolean underConstruction;
	/**
	 * True after this object has joined the current AtomicDBTransaction as a listener, so it is
	 * added once per transaction; commit and rollback reset it.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Cached hash; 0 means not yet computed.
	 */
	protected int hashCode;
	/**
	 * Relation name to related object or list, filled only when DBConfig enables relation caching.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Values plus stored and deleted flags as they were when the current transaction first touched
	 * this object; stays null while no AtomicDBTransaction has been seen.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as the database row holds them; update() binds them in its WHERE clause to
	 * find the row to change.
	 */
	private DBImage currentDBImage;

	protected DBData dbd;
	protected int scheduleId;
	protected String applicationId;
	protected String warehouseLib;
	protected String dataLib;
	protected String action;
	protected int section;
	protected int seqNrForExecution;

	/**
	 * Uses the default DBData for APPLICATION and otherwise behaves as the DBData-only
	 * constructor.
	 */
	protected ScheduleDetail_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Fields start at 0 or the empty string, and the object is unstored. Nothing is written until
	 * a getter, setter or save reaches autoUpdate.
	 */
	protected ScheduleDetail_Impl(DBData _dbd) throws Exception {
		this.dbd = _dbd;
		this.initializeTheImplementationClass();
	}

	/**
	 * seqNrForExecution is not passed and stays 0. The setters still turn null strings into the
	 * empty string.
	 */
	protected ScheduleDetail_Impl(DBData _dbd, int _scheduleId, String _applicationId, String _warehouseLib, String _dataLib, String _action, int _section) throws Exception {
		this.dbd = _dbd;
		this.initializeTheImplementationClass();

		try {
			// underConstruction makes each setter only assign; the finally block clears it even
			// when a setter throws.
			this.underConstruction = true;
			this.setScheduleId(_scheduleId);
			this.setApplicationId(_applicationId);
			this.setWarehouseLib(_warehouseLib);
			this.setDataLib(_dataLib);
			this.setAction(_action);
			this.setSection(_section);
		} finally {
			this.underConstruction = false;
		}
	}

	protected ScheduleDetail_Impl(DBData _dbd, ScheduleDetailDataBean bean) throws Exception {
		this.dbd = _dbd;

		// The exact class name is compared, so subclasses of the bean are rejected too, before any
		// field is initialised.
		if (!bean.getClass().getName().equals("nl.quarara.dwh.db.ScheduleDetailDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate ScheduleDetail with " + bean.getClass().getName() + "!!" + " Use nl.quarara.dwh.db.ScheduleDetailDataBean instead !");
		}

		this.initializeTheImplementationClass();

		try {
			this.underConstruction = true;
			this.setScheduleId(bean.getScheduleId());
			this.setApplicationId(bean.getApplicationId());
			this.setWarehouseLib(bean.getWarehouseLib());
			this.setDataLib(bean.getDataLib());
			this.setAction(bean.getAction());
			this.setSection(bean.getSection());
			this.setSeqNrForExecution(bean.getSeqNrForExecution());
		} finally {
			this.underConstruction = false;
		}
	}

	/**
	 * Used for rows read from the database: fields come straight from the current row and the
	 * object counts as stored, so its first save is an UPDATE.
	 */
	public ScheduleDetail_Impl(DBData _dbd, ResultSet rs) throws Exception {
		this.dbd = _dbd;
		this.loadData(rs);
		this.stored = true;
	}

	public void loadData(ResultSet rs) throws Exception {
		// Resets all fields first; every field is then overwritten from the row.
		this.initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		// Column names are looked up through the metadata for this provider, so the same code
		// reads whatever column names that provider maps.
		this.scheduleId = rs.getInt(pmd.getFieldName("ScheduleId", provider));
		this.applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
		this.warehouseLib = rs.getString(pmd.getFieldName("WarehouseLib", provider));
		this.dataLib = rs.getString(pmd.getFieldName("DataLib", provider));
		this.action = rs.getString(pmd.getFieldName("Action", provider));
		this.section = rs.getInt(pmd.getFieldName("Section", provider));
		this.seqNrForExecution = rs.getInt(pmd.getFieldName("SeqNrForExecution", provider));
		// Cleared so the next preSet takes its snapshot from these values. While a transaction
		// image exists, commit and rollback read the image, so it takes them at once.
		this.currentDBImage = null;
		if (this.transactionImage != null) {
			this.updateDBImage();
		}
	}

	/**
	 * Looked up on every call rather than kept, so each operation uses whatever provider
	 * DBPersistenceManager returns for this DBData at that moment.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(this.dbd);
	}

	/**
	 * Holds the six key columns; seqNrForExecution is not part of the key. Each getter runs
	 * assureStorage first.
	 */
	public Object getPrimaryKey() throws Exception {
		ScheduleDetailPK key = new ScheduleDetailPK();

		key.setScheduleId(this.getScheduleId());
		key.setApplicationId(this.getApplicationId());
		key.setWarehouseLib(this.getWarehouseLib());
		key.setDataLib(this.getDataLib());
		key.setAction(this.getAction());
		key.setSection(this.getSection());
		return key;
	}

	public int getScheduleId() throws Exception {
		// Reading a field of an unstored object outside construction saves it first unless its
		// update is deferred, so a new object is inserted on its first read.
		this.assureStorage();
		return this.scheduleId;
	}

	public String getApplicationId() throws Exception {
		this.assureStorage();
		return this.applicationId;
	}

	public String getWarehouseLib() throws Exception {
		this.assureStorage();
		return this.warehouseLib;
	}

	public String getDataLib() throws Exception {
		this.assureStorage();
		return this.dataLib;
	}

	public String getAction() throws Exception {
		this.assureStorage();
		return this.action;
	}

	public int getSection() throws Exception {
		this.assureStorage();
		return this.section;
	}

	public int getSeqNrForExecution() throws Exception {
		return this.seqNrForExecution;
	}

	public void setScheduleId(int _scheduleId) throws Exception {
		// An equal value returns before preSet, so it neither marks the object dirty nor saves.
		if (_scheduleId == this.getScheduleId()) {
			return;
		}

		this.preSet();
		this.scheduleId = _scheduleId;
		this.autoUpdate();
	}

	public void setApplicationId(String _applicationId) throws Exception {
		// null is stored as the empty string. Example: setApplicationId(null) while applicationId
		// is "" stops at the equality check and changes nothing.
		if (_applicationId == null) {
			_applicationId = "";
		}

		if (_applicationId.equals(this.getApplicationId())) {
			return;
		}

		this.preSet();
		this.applicationId = _applicationId;
		this.autoUpdate();
	}

	public void setWarehouseLib(String _warehouseLib) throws Exception {
		if (_warehouseLib == null) {
			_warehouseLib = "";
		}

		if (_warehouseLib.equals(this.getWarehouseLib())) {
			return;
		}

		this.preSet();
		this.warehouseLib = _warehouseLib;
		this.autoUpdate();
	}

	public void setDataLib(String _dataLib) throws Exception {
		if (_dataLib == null) {
			_dataLib = "";
		}

		if (_dataLib.equals(this.getDataLib())) {
			return;
		}

		this.preSet();
		this.dataLib = _dataLib;
		this.autoUpdate();
	}

	public void setAction(String _action) throws Exception {
		if (_action == null) {
			_action = "";
		}

		if (_action.equals(this.getAction())) {
			return;
		}

		this.preSet();
		this.action = _action;
		this.autoUpdate();
	}

	public void setSection(int _section) throws Exception {
		if (_section == this.getSection()) {
			return;
		}

		this.preSet();
		this.section = _section;
		this.autoUpdate();
	}

	public void setSeqNrForExecution(int _seqNrForExecution) throws Exception {
		if (_seqNrForExecution == this.getSeqNrForExecution()) {
			return;
		}

		this.preSet();
		this.seqNrForExecution = _seqNrForExecution;
		this.autoUpdate();
	}

	/**
	 * Defaults every field: 0 for ints, the empty string for strings.
	 */
	private void initializeTheImplementationClass() throws Exception {
		this.scheduleId = 0;
		this.applicationId = "";
		this.warehouseLib = "";
		this.dataLib = "";
		this.action = "";
		this.section = 0;
		this.seqNrForExecution = 0;
	}

	/**
	 * Copies the current field values into currentDBImage, creating it if needed. Runs after each
	 * insert or update, and when preSet needs a snapshot of a stored row. updateTransactionImage
	 * then records the transaction start state if none exists yet.
	 */
	protected void updateDBImage() throws Exception {
		if (this.currentDBImage == null) {
			this.currentDBImage = new DBImage();
		}

		this.currentDBImage.scheduleId = this.scheduleId;
		this.currentDBImage.applicationId = this.applicationId;
		this.currentDBImage.warehouseLib = this.warehouseLib;
		this.currentDBImage.dataLib = this.dataLib;
		this.currentDBImage.action = this.action;
		this.currentDBImage.section = this.section;
		this.currentDBImage.seqNrForExecution = this.seqNrForExecution;
		this.updateTransactionImage();
	}

	private void autoUpdate() throws Exception {
		// Constructors only assign fields.
		if (underConstruction) {
			return;
		}

		if (deleted) {
			throw new InvalidStateException("ScheduleDetail is deleted!");
		}

		this.dirty = true;

		// deferUpdate is asked first, so with deferred updates on it registers the object with the
		// transaction even when holdUpdate is set.
		if (!deferUpdate() && !holdUpdate) {
			save();
		}
	}

	/**
	 * Forces a save for an object not yet in the database. holdUpdate is cleared only for this
	 * call and restored afterwards, so a surrounding set() keeps holding its own save.
	 */
	public void assureStorage() throws Exception {
		if (!this.stored && !this.updateDefered) {
			boolean pre = this.holdUpdate;
			this.holdUpdate = false;
			this.autoUpdate();
			this.holdUpdate = pre;
		}
	}

	/**
	 * A second call does nothing. An unstored object is only flagged deleted. A stored one joins
	 * the current AtomicDBTransaction as a listener, then has its row removed through the manager
	 * by primary key.
	 */
	public void delete() throws Exception {
		if (this.deleted) {
			return;
		}

		if (this.stored) {
			ConnectionProvider provider = getConnectionProvider();

			if (!participatingInTransaction && (provider instanceof AtomicDBTransaction)) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}

			ScheduleDetailPK key = new ScheduleDetailPK();
			key.setScheduleId(this.getScheduleId());
			key.setApplicationId(this.getApplicationId());
			key.setWarehouseLib(this.getWarehouseLib());
			key.setDataLib(this.getDataLib());
			key.setAction(this.getAction());
			key.setSection(this.getSection());
			((ScheduleDetailManager_Impl) ScheduleDetailManager_Impl.getInstance(this.dbd)).removeByPrimaryKey(key);
		}

		// From here on autoUpdate and save throw InvalidStateException.
		this.deleted = true;
	}

	/**
	 * @throws nl.quarara.jsql.exception.DeletedException
	 * If the Business Object is deleted by another user
	 */
	public void refreshData() throws Exception {
		// Pending changes are written first, so reloading cannot overwrite them; a deleted object
		// throws InvalidStateException here.
		save();
		relationalCache = null;

		ResultSet rs = null;

		try {
			// The row is looked up by the primary key built from the current fields; a
			// FinderException is turned into DeletedException.
			rs = ((ScheduleDetailManager_Impl) ScheduleDetailManager_Impl.getInstance(this.dbd)).getResultSet((ScheduleDetailPK) this.getPrimaryKey());
			this.loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException("Deleted by other user");
		} finally {
			// Close errors are logged, not thrown, so they do not replace the reload result or an
			// earlier exception.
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
		// The hash is computed once and cached. A result of 0 is recomputed on each call. Example:
		// DB id 3, scheduleId 12, applicationId "A", warehouseLib "W", dataLib "D", action "X",
		// section 5 hash the string "1482968379_312_A_W_D_X_5". There is no separator after the DB
		// id, so DB id 31 with scheduleId 2 hashes the same string.
		if (this.hashCode == 0) {
			try {
				this.hashCode = new String("1482968379_" + dbd.getDBId() + scheduleId + "_" + applicationId + "_" + warehouseLib + "_" + dataLib + "_" + action + "_" + section).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}

		return this.hashCode;
	}

	public ScheduleDetailDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public ScheduleDetailDataBean getScheduleDetailDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills the given bean or a new one; both public variants pass null.
	 */
	private ScheduleDetailDataBean getDataBean(ScheduleDetailDataBean bean) throws Exception {
		if (bean == null) {
			bean = new ScheduleDetailDataBean();
		}

		bean.setScheduleId(this.getScheduleId());
		bean.setApplicationId(this.getApplicationId());
		bean.setWarehouseLib(this.getWarehouseLib());
		bean.setDataLib(this.getDataLib());
		bean.setAction(this.getAction());
		bean.setSection(this.getSection());
		bean.setSeqNrForExecution(this.getSeqNrForExecution());
		return bean;
	}

	/**
	 * Two objects are equal when their six key fields, their class and their DB id match;
	 * seqNrForExecution is ignored, as in getPrimaryKey. The getters may save an unstored object,
	 * and any exception from them is rethrown as RuntimeException.
	 */
	public boolean equals(Object object) {
		try {
			if ((object == null) || !(object instanceof ScheduleDetail_Impl)) {
				return false;
			}

			ScheduleDetail_Impl bo = (ScheduleDetail_Impl) object;

			if (bo.getScheduleId() != this.getScheduleId()) {
				return false;
			}

			if (bo.getApplicationId() == null) {
				if (this.getApplicationId() != null) {
					return false;
				}
			} else {
				if (!bo.getApplicationId().equals(this.getApplicationId())) {
					return false;
				}
			}

			if (bo.getWarehouseLib() == null) {
				if (this.getWarehouseLib() != null) {
					return false;
				}
			} else {
				if (!bo.getWarehouseLib().equals(this.getWarehouseLib())) {
					return false;
				}
			}

			if (bo.getDataLib() == null) {
				if (this.getDataLib() != null) {
					return false;
				}
			} else {
				if (!bo.getDataLib().equals(this.getDataLib())) {
					return false;
				}
			}

			if (bo.getAction() == null) {
				if (this.getAction() != null) {
					return false;
				}
			} else {
				if (!bo.getAction().equals(this.getAction())) {
					return false;
				}
			}

			if (bo.getSection() != this.getSection()) {
				return false;
			}

			if (bo.getClass() != this.getClass()) {
				return false;
			}

			if (bo.getDBId() != this.getDBId()) {
				return false;
			}

			return true;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ScheduleDetailDataBean bean) throws Exception {
		this.set(bean);
	}

	/**
	 * preSet runs once up front and holdUpdate stops each setter from saving, so the single
	 * autoUpdate at the end writes all changed fields together. Even an identical bean leaves the
	 * object dirty through preSet, so that closing autoUpdate still saves. The previous holdUpdate
	 * is restored even on failure, which keeps an outer hold in force.
	 */
	public void set(ScheduleDetailDataBean bean) throws Exception {
		this.preSet();

		boolean pre = this.holdUpdate;

		try {
			this.holdUpdate = true;
			this.setScheduleId(bean.getScheduleId());
			this.setApplicationId(bean.getApplicationId());
			this.setWarehouseLib(bean.getWarehouseLib());
			this.setDataLib(bean.getDataLib());
			this.setAction(bean.getAction());
			this.setSection(bean.getSection());
			this.setSeqNrForExecution(bean.getSeqNrForExecution());
		} catch (Exception e) {
			throw e;
		} finally {
			this.holdUpdate = pre;
		}

		this.autoUpdate();
	}

	/**
	 * Inserts a new object and issues an UPDATE only when dirty, so a stored, clean object costs
	 * no query. Either way a deferred update counts as done afterwards.
	 */
	public void save() throws Exception {
		if (this.deleted) {
			throw new InvalidStateException(-1, "ScheduleDetail is deleted!");
		}

		if (!this.stored) {
			this.insert();
		} else if (dirty) {
			this.update();
		}

		this.updateDefered = false;
	}

	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc = null;

		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		DBImage image = currentDBImage;
		// Statements are kept on the connection under this key; when none is there yet, it is
		// prepared with the SQL below.
		StringBuffer key = new StringBuffer("nl.quarara.dwh.db.ScheduleDetail.save");

		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());

			if (prep == null) {
				prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("ScheduleId", provider) + " = ? " + ", " + pmd.getFieldName("ApplicationId", provider) + " = ? " + ", " + pmd.getFieldName("WarehouseLib", provider) + " = ? " + ", " + pmd.getFieldName("DataLib", provider) + " = ? " + ", " + pmd.getFieldName("Action", provider) + " = ? " + ", " + pmd.getFieldName("Section", provider) + " = ? " + ", " + pmd.getFieldName("SeqNrForExecution", provider) + " = ? " + " WHERE " + pmd.getFieldName("ScheduleId", provider) + " = ? " + " AND  " + pmd.getFieldName("ApplicationId", provider) + " = ? " + " AND  " + pmd.getFieldName("WarehouseLib", provider) + " = ? " + " AND  " + pmd.getFieldName("DataLib", provider) + " = ? " + " AND  " + pmd.getFieldName("Action", provider) + " = ? " + " AND  " + pmd.getFieldName("Section", provider) + " = ? " + " AND  " + pmd.getFieldName("SeqNrForExecution", provider) + " = ? ");
			}

			// Parameters 1 to 7 are the new values, 8 to 14 the snapshot values the row must still
			// hold. Example: changing section from 5 to 6 binds 6 as parameter 6 and 5 as
			// parameter 13, so only a row still at section 5 and matching the other snapshot
			// columns is updated.
			int parmIndex = 1;

			prep.setObject(parmIndex++, new Integer(this.scheduleId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, this.applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, this.warehouseLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, this.dataLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, this.action, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(this.section), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(this.seqNrForExecution), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.scheduleId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.warehouseLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.dataLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.action, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.section), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.seqNrForExecution), mapping.getJDBCTypeFor("int"));

			int n = prep.executeUpdate();

			// No matched row means the database row no longer equals the snapshot. rollback(true)
			// restores the fields from the transaction image before UpdateException is thrown.
			if (n == 0) {
				rollback(true);
				throw new UpdateException("ScheduleDetail modified by other user!", this);
			} else {
				// The snapshot now equals the new row, ready for the next update.
				updateDBImage();
			}

			this.dirty = false;
			this.stored = true;

			// Registers with the transaction only after a successful write, and only once.
			if ((provider instanceof AtomicDBTransaction) && !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions such as UpdateException are rethrown without logging; others are
			// logged first. The connection is handed back in finally either way.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}

			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc = null;

		// Within an AtomicDBTransaction the connection comes from getConnectionForUpdate(this);
		// otherwise the provider's ordinary connection is used.
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.dwh.db.ScheduleDetail.insert");

			if (prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.dwh.db.ScheduleDetail.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("ScheduleId", provider) + ", " + pmd.getFieldName("ApplicationId", provider) + ", " + pmd.getFieldName("WarehouseLib", provider) + ", " + pmd.getFieldName("DataLib", provider) + ", " + pmd.getFieldName("Action", provider) + ", " + pmd.getFieldName("Section", provider) + ", " + pmd.getFieldName("SeqNrForExecution", provider) + ") VALUES (?,?,?,?,?,?,?)");
			}

			prep.setObject(1, new Integer(this.scheduleId), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, this.applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, this.warehouseLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, this.dataLib, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, this.action, mapping.getJDBCTypeFor("String"));
			prep.setObject(6, new Integer(this.section), mapping.getJDBCTypeFor("int"));
			prep.setObject(7, new Integer(this.seqNrForExecution), mapping.getJDBCTypeFor("int"));
			prep.executeUpdate();
			// The snapshot now equals the inserted values, so a later update finds this row.
			this.updateDBImage();

			// stored is set once the row is written and the transaction image has recorded the
			// object as not stored, so a rollback undoes the insert. Both catch branches reset it
			// to false: a failed insert leaves the object unstored, and the next save tries an
			// insert again.
			this.stored = true;
			this.dirty = false;
			// Added to the persistence cache only after a successful insert; rollback of an
			// unstored object and commit of a deleted one remove it again.
			DBPersistenceManager.cache(this);

			if ((provider instanceof AtomicDBTransaction) && !this.participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				this.participatingInTransaction = true;
			}
		} catch (CreateException e) {
			this.stored = false;
			throw e;
		} catch (Exception e) {
			this.stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * This method is called before setting any value.
	 */
	public void preSet() throws Exception {
		// Constructors skip all checks and snapshots.
		if (this.underConstruction) {
			return;
		}

		// Any change outside construction needs an active transaction when the provider is an
		// AtomicDBTransaction.
		this.validateProvider();

		// The snapshot is taken only once per load or write, before the first change, so it keeps
		// the database values across several setter calls.
		if ((this.currentDBImage == null) && this.stored) {
			this.updateDBImage();
		}

		this.dirty = true;
	}

	/**
	 * Throws a plain Exception when the provider is an AtomicDBTransaction that is not active;
	 * other providers pass.
	 */
	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();

		if ((provider instanceof AtomicDBTransaction) && !((AtomicDBTransaction) provider).isActive()) {
			throw new Exception("Current transaction set but not active!" + " Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception {
		this.updateTransactionImage(false);
	}

	/**
	 * @param force If true it will override any previously set transactionImage.
	 */
	protected void updateTransactionImage(boolean force) throws Exception {
		ConnectionProvider provider = getConnectionProvider();

		// Only the first call in a transaction records the image; later calls keep the start state
		// unless force is set. Without an AtomicDBTransaction no image is kept.
		if (((this.transactionImage == null) || force) && (provider instanceof AtomicDBTransaction)) {
			if (this.transactionImage == null) {
				this.transactionImage = new TransactionImage();
			}

			if (this.transactionImage.dbImage == null) {
				this.transactionImage.dbImage = new DBImage();
			}

			// Copies from currentDBImage, so callers must have filled it first, as updateDBImage
			// does.
			this.transactionImage.dbImage.scheduleId = this.currentDBImage.scheduleId;
			this.transactionImage.dbImage.applicationId = this.currentDBImage.applicationId;
			this.transactionImage.dbImage.warehouseLib = this.currentDBImage.warehouseLib;
			this.transactionImage.dbImage.dataLib = this.currentDBImage.dataLib;
			this.transactionImage.dbImage.action = this.currentDBImage.action;
			this.transactionImage.dbImage.section = this.currentDBImage.section;
			this.transactionImage.dbImage.seqNrForExecution = this.currentDBImage.seqNrForExecution;
			// The flags record whether the row existed and was deleted at that point; during a
			// fresh insert stored is still false here.
			this.transactionImage.stored = this.stored;
			this.transactionImage.deleted = this.deleted;
		}
	}

	/**
	 * includeBOFields chooses whether the in-memory fields return to the transaction start as
	 * well, or only the database snapshot does.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null) {
			relationalCache.clear();
		}

		updateDefered = false;

		// Without a transaction image (no AtomicDBTransaction seen), the relational cache is
		// undone, and the flags of a delete(), all the transaction did to this object: its row is
		// back.
		if (this.transactionImage == null) {
			this.deleted = false;
			this.participatingInTransaction = false;
			return;
		}

		// The snapshot returns to the start state, so the next UPDATE matches the row as it stood
		// when the transaction began.
		this.currentDBImage.scheduleId = this.transactionImage.dbImage.scheduleId;
		this.currentDBImage.applicationId = this.transactionImage.dbImage.applicationId;
		this.currentDBImage.warehouseLib = this.transactionImage.dbImage.warehouseLib;
		this.currentDBImage.dataLib = this.transactionImage.dbImage.dataLib;
		this.currentDBImage.action = this.transactionImage.dbImage.action;
		this.currentDBImage.section = this.transactionImage.dbImage.section;
		this.currentDBImage.seqNrForExecution = this.transactionImage.dbImage.seqNrForExecution;

		if (includeBOFields) {
			this.scheduleId = this.transactionImage.dbImage.scheduleId;
			this.applicationId = this.transactionImage.dbImage.applicationId;
			this.warehouseLib = this.transactionImage.dbImage.warehouseLib;
			this.dataLib = this.transactionImage.dbImage.dataLib;
			this.action = this.transactionImage.dbImage.action;
			this.section = this.transactionImage.dbImage.section;
			this.seqNrForExecution = this.transactionImage.dbImage.seqNrForExecution;
		}

		this.stored = this.transactionImage.stored;
		this.deleted = this.transactionImage.deleted;
		this.participatingInTransaction = false;

		// An object inserted in this transaction becomes unstored again and leaves the persistence
		// cache, so its next save inserts.
		if (!this.stored) {
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * A deleted object leaves the cache. Otherwise the transaction image is overwritten with the
	 * committed state, so a later rollback returns to it.
	 */
	public void commit() throws Exception {
		if (this.deleted) {
			DBPersistenceManager.removeFromCache(this);
		} else {
			this.updateTransactionImage(true);
		}

		participatingInTransaction = false;
		updateDefered = false;
	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/* the object has been deleted */
	public boolean isDeleted() {
		return this.deleted;
	}

	public int getDBId() {
		return this.dbd.getDBId();
	}

	public DBData getDBData() {
		return this.dbd;
	}

	/**
	 * Returns true only when DBConfig defers updates and the provider is an AtomicDBTransaction.
	 * The object is registered with setDeferedForUpdate once, guarded by updateDefered.
	 */
	protected boolean deferUpdate() throws Exception {
		if (!deferUpdates) {
			return false;
		}

		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();

			if (provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				this.updateDefered = true;
			}
		}

		return this.updateDefered;
	}

	protected boolean isCachedRelation(String relation) {
		// Also false when no relation has been cached yet.
		return (this.relationalCache == null) ? false : this.relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation, Object object) {
		// With relation caching off, the object is returned but not kept. Lists are fixated before
		// being cached.
		if (!cacheRelations) {
			return object;
		}

		if (this.relationalCache == null) {
			this.relationalCache = new HashMap();
		}

		if (object instanceof ArrayListImpl) {
			((ArrayListImpl) object).fixate();
		}

		this.relationalCache.put(relation, object);
		return object;
	}

	/**
	 * Will return null if object is deleted
	 */
	protected Object getCachedRelationObject(String relation) {
		// Returns null both for relations never cached and for a cached object that is now
		// deleted.
		if (this.relationalCache == null) {
			return null;
		}

		Object o = this.relationalCache.get(relation);

		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		} else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();

			// The loop steps x back after each removal so the element that moves into that index
			// is checked too. Example: for [a, b, c] with b deleted, b is removed at x = 1, x
			// drops to 0 and rises to 1 again, where c now sits.
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
					list.remove(x--);
				}
			}

			return list;
		}

		return o;
	}

	public void clearCachedRelation(String relation) {
		if (this.relationalCache != null) {
			this.relationalCache.remove(relation);
		}
	}

	/**
	 * Snapshot of the seven column values of one row.
	 */
	private static final class DBImage implements Serializable {

		private int scheduleId;
		private String applicationId;
		private String warehouseLib;
		private String dataLib;
		private String action;
		private int section;
		private int seqNrForExecution;
	}

	/**
	 * Transaction start state: the row snapshot plus the stored and deleted flags.
	 */
	private static final class TransactionImage implements Serializable {

		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}

	/* doubles single quotes so a value cannot end its SQL string literal */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Looks up the warehouse section for this object's application id, action and section at the
	 * given database level. Strings pass through quote, so an application id O'B becomes 'O''B'.
	 * The int section is inlined as is. The table name is written literally, without provider
	 * prefix or metadata mapping.
	 */
	public WarehouseSection getWarehouseSection(String dbLevel) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM WarehouseSection WHERE ");
		sb.append("applicationId='" + quote(this.applicationId) + "' AND ");
		sb.append("dBLevel='" + quote(dbLevel) + "' AND ");
		sb.append("action='" + quote(this.action) + "' AND ");
		sb.append("section=" + this.section);
		FreeQuery qry = QueryFactory.createFreeQuery(WarehouseSection.class, sb.toString());
		return (WarehouseSection) qry.getFirstObject();
	}

	/**
	 * Uses the same filter as getWarehouseSection and returns every matching file-name row.
	 */
	public Collection<?> getFileNames(String dbLevel) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM WarehouseSectionFileName WHERE ");
		sb.append("applicationId='" + quote(this.applicationId) + "' AND ");
		sb.append("dBLevel='" + quote(dbLevel) + "' AND ");
		sb.append("action='" + quote(this.action) + "' AND ");
		sb.append("section=" + this.section);
		FreeQuery qry = QueryFactory.createFreeQuery(WarehouseSectionFileName.class, sb.toString());
		return qry.getCollection();
	}

	/**
	 * Builds one VariableValuePK from this object's schedule id, application id and libraries,
	 * then changes only the variable id for each name. The result is false at the first variable
	 * whose findByPrimaryKey throws. No section found, or a section naming no variables, gives
	 * true.
	 */
	public boolean parametersOK(String dbLevel) throws Exception {
		VariableValueManager mgr = VariableValueManagerFactory.getInstance();
		VariableValuePK key = new VariableValuePK();
		key.setScheduleId(scheduleId);
		key.setApplicationId(applicationId);
		key.setWarehouseLib(warehouseLib);
		key.setDatalib(dataLib);
		WarehouseSection warehouseSection = getWarehouseSection(dbLevel);

		if (warehouseSection != null) {
			Iterator iter = warehouseSection.getVariableNames(false).iterator();

			while (iter.hasNext()) {
				key.setVariableId((String) iter.next());

				try {
					mgr.findByPrimaryKey(key);
				} catch (Exception e) {
					return false;
				}
			}
		}

		return true;
	}
}
