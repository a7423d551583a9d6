/*
 * Builds the link maintenance screen, with one tab per application the session may use, each
 * holding a MaintenancePanel over a table of that application's links that is edited through its
 * own LinkEditor. The constructor reads the sql_01_transfer setting once, and the resulting
 * copyToSqlServer flag both enables editing in the panels and adds the SQL library field in the
 * editors. Each show call clears the screen and rebuilds the whole tabbed panel. It then reselects
 * the tab named in the session attribute that MyTabActivateAction writes on every tab switch, so
 * the user's tab survives refreshes.
 */
package nl.quarara.dwh.adapters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkManager;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.ui.LinkDataReader;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabActivateAction;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.util.PropertiesHelper;

public class LinkAdapter extends DWHProcessAwareAdapter
{	private static final long serialVersionUID = 2157601353082369769L;
	public static final String PAGE = LinkAdapter.class.getName();

	private MaintenancePanel maintenancePanel;
	/**
	 * Panels keyed by tab name, which is the application's short description; two applications
	 * with the same short description leave only the later panel here.
	 */
	private HashMap<String, MaintenancePanel> maintenancePanels = new HashMap<>();
	/**
	 * Holds only the editor of the most recently created tab; each tab's panel keeps its own.
	 */
	private LinkEditor editor;
	private LinkManager manager = LinkManagerFactory.getInstance();
	private TabbedPanel tabbedPanel;
	private Tab tab;
	private DwhLicenseChecker licenseChecker;
	private LoginHelper loginHelper;		
	private boolean copyToSqlServer;

	/**
	 * Points back to this adapter's show method, so refreshing rebuilds all tabs and their tables.
	 */
	private Action refresh = new Action("Button.Refresh")
		.setAdapter(getProcessAdapterPageName(LinkAdapter.PAGE))
		.setMethod("show")
		.setIcon("arrow_refresh.png");

// ------------------------------------------------------------------

	/**
	 * Constructor of this adapter
	 */
	public LinkAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{	super(process, dataObject);

		// Taken from the session and handed to every table reader and editor built later.
		loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
        Properties properties = PropertiesHelper.getProperties("sql_server.properties");
        String param = properties.getProperty("sql_01_transfer");
        // A missing or blank setting keeps copying off; otherwise Boolean(String) yields true only
        // for "true" in any letter case.
        if (param != null && param.trim().length() > 0)
    		this.copyToSqlServer = new Boolean(param).booleanValue();
		
	}

// ------------------------------------------------------------------


	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen(true, false);

		//Screen header
		dataObject.addUIObject(new Header("Title.Links", "screen_name"));

		//The tabbed panel
		createTabbedPanel(dataObject);
		dataObject.addUIObject(tabbedPanel);

		//Set the active tab back
		String activeTabName = (String) dataObject.getSessionAttribute("SessionAttr_ApplicationDescrShort");
		// Null before any tab has been activated, and then the panel's own default tab stays
		// selected.
		if (activeTabName != null)
			tabbedPanel.setActiveTabByName(activeTabName);

		return dataObject;
	}

// ------------------------------------------------------------------

	private TabbedPanel createTabbedPanel(DataObject dataObject) throws Exception
	{	tabbedPanel = new TabbedPanel();
	
		Iterator<?> application_list = ApplicationBO.getApplications(null).iterator();
		Application this_application = null;
		
		// Needed only for applications that require a licence check, because the short-circuit
		// below skips the checker for the others.
		licenseChecker = (DwhLicenseChecker) dataObject.getSessionAttribute(LoginHelper.LICENSECHECKER);
		while(application_list.hasNext())
		{	this_application = (Application)application_list.next();
			// An application without a licence check always gets a tab; one with a check gets a
			// tab only if the checker finds a licence for it.
			if (this_application.getLicenceCheck() == false || licenseChecker.licenseFoundFor(this_application))
				createTab(this_application);
		}
		return tabbedPanel;
	}

// ------------------------------------------------------------------

	private Tab createTab(Application application) throws Exception
	{	tab = new Tab(application.getDescriptionShort());
	
		ODBTable table = new ODBTable(LinkManagerFactory.getInstance(),new LinkDataReader(loginHelper), Constants.NUMBEROFTABLEROWS);
		// Restricts the rows to this application, e.g. id 7 gives the filter applicationId=='7'.
		table.setFilter("applicationId=='" + application.getId()+"'",null);
		table.setName("LinkAdapter");
		
		table.setHeight(Constants.DEFAULT_TABLE_HEIGHT);
		table.setWidth(Constants.DEFAULT_TABLE_WIDTH);
		// Names, labels, sizes and sortable flags are index-aligned arrays of three columns each.
		table.setColumnNames(new String[] { "datalib", "datalib_description", "datalib_db_level" });
		table.setColumnLabels(new String[] { "Label.dataLib", "Label.description", "Label.application-d-b-level" });
		table.setColumnSizes(new short[] { 100, 300, 120 });
		table.setColumnSortable(new boolean[] { true, false, false });
		
		table.setMultipleSelectable();
		table.setSortable(false);
		
		TableHelper.createMenu(table, new Action[] {this.refresh}, null);		

		// A separate editor per tab, bound to that tab's application so that created links receive
		// its id.
		editor = new LinkEditor(manager,application, loginHelper,copyToSqlServer);
		maintenancePanel =
			new MaintenancePanel(
				Link.class,
				"Label.Link",
				"Label.Links",
				table,
				editor, finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		// Editing is useful only when copying is on, since the update screen's only editable field
		// is the SQL library.
		maintenancePanel.setEditEnabled(this.copyToSqlServer);
		maintenancePanel.setDetailsEnabled(false);

		maintenancePanel.addActionForMainButtonBar(this.refresh);

		maintenancePanels.put(tab.getName(), maintenancePanel);
		tab.add(maintenancePanel);

		//Remember the active tab when a tab is activated
		this.tabbedPanel.add(this.tab, new MyTabActivateAction(this.tab, this.tabbedPanel));

		return tab;
	}

// ------------------------------------------------------------------

  private class MyTabActivateAction extends TabActivateAction
  {
	private static final long serialVersionUID = 3763115579290957849L;

	/**
	 * Constructor
	 */
	public MyTabActivateAction(Tab tab, TabbedPanel tabbedPanel)
	{
	  super(tab, tabbedPanel);
	}

	/**
	 * Execute method
	 */
	public boolean execute(DataObject dataObject) throws Exception
	{
	  super.execute(dataObject);
	  // Runs after the superclass has switched tabs, so the stored name is the newly active tab
	  // that show restores.
	  dataObject.setSessionAttribute("SessionAttr_ApplicationDescrShort",LinkAdapter.this.tabbedPanel.getActiveTabName());
	  return true;
	}

  }
}
