/*
 * Reads an uploaded import file, checks and unscrambles it, and inserts or updates its records in
 * the warehouse configuration tables. show builds the upload screen once through initialize, and
 * its OK action calls execute. execute gets the text from getImportData, splits it into records
 * and fields, and passes each record to one import method chosen by its first field.
 * importSystemValues has to run before importApplication, because each imported application is
 * stamped with the systemfileDate it stores. Each of the other import methods fills a reused bean,
 * looks the row up by key and updates it, or creates the row when the lookup fails.
 */
package nl.quarara.dwh.adapters;

import java.util.Date;

import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDBLevelDataBean;
import nl.quarara.dwh.db.ApplicationDBLevelManager;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManager;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionDataBean;
import nl.quarara.dwh.db.VariableDefinitionManager;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.VariableDefinitionPK;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameManager;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionFileNamePK;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionPK;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FileSelectionField;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.util.Scrambler;

public class ImportAdapter extends DWHProcessAwareAdapter {

	private static final long serialVersionUID = 8782355121966110309L;
	
	public static final String PAGE = ImportAdapter.class.getName();

	
	// components
	private FileSelectionField filename;

	// menu's
	private FloatBar fbShow = new FloatBar();

	// local vars
	private boolean initialized = false;
	/**
	 * records and fields hold the split text of the current import; they are overwritten on each
	 * execute call and for each record.
	 */
	private String[] records, fields;
	/**
	 * Set by the DWH-SYSTEMFILE record and copied into every application imported after it. It
	 * stays null until such a record has been read; getImportData normally makes that record the
	 * first one.
	 */
	private Date systemfileDate;
	
	// application
	private Application application = null;
	private ApplicationManager applicationMgr = ApplicationManagerFactory.getInstance();
	/**
	 * The beans and key objects below are created once and refilled for each record of their type,
	 * so every value a method reads must be set for the current record before the lookup.
	 */
	private ApplicationDataBean applicationBean = new ApplicationDataBean();
	
	// dblevel
	private ApplicationDBLevel dbLevel = null;
	private ApplicationDBLevelPK dbLevelPK = new ApplicationDBLevelPK();
	private ApplicationDBLevelManager dbLevelMgr = ApplicationDBLevelManagerFactory.getInstance();
	private ApplicationDBLevelDataBean dbLevelBean = new ApplicationDBLevelDataBean();
	
	// warehouse
	private Warehouse warehouse = null;
	private WarehousePK warehousePK = new WarehousePK();
	private WarehouseManager warehouseMgr = WarehouseManagerFactory.getInstance();
	private WarehouseDataBean warehouseBean = new WarehouseDataBean();
	
	// warehouse section
	private WarehouseSection warehouseSection = null;
	private WarehouseSectionPK warehouseSectionPK = new WarehouseSectionPK();
	private WarehouseSectionManager warehouseSectionMgr = WarehouseSectionManagerFactory.getInstance();
	private WarehouseSectionDataBean warehouseSectionBean = new WarehouseSectionDataBean();
	
	// warehouse section filename
	private WarehouseSectionFileName warehouseSectionFileName = null;
	private WarehouseSectionFileNamePK warehouseSectionFileNamePK = new WarehouseSectionFileNamePK();
	private WarehouseSectionFileNameManager warehouseSectionFileNameMgr = WarehouseSectionFileNameManagerFactory.getInstance();
	private WarehouseSectionFileNameDataBean warehouseSectionFileNameBean = new WarehouseSectionFileNameDataBean();

	// variable
	private VariableDefinition variable = null;
	private VariableDefinitionPK variablePK = new VariableDefinitionPK();
	private VariableDefinitionManager variableMgr = VariableDefinitionManagerFactory.getInstance();
	private VariableDefinitionDataBean variableBean = new VariableDefinitionDataBean();

	public ImportAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}

	/**
	 * initialize runs only on the first call, so later calls reuse the same file field and float
	 * bar without adding the OK and finish actions a second time.
	 */
	public DataObject show(DataObject object) throws Exception {
		if (!initialized) {
			initialize(object);
		}
		
		clearScreen(true, false);
		object.addUIObject(new Header("Title.Import", "screen_name"));
		
		FieldGroup fg = new FieldGroup();
		fg.add(filename);
		object.addUIObject(fg);
		
		object.addUIObject(fbShow);
		
		return object;
	}

	private void initialize(DataObject object) throws Exception {
		filename = new FileSelectionField("Label.ImportFile");
		filename.setMandatory(true);

		//menu's
		Action ok = new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("execute").setIcon("tick.png");
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		fbShow.addAction(ok);
	    fbShow.addAction(finish);
		
		initialized = true;
	}
	
	/**
	 * Imports the whole file in one pass. Any exception from parsing or from a manager stops the
	 * loop at that record and is shown as an error, leaving the user on this screen; success adds
	 * a confirmation and ends the process through finish.
	 */
	public DataObject execute(DataObject object) throws Exception {
		boolean error = false;
		String errorText = "";
		
		try {
			// Records are separated by @R@ and fields by @F@. For example
			// "DWH-SYSTEMFILE@F@0@R@DBLVL@F@A@F@1@F@@_@" gives two records; the second yields the
			// fields DBLVL, A, 1 and an empty description.
			records = getImportData(object).split("@R@");
			for (int i=0; i < records.length; i++) {
				fields = records[i].split("@F@");
				for (int j=0; j < fields.length; j++) {
					// @_@ marks an empty field. String.split drops trailing empty strings, so a
					// plain empty last field would vanish and the import method would read past
					// the end of the array.
					if (fields[j].equals("@_@")) fields[j] = "";
				}

				// Records with any other first field, including empty records, are skipped. A
				// record with too few fields throws ArrayIndexOutOfBoundsException, which the
				// catch below reports.
				if (fields[0].equals("DWH-SYSTEMFILE")) importSystemValues(fields);
				else if (fields[0].equals("APPLIC")) importApplication(fields);
				else if (fields[0].equals("DBLVL")) importDBLevel(fields);
				else if (fields[0].equals("DWH")) importWarehouse(fields);
				else if (fields[0].equals("DWHSEC")) importWarehouseSections(fields);
				else if (fields[0].equals("DWHSECFIL")) importWarehouseSectionFileNames(fields);
				else if (fields[0].equals("VAR")) importVariable(fields);
			}

		}
		catch (Exception e) {
			error = true;
			// getMessage may return null, in which case the shown text ends in null.
			errorText = e.getMessage();
		}
		
		if (error)
			object.addUIObject(new Message("Fout bij importeren: " + errorText, "error"));
		else {
			object.addUIObject(new Message("Importeren gereed", "confirm"));
			return finish(object);
		}

		
		return object;
	}
	
	/**
	 * Any exception while reading or unscrambling the upload is swallowed and treated like text
	 * that lacks the DWH-SYSTEMFILE prefix, so every failure here ends in the same user message
	 * naming the file.
	 */
	private String getImportData(DataObject object) throws Exception {
		String result=null;
		
		try {
			result = Scrambler.unscramble(new String(filename.getFileContent(object)));
			if (!result.startsWith("DWH-SYSTEMFILE")) result = null;
		}
		catch (Exception e) {}
		
		if (result == null) throw new UserMessageException("'" + filename.getFileName() + "' is geen geldig importbestand");
		return result;
	}
	
	private void importSystemValues(String[] fields) throws Exception {
		int f = 1;
		// The value is milliseconds since the epoch, so 1000 is one second after it; an empty or
		// non-numeric value throws NumberFormatException.
		systemfileDate = new Date(Long.parseLong(fields[f++]));
	}
	
	/**
	 * The fields after the tag are, in order: id, description, short description, system value,
	 * licence check, licence application, licence module and central library. Both flags are true
	 * only for the text true in any letter case; anything else, including empty, gives false.
	 */
	private void importApplication(String[] fields) throws Exception {
		int f = 1;
		applicationBean.setId(fields[f++]);
		applicationBean.setDescription(fields[f++]);
		applicationBean.setDescriptionShort(fields[f++]);
		applicationBean.setSystemValue(Boolean.valueOf(fields[f++]));
		applicationBean.setLicenceCheck(Boolean.valueOf(fields[f++]));
		applicationBean.setLicenceApplication(fields[f++]);
		applicationBean.setLicenceModule(fields[f++]);
		applicationBean.setCentralLibrary(fields[f++]);
		applicationBean.setSystemfileDate(systemfileDate);
		
		try {
			// An existing application is updated through setters on the found entity. Any
			// exception from the lookup or from these setters falls through to create, using the
			// same bean.
			application = applicationMgr.findByPrimaryKey(applicationBean.getId());
			application.setDescription(applicationBean.getDescription());
			application.setDescriptionShort(applicationBean.getDescriptionShort());
			application.setSystemValue(applicationBean.getSystemValue());
			application.setLicenceCheck(applicationBean.getLicenceCheck());
			application.setLicenceApplication(applicationBean.getLicenceApplication());
			application.setLicenceModule(applicationBean.getLicenceModule());
			application.setCentralLibrary(applicationBean.getCentralLibrary());
			application.setSystemfileDate(applicationBean.getSystemfileDate());
		}
		catch (Exception e) {
			applicationMgr.create(applicationBean);
		}
	}

	/**
	 * Keyed by application id plus level; only the description is updated on an existing row.
	 */
	private void importDBLevel(String[] fields) throws Exception {
		int f = 1;
		dbLevelBean.setApplicationId(fields[f++]);
		dbLevelBean.setDBLevel(fields[f++]);
		dbLevelBean.setDescription(fields[f++]);
		
		try {
			dbLevelPK.setApplicationId(dbLevelBean.getApplicationId());
			dbLevelPK.setDBLevel(dbLevelBean.getDBLevel());
			dbLevel = dbLevelMgr.findByPrimaryKey(dbLevelPK);
			dbLevel.setDescription(dbLevelBean.getDescription());
		}
		catch (Exception e) {
			dbLevelMgr.create(dbLevelBean);
		}
	}
	
	/**
	 * Uses the same key as a level, application id and level. The fifth field is an integer
	 * version, so an empty or non-numeric value aborts the whole import.
	 */
	private void importWarehouse(String[] fields) throws Exception {
		int f = 1;
		warehouseBean.setApplicationId(fields[f++]);
		warehouseBean.setDBLevel(fields[f++]);
		warehouseBean.setDescription(fields[f++]);
		warehouseBean.setLibrary(fields[f++]);
		warehouseBean.setVersion(Integer.parseInt(fields[f++]));
		
		try {
			warehousePK.setApplicationId(warehouseBean.getApplicationId());
			warehousePK.setDBLevel(warehouseBean.getDBLevel());
			warehouse = warehouseMgr.findByPrimaryKey(warehousePK);
			warehouse.setDescription(warehouseBean.getDescription());
			warehouse.setLibrary(warehouseBean.getLibrary());
			warehouse.setVersion(warehouseBean.getVersion());
		}
		catch (Exception e) {
			warehouseMgr.create(warehouseBean);
		}
		
	}
	
	/**
	 * A section is keyed by application id, level, action and an integer section number; the
	 * description and command are the values that get updated.
	 */
	private void importWarehouseSections(String[] fields) throws Exception {
		int f = 1;
		warehouseSectionBean.setApplicationId(fields[f++]);
		warehouseSectionBean.setDBLevel(fields[f++]);
		warehouseSectionBean.setAction(fields[f++]);
		warehouseSectionBean.setSection(Integer.parseInt(fields[f++]));
		warehouseSectionBean.setSectionDescription(fields[f++]);
		warehouseSectionBean.setCommand(fields[f++]);

		try {
			warehouseSectionPK.setApplicationId(warehouseSectionBean.getApplicationId());
			warehouseSectionPK.setDBLevel(warehouseSectionBean.getDBLevel());
			warehouseSectionPK.setAction(warehouseSectionBean.getAction());
			warehouseSectionPK.setSection(warehouseSectionBean.getSection());
			warehouseSection = warehouseSectionMgr.findByPrimaryKey(warehouseSectionPK);
			warehouseSection.setSectionDescription(warehouseSectionBean.getSectionDescription());
			warehouseSection.setCommand(warehouseSectionBean.getCommand());
		}
		catch (Exception e) {
			warehouseSectionMgr.create(warehouseSectionBean);
		}
	}
	
	/**
	 * Adds the file name to the section key. The description and the append flag, which is true
	 * only for the text true, are updated on an existing row.
	 */
	private void importWarehouseSectionFileNames(String[] fields) throws Exception {
		int f = 1;
		warehouseSectionFileNameBean.setApplicationId(fields[f++]);
		warehouseSectionFileNameBean.setDBLevel(fields[f++]);
		warehouseSectionFileNameBean.setAction(fields[f++]);
		warehouseSectionFileNameBean.setSection(Integer.parseInt(fields[f++]));
		warehouseSectionFileNameBean.setFileName(fields[f++]);
		warehouseSectionFileNameBean.setFileDescription(fields[f++]);
		warehouseSectionFileNameBean.setAppendData(Boolean.valueOf(fields[f++]));
		
		try {
			warehouseSectionFileNamePK.setApplicationId(warehouseSectionFileNameBean.getApplicationId());
			warehouseSectionFileNamePK.setDBLevel(warehouseSectionFileNameBean.getDBLevel());
			warehouseSectionFileNamePK.setAction(warehouseSectionFileNameBean.getAction());
			warehouseSectionFileNamePK.setSection(warehouseSectionFileNameBean.getSection());
			warehouseSectionFileNamePK.setFileName(warehouseSectionFileNameBean.getFileName());
			warehouseSectionFileName = warehouseSectionFileNameMgr.findByPrimaryKey(warehouseSectionFileNamePK);
			warehouseSectionFileName.setFileDescription(warehouseSectionFileNameBean.getFileDescription());
			warehouseSectionFileName.setAppendData(warehouseSectionFileNameBean.getAppendData());
		}
		catch (Exception e) {
			warehouseSectionFileNameMgr.create(warehouseSectionFileNameBean);
		}
	}
	
	/**
	 * Keyed by application id and variable id. The length must parse as an integer, and mandatory
	 * follows Boolean.valueOf.
	 */
	private void importVariable(String[] fields) throws Exception {
		int f = 1;
		variableBean.setApplicationId(fields[f++]);
		variableBean.setVariableId(fields[f++]);
		variableBean.setDescription(fields[f++]);
		variableBean.setType(fields[f++]);
		variableBean.setLength(Integer.parseInt(fields[f++]));
		variableBean.setMandatory(Boolean.valueOf(fields[f++]));
		variableBean.setDefaultValue(fields[f++]);
		variableBean.setTooltip(fields[f++]);
	
		try {
			variablePK.setApplicationId(variableBean.getApplicationId());
			variablePK.setVariableId(variableBean.getVariableId());
			variable = variableMgr.findByPrimaryKey(variablePK);
			variable.setDescription(variableBean.getDescription());
			variable.setType(variableBean.getType());
			variable.setLength(variableBean.getLength());
			variable.setMandatory(variableBean.getMandatory());
			variable.setDefaultValue(variableBean.getDefaultValue());
			variable.setTooltip(variableBean.getTooltip());
		}
		catch (Exception e) {
			variableMgr.create(variableBean);
		}
	}

}
