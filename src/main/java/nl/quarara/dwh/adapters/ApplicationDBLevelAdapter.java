/*
 * Builds the maintenance screen for the DB levels of one application, with a search bar, a table
 * and an editor for creating, updating and deleting levels. show calls initialize while
 * initialized is false. initialize reads the application and the back button from session
 * attributes and then builds the header and maintenance panels. show wraps those panels in a new
 * window on the given data object. The table is filtered on the application's id and sorted by
 * dBLevel descending, and the editor is bound to the same application, so it only works on that
 * application's levels.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevel;
import nl.quarara.dwh.db.ApplicationDBLevelManager;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.esp.util.Transformer;

public class ApplicationDBLevelAdapter extends DWHProcessAwareAdapter  {
	private static final long serialVersionUID = 8782355121966110309L;
	public static final String PAGE = ApplicationDBLevelAdapter.class.getName();

	/**
	 * NAMES, LABELS, SIZES, SORTABLE and TRANSFORMERS are parallel arrays indexed by column and
	 * must keep the same length and order; index 0 is dBLevel, 80 wide, sortable and shown through
	 * ApplicationDBLevelTransformer, and index 1 is description, 300 wide, unsorted and
	 * untransformed.
	 */
	private static final String[] NAMES = { "dBLevel", "description" };
	private static final String[] LABELS = {  "Label.ApplicationDBLevel"    , "Label.description" };
	private static final short[] SIZES = { 80 , 300 };
	private static final boolean[] SORTABLE = { true, false };
	private static final Transformer[] TRANSFORMERS = new Transformer[] { new ApplicationDBLevelTransformer(), null };

	private HeaderPanel headerPanel;
	private MaintenancePanel maintenancePanel;
	private DefaultEditor editor;
	
	private Action backButton;
	private Application application;
	
	private ApplicationDBLevelManager manager = ApplicationDBLevelManagerFactory.getInstance();
	
	public ApplicationDBLevelAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}

	private boolean initialized = false;
	/**
	 * Clears the screen and puts the header and maintenance panels into a fresh window added to
	 * the incoming data object, which is returned.
	 */
	public DataObject show(DataObject dataObject) throws Exception {
		if (!initialized) initialize(dataObject);
		clearScreen(true, false);
		
		Window window = new Window();
		window.setLabel("Title.ApplicationDBLevels");
		
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(maintenancePanel);

		window.add(panel);

		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * The session attributes are read first because both panel builders use application, and the
	 * maintenance panel also adds the back button to its button bar.
	 */
	private void initialize(DataObject dataObject) throws Exception{
		application = (Application) dataObject.getSessionAttribute("SessionAttr_Application");
		backButton = (Action)dataObject.getSessionAttribute("SessionAttr_BackButton");
		
		createHeaderPanel(dataObject);
		createMaintenancePanel(dataObject);
	}

	private void createHeaderPanel(DataObject dataObject) throws Exception {
		headerPanel = new HeaderPanel();
		headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
	}

	private void createMaintenancePanel(DataObject dataObject) throws Exception {
		ODBTable table = new ODBTable(ApplicationDBLevelManagerFactory.getInstance(), Constants.NUMBEROFTABLEROWS);
		// The id is embedded in quotes in the filter expression, so the table only lists rows
		// whose applicationId matches this application.
		table.setFilter("applicationId=='" + application.getId() + "'", null);
		table.setName("ApplicationDBLevelAdapter");
		table.setHeight(200);
		table.setWidth(610);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSortable(SORTABLE);
		table.setColumnSizes(SIZES);
		table.setDisplayTransformers(TRANSFORMERS);
		table.setMultipleSelectable();
		// Descending order on dBLevel puts the highest level at the top of the table.
		table.orderByColumn("dBLevel");
		table.setDescending(true);

		// The filter action covers both columns in NAMES and is attached to the table's search
		// panel, which becomes the top panel of the maintenance panel.
		Action filterAction = table.createFilterAction(NAMES, 3);

		CommonTable.SearchPanel search = table.createSearch();
		search.addAction(filterAction);

		// The editor gets the same manager and application, so levels it creates carry this
		// application's id.
		editor = new ApplicationDBLevelEditor(manager, application);
		// finish is not declared in this class and comes from the superclass.
		maintenancePanel = new MaintenancePanel(ApplicationDBLevel.class,
				                                       "Label.ApplicationDBLevel", "Label.ApplicationDBLevels", 
													   table, editor, finish);
		maintenancePanel.setMainTopPanel(search);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		
		maintenancePanel.addActionForMainButtonBar(backButton);
	}
}
