/*
 * Shows applications in a maintenance panel backed by an ODBTable over the ApplicationManager, and
 * hands the selected application to the DB level screen. show builds the panel lazily on its first
 * call. initialize reads the session's LoginHelper and licence checker, enables create, edit and
 * delete only when the licence is found, and offers dbLevels only on a development machine.
 * dbLevels passes its data through session attributes before redirecting.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationManager;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.util.DefaultEditor;

public class ApplicationAdapter extends DWHProcessAwareAdapter {

    private static final long    serialVersionUID = 8782355121966110309L;

    public static final String   PAGE             = ApplicationAdapter.class.getName();

    /**
     * NAMES, LABELS, SIZES and SORTABLE are index-aligned per column and must keep the same length
     * (three).
     */
    private static final String[] NAMES       = { "id", "descriptionShort", "description" };
    private static final String[] LABELS      = { "Label.id", "Label.application-id", "Label.description" };
    private static final short[]  SIZES       = { 60, 100, 300 };
    private static final boolean[] SORTABLE   = { true, true, true };

    private MaintenancePanel     maintenancePanel;

    private DefaultEditor        editor;
    private ApplicationManager   manager          = ApplicationManagerFactory.getInstance();

    /**
     * Both actions call back into this adapter by method name on its process page.
     */
    private Action               refresh          = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_refresh.png");
    private Action               dbLevels         = new Action("Label.ApplicationDBLevels").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("dbLevels").setIcon("database_table.png");

    
    private boolean              isDevelopmentMachine = false;
    private boolean              license          = false;

    /**
     * Set only after initialize finishes, so an exception midway leaves it false and the next show
     * builds everything again.
     */
    private boolean              initialized      = false;

    public ApplicationAdapter(ESPProcess aProcess, DataObject dataObject) throws Exception {
        super(aProcess, dataObject);
    }

    @Override
    public DataObject show(DataObject dataObject) throws Exception {
        if (!initialized) {
            initialize(dataObject);
        }
        clearScreen(true, false);
        dataObject.addUIObject(maintenancePanel);
        return dataObject;
    }

    private void initialize(DataObject dataObject) throws Exception {

        LoginHelper loginHelper = ((LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER));
        DwhLicenseChecker licenseChecker = (DwhLicenseChecker) dataObject.getSessionAttribute(LoginHelper.LICENSECHECKER);
        isDevelopmentMachine = GeneralHelper.isDevelopmentMachine(loginHelper.getAs400());
        
        /*
         * Use the provided licenseChecker to check the license against the central library IBSNLCENV.
         */
        
        licenseChecker.setCentralLibrary("IBSNLCENV");
        // Queried after the central library is set on the session checker. Create, delete and edit
        // are enabled only when this returns true.
        license =  licenseChecker.licenseFoundFor("DWH","EXT");

        ODBTable data = new ODBTable(manager, Constants.NUMBEROFTABLEROWS);
        data.setName("ApplicationAdapter");
        data.setHeight(Constants.DEFAULT_TABLE_HEIGHT);
        data.setWidth(Constants.DEFAULT_TABLE_WIDTH);
        data.setColumnNames(NAMES);
        data.setColumnLabels(LABELS);
        data.setColumnSortable(SORTABLE);
        data.setColumnSizes(SIZES);
        data.setMultipleSelectable();

        // dbLevels goes into the table menu only on a development machine; otherwise null is
        // passed for that slot.
        TableHelper.createMenu(data, new Action[] {refresh}, isDevelopmentMachine ? new Action[] {dbLevels} : null);

        Action filterAction = data.createFilterAction(NAMES, 3);
        CommonTable.SearchPanel search = data.createSearch();
        search.addAction(filterAction);

        // The editor shares the manager instance with the table.
        editor = new ApplicationEditor(manager, loginHelper, isDevelopmentMachine);

        maintenancePanel = new MaintenancePanel(Application.class, "Label.Application", "Label.Applications", data, editor, finish);
        maintenancePanel.setMainTopPanel(search);
        maintenancePanel.setUseWindows(true);

        maintenancePanel.setCreateEnabled(license);
        maintenancePanel.setDeleteEnabled(license);
        maintenancePanel.setEditEnabled(license);
        
        if(isDevelopmentMachine){
            maintenancePanel.addActionForMainButtonBar(dbLevels);
        }

        initialized = true;
    }

    public DataObject dbLevels(DataObject dataObject) throws Exception {
        // The selected application is taken and the selection cleared. The application and the
        // back action are then passed through session attributes under these names, and the
        // redirect reuses this process id.
        Application app = (Application) GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
        maintenancePanel.getTable().unSelect();
        dataObject.setSessionAttribute("SessionAttr_Application", app);
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
        dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ApplicationDBLevelAdapter.PAGE), "show", getProcess().getProcessId()));
        return dataObject;
    }
    
}
