/*
 * Lets the user choose an application and DB level, then builds a text export of the matching
 * warehouse setup and offers it as a download. validate fills the application, DB level and
 * warehouse fields that every export method reads, so execute runs it first. The export is written
 * as records of the application, DB level, warehouse, its sections and section file names, and the
 * application's variables. Fields end with FLD_SEP, each record ends with RCD_SEP and empty values
 * become BLANKS. The whole text goes through Scrambler.scramble, and the file is named short
 * description_DB level_version.dwh. MyListener rebuilds the DB level field whenever the
 * application selection changes.
 */
package nl.quarara.dwh.adapters;

import java.util.Iterator;

import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionFileName;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.util.Scrambler;

public class ExportAdapter extends DWHProcessAwareAdapter {

	private static final long serialVersionUID = -5918749255884313792L;
	public static final String PAGE = ExportAdapter.class.getName();
	public static final String FLD_SEP = "@F@";
	public static final String RCD_SEP = "@R@";
	public static final String BLANKS = "@_@";
	
	private Application application;
	private ApplicationDBLevel applicationDBLevel;
	private ApplicationReferenceField appReffld;
	/**
	 * Replaced by MyListener on each application change, so it always refers to the field
	 * currently in the panel.
	 */
	private ApplicationDBLevelReferenceField appDBLvlReffld ;
	private Warehouse warehouse;
	private MyListener ml = new MyListener();
	private Panel panel = new Panel();
	private Label label;
	private FloatBar fbShow = new FloatBar();
	/**
	 * Rebuilt at the start of every execute, so exports never mix.
	 */
	private StringBuffer exportString;
	private boolean initialized = false;
	/**
	 * Set by exportWarehouse and used in the download file name, so it is only valid after that
	 * step has run.
	 */
	private int version;
	
	public ExportAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}
	
	public DataObject show(DataObject dataObject) throws Exception{
		if(!initialized){
			initialize(dataObject);
		}
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.Export", "screen_name"));
		dataObject.addUIObject(label);
		dataObject.addUIObject(panel);
		dataObject.addUIObject(fbShow);
		return dataObject;
	}
	
	private void initialize(DataObject dataObject) throws Exception {
		label = new Label(translate("Label.ExportText") + "\n\n");
		appReffld = new ApplicationReferenceField("Label.application-id");
		appReffld.setSelectableOnly(true);
		appReffld.addOnChangeListener(ml);
		appDBLvlReffld = new ApplicationDBLevelReferenceField("Label.application-d-b-level", null);
		appDBLvlReffld.setSelectableOnly(true);
		panel.addUIObject(appReffld);
		panel.addUIObject(appDBLvlReffld);
		panel.setForceBorder(true);
		// Called once by hand so the DB level field is replaced by one built for the current
		// application selection, which may be null.
		ml.event(null, "");
		
		// Calls execute and treats its result as a download.
		Action ok = new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("execute").setIsDownloadAction(true).setIcon("tick.png");
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		fbShow.addAction(ok);
		fbShow.addAction(finish);
		initialized = true;
	}

	public DataObject execute(DataObject dataObject) throws Exception {
		// Kept outside the try block so its UserMessageException reaches the framework instead of
		// being turned into the error message below.
		validate();
		try {
			exportString = new StringBuffer();
			exportFileId();
			exportApplication();
			exportApplicationDBLevel();
			exportWarehouse();
			exportWarehouseSections();
			exportWarehouseSectionFileNames();
			exportVariables();
			
			String scrambledExportString = Scrambler.scramble(exportString.toString());
			// getBytes uses the platform default charset.
			BinaryObject bobj = new BinaryObject(scrambledExportString.getBytes(), "text/plain", dataObject);
			bobj.openSaveAsDialog(application.getDescriptionShort() + "_" + applicationDBLevel.getDBLevel() + "_" + version + ".dwh");

			dataObject.addUIObject(new Message("Exporteren gereed", "confirm"));
			// The confirmation is added to the data object, while the returned BinaryObject
			// becomes the response.
			return bobj;
		} catch (Exception e) {
			dataObject.addUIObject(new Message("Fout bij exporteren: " +  e.getMessage(), "error"));
			return dataObject;
		}
	}
	
	private void validate() throws Exception {
		application = (Application)appReffld.getSelectedObject();
		if(application == null){
			appReffld.setInvalidTag();
			throw new UserMessageException("NothingSelected");
		}
		applicationDBLevel = (ApplicationDBLevel)appDBLvlReffld.getSelectedObject();
		if(applicationDBLevel == null){
			appDBLvlReffld.setInvalidTag();
			throw new UserMessageException("NothingSelected");
		}
		// A null result means no warehouse exists for this application and DB level, so both
		// fields are flagged.
		warehouse = WarehouseBO.get(application.getId(), applicationDBLevel.getDBLevel());
		if(warehouse == null){
			appReffld.setInvalidTag();
			appDBLvlReffld.setInvalidTag();
			throw new UserMessageException("NothingSelected");
		}
	}
	
	private void append(String s) throws Exception {
		exportString.append(s.equals("") ? BLANKS : s);
		exportString.append(s.equals(RCD_SEP) ? "" : FLD_SEP);
	}
	
	private void exportFileId() throws Exception {
		append("DWH-SYSTEMFILE");
		// The current time in milliseconds identifies this export file.
		append(System.currentTimeMillis() + "");
		append(RCD_SEP);
	}
	
	private void exportApplication() throws Exception {
		Application record = application;
		append("APPLIC");
		append(record.getId());
		append(record.getDescription());
		append(record.getDescriptionShort());
		append(record.getSystemValue() + "");
		append(record.getLicenceCheck() + "");
		append(record.getLicenceApplication());
		append(record.getLicenceModule());
		append(record.getCentralLibrary());
		append(RCD_SEP);
	}
	
	private void exportApplicationDBLevel() throws Exception {
		ApplicationDBLevel record = applicationDBLevel;
		append("DBLVL");
		append(record.getApplicationId());
		append(record.getDBLevel());
		append(record.getDescription());
		append(RCD_SEP);
	}
	
	private void exportWarehouse() throws Exception {
		Warehouse record = warehouse;
		version = record.getVersion();
		// 0 becomes 1 and -3 becomes 4; the new value is set on the record so the DWH line below
		// writes it.
		if(version <= 0) // a non-positive version is turned into a positive one
		{
			version = -version + 1;
			record.setVersion(version);
		}
		append("DWH");
		append(record.getApplicationId());
		append(record.getDBLevel());
		append(record.getDescription());
		append(record.getLibrary());
		append(record.getVersion() + "");
		append(RCD_SEP);
	}
	
	private void exportWarehouseSections() throws Exception {
		WarehouseSection record = null;
		// Selects the sections with this application id and DB level, in the order the query
		// returns them; none selected writes no DWHSEC records.
		ExecutableQuery qry = QueryFactory.create(WarehouseSection.class, WarehouseSection.APPLICATION_ID +"='" + application.getId()+ "' AND " +
															WarehouseSection.DB_LEVEL + "='" + applicationDBLevel.getDBLevel()+ "'");
		Iterator<?> records = qry.getCollection().iterator();
		while (records.hasNext()) {
			record = (WarehouseSection) records.next();
			append("DWHSEC");
			append(record.getApplicationId());
			append(record.getDBLevel());
			append(record.getAction());
			append(record.getSection() + "");
			append(record.getSectionDescription());
			append(record.getCommand());
			append(RCD_SEP);
		}
	}
	
	private void exportWarehouseSectionFileNames() throws Exception {
		WarehouseSectionFileName record = null;
		ExecutableQuery qry = QueryFactory.create(WarehouseSectionFileName.class, WarehouseSection.APPLICATION_ID +"='" + application.getId()+ "' AND " +
				WarehouseSection.DB_LEVEL + "='" + applicationDBLevel.getDBLevel()+ "'");
		Iterator<?> records = qry.getCollection().iterator();
		while (records.hasNext()) {
			record = (WarehouseSectionFileName) records.next();
			append("DWHSECFIL");
			append(record.getApplicationId());
			append(record.getDBLevel());
			append(record.getAction());
			append(record.getSection() + "");
			append(record.getFileName());
			append(record.getFileDescription());
			append(record.getAppendData() + "");
			append(RCD_SEP);
		}
	}
	
	private void exportVariables () throws Exception {
		VariableDefinition record = null;
		// Variables are selected by application id only, so they are the same for every DB level.
		ExecutableQuery qry = QueryFactory.create(VariableDefinition.class, VariableDefinition.APPLICATION_ID +"='" + application.getId()+ "'");
		Iterator<?> records = qry.getCollection().iterator();
		while (records.hasNext()) {
			record = (VariableDefinition) records.next();
			append("VAR");
			append(record.getApplicationId());
			append(record.getVariableId());
			append(record.getDescription());
			append(record.getType());
			append(record.getLength() + "");
			append(record.getMandatory() + "");
			append(record.getDefaultValue());
			// The tooltip is mapped to an empty string because append cannot take null.
			append(record.getTooltip() == null ? "" : record.getTooltip());
			append(RCD_SEP);
		}
	}
	/**
	 * Rebuilds the DB level field for the newly chosen application, swaps it into the panel and
	 * marks the panel modified so it is redrawn; the previous DB level choice is dropped.
	 */
	private class MyListener implements EventListener {
		private static final long serialVersionUID = 8436760002829473158L;

		public void event(UIObject uio, String value) throws Exception {
			Application application = (Application)appReffld.getSelectedObject();
			ApplicationDBLevelReferenceField newObject = new ApplicationDBLevelReferenceField("Label.application-d-b-level", application);
			newObject.setSelectableOnly(true);
			panel.replaceUIObject(appDBLvlReffld, newObject);
			panel.setModified();
			appDBLvlReffld = newObject;
		}
	}
}
