/*
 * Builds the hidden start screen shown after login: an overview table listing, per application,
 * its license state, warehouses and linked data libraries. The constructor needs the LoginHelper
 * and DwhLicenseChecker that LoginAdapter stored in the session, and reads them only when the
 * settings are valid. When they are not, show redirects to the configuration screen.
 * createOverview walks applications, warehouses and links, setting the fields hasLicense, doApp
 * and doDwh before constructing each inner MyTableRow. The row reads those fields to decide which
 * cells to fill, so the flags must be set before each row is created.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.util.Iterator;

import nl.quarara.dwh.DateHelper;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.LinkBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.language.UserContext;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.dwh.ui.MenuBarHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Table;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;

public class MainAdapter extends Adapter {

    private static final long serialVersionUID = 5211707057245767087L;

    public static final String PAGE = MainAdapter.class.getName();

    /**
     * Session keys: MESSAGE holds text to show on the next show, ALERT an optional message type
     * that defaults to error when absent.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String ALERT = "ALERT";

    private AS400 as400;
    private ApiHelper apiHelper;

    private DwhLicenseChecker licenseChecker;

    /**
     * Per-row state shared with MyTableRow: hasLicense is set per application, doApp stays true
     * until the application's first row is added, and doDwh stays true until the current
     * warehouse's first row is added.
     */
    private boolean hasLicense;
    private boolean doApp;
    private boolean doDwh;

    /**
     * Constructor
     *
     * @param dataObject data object
     * @throws Exception exception
     */
    public MainAdapter(DataObject dataObject) throws Exception {
        super(dataObject);
        setHidden(true);
        UserContext.setLocale(ESPUserContext.getLocale());
        if (StartStopServlet.settingsValid(false)) {
            // Assumes a completed login: the LoginHelper session attribute is cast and used
            // directly.
            as400 = ((LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER)).getAs400();
            apiHelper = new ApiHelper(as400);
            licenseChecker = (DwhLicenseChecker) dataObject.getSessionAttribute(LoginHelper.LICENSECHECKER);
            setMenuBar(dataObject, MenuBarHelper.getMenuBar(as400, dataObject));
            dataObject.setApplicationIdentifyingString("UNIT4 Consist: Datawarehouse Manager");
        }
    }

    public DataObject show(DataObject dataObject) throws Exception {
        if (!StartStopServlet.settingsValid(false)) {
            dataObject.addUIObject(new RedirectAction(DBConfigAdapter.PAGE, "show"));
            return dataObject;
        }
        clearScreen(true, false, true);

        // Both attributes are cleared after display, so each message appears only once.
        String message = (String) dataObject.getSessionAttribute(MESSAGE);
        if (message != null) {
            String type = (String) dataObject.getSessionAttribute(ALERT);
            if (type != null) {
                dataObject.addUIObject(new Message(message, type));
                dataObject.setSessionAttribute(ALERT, null);
            } else {
                dataObject.addUIObject(new Message(message, "error"));
            }
            dataObject.setSessionAttribute(MESSAGE, null);
        }

        dataObject.addUIObject(new Header("Title.Overview", "screen_name"));
        dataObject.addUIObject(createOverview());
        return dataObject;
    }

    private Table createOverview() throws Exception {
        Table table = new Table();
        table.setName("Overview");
        TableHeader header = new TableHeader();
        header.add(new TableHeaderField("Label.Application"));
        header.add(new TableHeaderField("Label.licence"));
        header.add(new TableHeaderField("Label.DateSysfile"));
        header.add(new TableHeaderField("Label.Warehouse"));
        header.add(new TableHeaderField("Label.VersionSysfile"));
        header.add(new TableHeaderField("Label.dataLib"));
        header.add(new TableHeaderField("Label.d-b-level"));
        header.add(new TableHeaderField("Label.State"));
        table.setTableHeader(header);
        // Example: for an application with warehouses W1 and W2, where W1's DB level equals that
        // of links L1 and L2 and W2 matches no link, the rows are (app, W1, L1), (blank, blank,
        // L2) and (blank, W2, no links). An application without warehouses yields one row whose
        // warehouse cell shows the no_warehouses text.
        Iterator<?> applications = ApplicationBO.getApplications(null).iterator();
        Application application = null;
        while (applications.hasNext()) {
            application = (Application) applications.next();
            hasLicense = licenseChecker.licenseFoundFor(application);
            doApp = true;
            doDwh = true;
            Iterator<?> warehouses = WarehouseBO.get(application.getId()).iterator();
            Warehouse warehouse = null;
            Link link = null;
            while (warehouses.hasNext()) {
                warehouse = (Warehouse) warehouses.next();
                doDwh = true;
                // The link list depends only on the application, so it is fetched again for each
                // warehouse and every link is compared with every warehouse.
                Iterator<?> links = LinkBO.get(application.getId()).iterator();
                while (links.hasNext()) {
                    link = (Link) links.next();
                    // link.getDBLevel needs the host connection; a link appears under each
                    // warehouse whose DB level equals its own.
                    if (warehouse.getDBLevel().equals(link.getDBLevel(as400))) {
                        table.add(new MyTableRow(application, warehouse, link));
                        doApp = false;
                        doDwh = false;
                    }
                }
                if (doDwh) {
                    table.add(new MyTableRow(application, warehouse, null)); //1 regel per warehouse
                    doApp = false;
                }
            }
            if (doApp) {
                table.add(new MyTableRow(application, null, null));  //1 regel per applicatie
            }

        }

        TableHelper.createMenu(table, null, null);
        return table;
    }

    /**
     * Non-static inner class that reads the enclosing adapter's hasLicense, doApp, doDwh and
     * apiHelper when constructed. Each row gets eight cells: three for the application, two for
     * the warehouse and three for the link, matching the header built in createOverview.
     */
    private class MyTableRow extends TableRow {

        private static final long serialVersionUID = -2405747705004555578L;

        public MyTableRow(Application application, Warehouse warehouse, Link link) throws Exception {
            if (doApp) {
                add(new OutputField(application.getDescriptionShort()));
                // Applications that need a license get a green cell when one was found and a red
                // one otherwise; applications without a license check show not applicable.
                if (application.getLicenceCheck()) {
                    OutputField label = new OutputField(LanguageHelper.getString(hasLicense));
                    label.setBackGroundColor(hasLicense ? "#22FF22" : "#FF222C");
                    add(label);
                } else {
                    add(new OutputField(translate("not_applicable")));
                }
                add(new OutputField(application.getSystemfileDate() == null ? "" : DateHelper.formatDDMMYYYY(application.getSystemfileDate())));
            } else {
                add(new OutputField(""));
                add(new OutputField(""));
                add(new OutputField(""));
            }
            // Warehouse cells stay blank on further link rows of the same warehouse, and for
            // applications whose required license is missing.
            if (doDwh && (hasLicense || !application.getLicenceCheck())) {
                add(new OutputField(warehouse == null ? LanguageHelper.getString("no_warehouses") : warehouse.getLibrary()));
                add(new OutputField(warehouse == null ? "" : getVersion(link)));
            } else {
                add(new OutputField(""));
                add(new OutputField(""));
            }
            if (link == null) {
                add(new OutputField(hasLicense || !application.getLicenceCheck() ? LanguageHelper.getString("no_links") : ""));
                add(new OutputField(""));
                add(new OutputField(""));
            } else {
                // Only the first element of the returned array is used as the data library's DB
                // level.
                String dbLevel = apiHelper.getDBLevel(link.getApplicationId(), link.getDatalib())[0];
                add(new OutputField(link.getDatalib()));
                add(new OutputField((String) new ApplicationDBLevelTransformer().transform(dbLevel)));
                add(new OutputField("..."));
            }
        }

        /**
         * Looks up the warehouse registered for the link's application at the data library's DB
         * level and formats its version as four digits; without a link the result is empty.
         */
        private String getVersion(Link link) throws Exception {
            String version = "";
            if (link != null) {
                String dbLevel = apiHelper.getDBLevel(link.getApplicationId(), link.getDatalib())[0];
                try {
                    int v = WarehouseBO.get(link.getApplicationId(), dbLevel).getVersion();
                    // Negative versions become their magnitude plus one, so -5 gives 6. The value
                    // is then padded by keeping the last four characters of 0000 followed by it,
                    // so 24 gives 0024 and 12345 gives 2345. Any failure in the lookup yields
                    // ????.
                    v = v < 0 ? -v + 1 : v;
                    version = "0000" + v;
                    version = version.substring(version.length() - 4);
                } catch (Exception e) {
                    version = "????";
                }
            }
            return version; //e.g. "0024"
        }
    }

    /**
     * Ignores the method name and clears the data object's messages.
     */
    public void post(String method, DataObject dataObject) throws Exception {
        dataObject.removeMessages();
    }
}
