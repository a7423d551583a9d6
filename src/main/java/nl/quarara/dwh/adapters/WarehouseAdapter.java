/*
 * Builds a tabbed warehouse-maintenance screen with one tab for each application the session may
 * use, each tab holding a maintenance panel over a warehouse table filtered to that application.
 * The first call to show initializes the adapter from session attributes (login helper, license
 * checker) and builds the tabs; later calls reuse the same tabbed panel and restore the last
 * active tab, which MyTabActivateAction stores in the session. define and print find the active
 * tab's panel in a map keyed by tab name and act on its selected warehouse. define redirects to
 * the section adapter; print returns the warehouse's library listing as a text download.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.LibraryHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseManager;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabActivateAction;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.util.Transformer;

public class WarehouseAdapter extends DWHProcessAwareAdapter
{
	private static final long serialVersionUID = -5918749255884313792L;
	
	public static final String PAGE = WarehouseAdapter.class.getName();

	private MaintenancePanel maintenancePanel;
    /**
     * Keyed by tab name, which is the application's short description; define and print pick the
     * panel by the active tab name, so two applications with the same short description share one
     * key and the later one wins.
     */
    private HashMap<String, MaintenancePanel> maintenancePanels = new HashMap<String, MaintenancePanel>();

    private WarehouseEditor editor;
	private WarehouseManager manager = WarehouseManagerFactory.getInstance();
    private TabbedPanel tabbedPanel;
    private Tab tab;

    private LoginHelper loginHelper;
    private DwhLicenseChecker licenseChecker;
    private AS400 as400;

    /**
     * Each action sends a button click to the method of this adapter named in setMethod: refresh
     * calls show, define calls define, and print calls print as a download.
     */
    private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(WarehouseAdapter.PAGE)).setMethod("show").setIcon("arrow_refresh.png");
    private Action define = new Action("Label.Definition").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("define").setIcon("database_edit.png");
    private Action print = new Action("Label.Print").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("print").setIsDownloadAction(true).setIcon("printer.png");

    private boolean isDevelopmentMachine = false;
	/**
	 * Set only at the end of initialize, so the tabs are built once per adapter instance and later
	 * show calls do not rebuild them.
	 */
	private boolean initialized = false;
	/**
	 * fullAccess and licensed are recomputed for each application in createTabbedPanel and read by
	 * createTab right after, so they carry per-application state from the loop into createTab.
	 */
	private boolean fullAccess;
	private boolean licensed;
	
	public WarehouseAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}
	
    @Override
    public DataObject show(DataObject dataObject) throws Exception
	{
    	if (!initialized)
    		initialize(dataObject);
    	
        clearScreen(true, false);
        dataObject.addUIObject(new Header("Title.Warehouses", "screen_name"));
        dataObject.addUIObject(tabbedPanel);

        // show the previously active tab
        String activeTabName = (String)dataObject.getSessionAttribute("SessionAttr_ApplicationDescrShort");
        
        // Null until a tab has been activated in this session; the panel then keeps its own
        // default tab.
        if (activeTabName != null)
        	tabbedPanel.setActiveTabByName(activeTabName);
        
        return dataObject;
	}
    
	/**
	 * The login helper, development-machine flag and license checker must be set before
	 * createTabbedPanel, because the access checks in its loop read them.
	 */
	private void initialize(DataObject dataObject) throws Exception
	{
		loginHelper = (LoginHelper)dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
        as400 = loginHelper.getAs400();
        isDevelopmentMachine = GeneralHelper.isDevelopmentMachine(loginHelper.getAs400()); 
		licenseChecker = (DwhLicenseChecker) dataObject.getSessionAttribute(LoginHelper.LICENSECHECKER);
		createTabbedPanel(dataObject);

		initialized = true;
	}

	private void createTabbedPanel(DataObject dataObject) throws Exception
	{
		// create tabbed panel
        tabbedPanel = new TabbedPanel();

        // create list of applications
        Iterator<?> applications = ApplicationBO.getApplications(null).iterator();
        Application application = null;

        while (applications.hasNext())
        {
        	application = (Application)applications.next();

            // Example: on a development machine every application gets full access. Elsewhere, an
            // application with licence check off gets full access. One with licence check on gets
            // a tab only if the checker finds a licence, and that tab can edit but not create,
            // delete, define or print.
            fullAccess = isDevelopmentMachine || !application.getLicenceCheck();
            licensed = fullAccess || licenseChecker.licenseFoundFor(application);

            // Unlicensed applications get no tab at all.
            if (licensed)
            {
        		createTab(application);
        	}
        }
	}
	
	/**
	 * Each call overwrites the tab, editor and maintenancePanel fields; the map and the tabbed
	 * panel keep the reference to each tab's own panel.
	 */
	private Tab createTab(Application application) throws Exception
	{
        // create tab
		tab = new Tab(application.getDescriptionShort());

        // create odb-table
        ODBTable table = new ODBTable(WarehouseManagerFactory.getInstance(), Constants.NUMBEROFTABLEROWS);
        // The application id is embedded in a quoted filter expression, so each table lists only
        // that application's warehouses.
        table.setFilter("applicationId=='" + application.getId() + "'", null);
        table.setName("WarehouseAdapter");
        table.setHeight(Constants.DEFAULT_TABLE_HEIGHT);
        table.setWidth(Constants.DEFAULT_TABLE_WIDTH);
        table.setColumnNames(new String[]{"dBLevel", "description", "library"});
        table.setColumnLabels(new String[]{"Label.d-b-level", "Label.description", "Label.library"});
        table.setColumnSizes(new short[]{100,300,150});

        // Only the first column (dBLevel) gets a display transformer; the other two entries stay
        // null.
        Transformer[] displayTransformers = new Transformer[3];
        displayTransformers[0] = new ApplicationDBLevelTransformer();
        table.setDisplayTransformers(displayTransformers);
        
        table.setSelectable(true);

        // create and fill menu
        TableHelper.createMenu(table, new Action[]{refresh}, fullAccess ? new Action[]{define, print} : null);

        // create the maintenance pane
		editor = new WarehouseEditor(manager, application, loginHelper);
        maintenancePanel = new MaintenancePanel(Warehouse.class, "Label.Warehouse", "Label.Warehouses", table, editor, finish);
        maintenancePanel.setCreateEnabled(fullAccess);
        maintenancePanel.setDeleteEnabled(fullAccess);
        maintenancePanel.setDetailsEnabled(false);
        // Always true here, since createTab is only called for licensed applications.
        maintenancePanel.setEditEnabled(licensed);
        maintenancePanel.setUseWindows(true);
        maintenancePanel.setShowHeaders(false);
        
        if (fullAccess)
        {
        	maintenancePanel.addActionForMainButtonBar(define);
            maintenancePanel.addActionForMainButtonBar(print);
        }
    	
        maintenancePanels.put(tab.getName(), maintenancePanel);
        tab.add(maintenancePanel);
		
		// MyTabActivateAction records the tab name in the session whenever this tab is activated.
		tabbedPanel.add(tab, new MyTabActivateAction(tab, tabbedPanel));
		
		return tab;
	}
	
    public DataObject define(DataObject dataObject) throws Exception
	{
        // The last created panel is in the field, so the active tab's panel must be looked up
        // before the selection is read.
        maintenancePanel = maintenancePanels.get(tabbedPanel.getActiveTabName());
        Warehouse warehouse = (Warehouse)GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
        maintenancePanel.getTable().unSelect();
        
        dataObject.setSessionAttribute("SessionAttr_Warehouse", warehouse);
        // The warehouse and the back action are put in the session for WarehouseSectionAdapter,
        // whose show is then opened in the same process.
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(WarehouseSectionAdapter.PAGE), "show", getProcess().getProcessId()));
		return dataObject;
	}
    
    public DataObject print(DataObject dataObject) throws Exception
	{
        maintenancePanel = maintenancePanels.get(tabbedPanel.getActiveTabName());
        Warehouse warehouse = (Warehouse)GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
        maintenancePanel.getTable().unSelect();
        
        // The listing of the warehouse's library, read over the session's AS400 connection, is
        // wrapped as plain text. It is offered as Datawarehouse.txt, and the binary object is
        // returned in place of the data object.
        BinaryObject bobj = new BinaryObject(LibraryHelper.printLibrary(warehouse.getLibrary(), as400), "text/plain", dataObject);
		bobj.openSaveAsDialog("Datawarehouse.txt");
		return bobj;
	}

	
	/**
	 * Runs the normal tab activation, then stores the active tab name under the session key that
	 * show reads, so reopening the screen returns to the same tab.
	 */
	private class MyTabActivateAction extends TabActivateAction {

		private static final long serialVersionUID = 3763115579290957849L;
		
		public MyTabActivateAction(Tab tab, TabbedPanel tabbedPanel)
		{
			super(tab, tabbedPanel);
		}
		
		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			// Called first so that getActiveTabName below returns the newly activated tab.
			super.execute(dataObject);
			
			// remember active tab
			dataObject.setSessionAttribute("SessionAttr_ApplicationDescrShort", WarehouseAdapter.this.tabbedPanel.getActiveTabName());
			
			return true;
		}
	}

}
