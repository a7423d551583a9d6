/*
 * Builds and drives the screen that maintains the SQL sections of one warehouse, identified by the
 * application id and DB level of the warehouse in the session. show() runs initialize once to
 * build the float bar, then on every call rebuilds the header panel and a three-tab panel. The "C"
 * tab holds a single SQL command text area, while the "D" and "F" tabs hold table-backed
 * maintenance panels that edit WarehouseSection rows through WarehouseSectionEditor. The "C"
 * command is loaded while the tabs are built, and save() writes the text area back into the
 * section-0 row and negates a positive warehouse version before redirecting to the back button's
 * page. The active tab name is kept in the session so that a rebuild reopens the same tab.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.util.HashMap;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabActivateAction;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.TextArea;

public class WarehouseSectionAdapter extends DWHProcessAwareAdapter {

    private static final long serialVersionUID = -5918749255884313792L;
    public static final String PAGE = WarehouseSectionAdapter.class.getName();

    /**
     * Scratch reference that createTab, load and save each reassign; it ends up pointing at the
     * "C" text area in all of them.
     */
    private TextArea textArea;
    /**
     * Text areas keyed by action code; only "C" is ever put, and load and save look it up by that
     * key.
     */
    private HashMap<String, TextArea> textAreas = new HashMap<String, TextArea>();
    private TabbedPanel tabbedPanel;
    private HeaderPanel headerPanel;
    /**
     * Reassigned by every createTab call, so after createTabbedPanel it refers to the last tab
     * built ("F").
     */
    private Tab tab;
    private FloatBar fb;
    private Action backButton;
    private Application application;
    /**
     * Refreshed from the session warehouse on every show, before the panels that read it are
     * rebuilt.
     */
    private String dbLevel;
    private String dbLevelDescription;
    private WarehouseSection warehouseSection;

    /**
     * Guards initialize, so the back button and float bar are captured from the session only on
     * the first show.
     */
    private boolean initialized = false;
    private boolean isDevelopmentMachine = false;

    public WarehouseSectionAdapter(ESPProcess process, DataObject dataObject) throws Exception {
        super(process, dataObject);
    }

    @Override
    public DataObject show(DataObject dataObject) throws Exception {
        if (!initialized) {
            initialize(dataObject);
        }
        // The warehouse must already be in the session; if it is missing, the next line throws a
        // NullPointerException.
        Warehouse warehouse = (Warehouse) dataObject.getSessionAttribute("SessionAttr_Warehouse");

        application = ApplicationBO.get(warehouse.getApplicationId());
        dbLevel = warehouse.getDBLevel();
        dbLevelDescription = warehouse.getDescription();

        // Header and tabs are rebuilt from scratch on each show and read the fields set just
        // above, so they must run after those assignments.
        createHeaderPanel(dataObject);
        createTabbedPanel(dataObject);

        clearScreen(true, false);
        // UI objects appear in the order added: title, header, tabs, then the float bar.
        dataObject.addUIObject(new Header("Title.WarehouseDefinition", "screen_name"));
        dataObject.addUIObject(headerPanel);
        dataObject.addUIObject(tabbedPanel);
        dataObject.addUIObject(fb);

        // Written by MyTabActivateAction.execute; restoring it after the panel is added reopens
        // the tab the user last chose.
        String activeTabName = (String) dataObject.getSessionAttribute("SessionAttr_Action_Tab");
        if (activeTabName != null) {
            tabbedPanel.setActiveTabByName(activeTabName);
        }

        return dataObject;
    }

    private void initialize(DataObject dataObject) throws Exception {
        // Captured once; save later redirects to this action's page id and method.
        backButton = (Action) dataObject.getSessionAttribute("SessionAttr_BackButton");
        AS400 as400 = ((LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER)).getAs400();
        // Passed to every WarehouseSectionEditor, where it lets system-value sections be edited.
        isDevelopmentMachine = GeneralHelper.isDevelopmentMachine(as400);

        // The method names "variables" and "save" must match the public methods of this adapter,
        // because the actions dispatch to this page by name.
        final Action variables = new Action("Label.Variables").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("variables").setIcon("text_replace.png");
        final Action ok = new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("save").setIcon("tick.png");
        // OK validates the screen before save runs and is the default action.
        ok.setValidationEnabled(true);
        ok.setDefault(true);

        fb = new FloatBar();
        fb.addAction(ok);
        fb.addAction(variables);
        fb.addAction(backButton);
        fb.addAction(finish);
        initialized = true;
    }

    private void createHeaderPanel(DataObject dataObject) throws Exception {
        headerPanel = new HeaderPanel();
        headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
        ReferenceField dbLevelFld = new ReferenceField("Label.d-b-level");
        dbLevelFld.setLength(10);
        dbLevelFld.setDescriptionLength(30);
        dbLevelFld.setReadonly(true);
        dbLevelFld.setValue((String) new ApplicationDBLevelTransformer().transform(dbLevel));
        dbLevelFld.setDescription(dbLevelDescription);
        headerPanel.addUIObject(dbLevelFld);
    }

    private void createTabbedPanel(DataObject dataObject) throws Exception {
        tabbedPanel = new TabbedPanel();
        // Tab order follows these calls, and "C" must be created before load(), which reads
        // textAreas.get("C").
        createTab("Label.CreateDef", "C");
        createTab("Label.DeleteDef", "D");
        createTab("Label.Fill", "F");
        load();
    }

    private Tab createTab(String label, String action) throws Exception {
        tab = new Tab(label);
        Panel panel = new Panel();
        panel.setWidth(700);

        // "C" gets a single free-text command; any other action gets a table filtered to this
        // application, DB level and action.
        if (action.equals("C")) {
            textArea = new TextArea();
            textArea.setCSSClass("sql-text");
            textArea.setDiscardLabel(true);
            textArea.setLength(80);
            textArea.setHeight(20);
            textAreas.put(action, textArea);
            ESPGridLayout grid = new ESPGridLayout();
            grid.add(new Label("Label.sql-command"), 0, 0);
            grid.add(textArea, 1, 0);
            panel.addUIObject(grid);
        }
        else {
            String[] NAMES = {"sectionDescription"};
            String[] LABELS = {"Label.section"};
            short[] SIZES = {300};
            StringBuffer filter = new StringBuffer();
            // For example, application "A1", DB level "2" and action "D" give applicationId='A1'
            // AND dBLevel='2' AND action='D'.
            filter.append("applicationId='" + application.getId() + "' AND ");
            filter.append("dBLevel='" + dbLevel + "' AND ");
            filter.append("action='" + action + "'");
            WarehouseSectionManager warehouseSectionManager = WarehouseSectionManagerFactory.getInstance();
            ODBTable table = new ODBTable(warehouseSectionManager, Constants.NUMBEROFTABLEROWS);
            table.setName("WarehouseSectionAdapter");
            table.setFilter(filter.toString(), null);
            table.setColumnNames(NAMES);
            table.setColumnLabels(LABELS);
            table.setColumnSizes(SIZES);
            table.setMultipleSelectable();
            table.addDownloadCSVContextAction("Label.Applications");
            table.addDownloadPDFContextAction("Label.Applications");
            // The editor gets the same application, level and action, so sections it creates match
            // this tab's filter.
            WarehouseSectionEditor editor = new WarehouseSectionEditor(warehouseSectionManager, application.getId(), dbLevel, action, isDevelopmentMachine);
            MaintenancePanel maintenancePanel = new MaintenancePanel(WarehouseSection.class , "Label.section", "Label.sections", table, editor, null);
            maintenancePanel.setUseWindows(true);
            maintenancePanel.setShowHeaders(false);
            panel.addUIObject(maintenancePanel);
        }
        tab.add(panel);
        // The custom activate action stores the tab's name in the session whenever the tab is
        // chosen.
        tabbedPanel.add(tab, new MyTabActivateAction(tab, tabbedPanel));
        return tab;
    }

    private void load() throws Exception {
        String action = "C";
        // The "C" command is always held in section 0; editor-created sections for other actions
        // start at 1.
        warehouseSection = WarehouseSectionBO.getOrCreate(application.getId(), dbLevel, action, 0);
        textArea = textAreas.get(action);
        textArea.setValueAsString(warehouseSection.getCommand());
    }

    /**
     * Public entry point for the OK action: stores the command, then redirects to the back
     * button's page within the same process.
     */
    public DataObject save(DataObject dataObject) throws Exception {
        save();
        dataObject.addUIObject(new RedirectAction(backButton.getPageid(), backButton.getMethod(), getProcess().getProcessId()));
        return dataObject;
    }

    private void save() throws Exception {
        textArea = textAreas.get("C");
        // Fetches the same section-0 row that load filled, so the edited text goes back to that
        // row.
        warehouseSection = WarehouseSectionBO.getOrCreate(application.getId(), dbLevel, "C", 0);
        warehouseSection.setCommand(textArea.getValue());

        Warehouse warehouse = WarehouseBO.get(application.getId(), dbLevel);
        int version = warehouse.getVersion();
        // For example, version 5 becomes -5, while 0 or -3 stays unchanged.
        version = version > 0 ? -version : version; // Invalidate existing version
        warehouse.setVersion(version);
    }

    public DataObject variables(DataObject dataObject) throws Exception {
        // Puts the back action into the attribute that initialize reads, so the variables screen
        // can return here.
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
        dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(VariableDefinitionAdapter.PAGE), "show", getProcess().getProcessId()));
        return dataObject;
    }

    /**
     * Tab activation that also records the newly active tab in the session.
     */
    private class MyTabActivateAction extends TabActivateAction {

        private static final long serialVersionUID = -2295024921538582583L;

        public MyTabActivateAction(Tab tab, TabbedPanel tabbedPanel) {
            super(tab, tabbedPanel);
        }

        @Override
        public boolean execute(DataObject dataObject) throws Exception {
            super.execute(dataObject);
            // Runs after super.execute so the stored name is the tab that has just been activated.
            dataObject.setSessionAttribute("SessionAttr_Action_Tab", WarehouseSectionAdapter.this.tabbedPanel.getActiveTabName());
            return true;
        }
    }
}
