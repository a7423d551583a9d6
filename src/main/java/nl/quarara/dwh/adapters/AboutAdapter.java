/*
 * Builds an information screen of field groups and an overview table, and offers a download of the
 * AS400 job log and a redirect to the schedule header page. createOverview stores the session's
 * AS400 connection, an ApiHelper and the licence checker in fields, then walks applications, their
 * warehouses and their links. Each row object reads those fields together with the doApp, doDwh
 * and hasLicense flags that the loop sets just before building it.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.math.BigDecimal;
import java.sql.Driver;
import java.util.Iterator;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DateHelper;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.FixVersion;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.boadapters.LinkBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.dwh.ui.ApplicationDBLevelTransformer;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Table;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.jsql.DBConfig;

/**
 * Shows the status of the installation: application, system, database and an overview
 * of the applications with their warehouses and links.
 *
 */

public class AboutAdapter extends Adapter {

    private static final long    serialVersionUID = -8566988932625314761L;

    private FloatBar       fbShow           = new FloatBar();
    /**
     * Bytes in a megabyte (1024 × 1024 = 1048576), used to turn JVM memory figures into whole
     * megabytes.
     */
    private static final BigDecimal MB = new BigDecimal(1024L * 1024);
    /**
     * Set in createOverview from the session's LoginHelper; it is used there to read each link's
     * DB level and to build apiHelper.
     */
    private AS400      as400;

    /**
     * Created in createOverview before any row is built. MyTableRow and getVersion use it to fetch
     * a link's DB level, taking element 0 of the returned array.
     */
    private ApiHelper apiHelper;

    private DwhLicenseChecker licenseChecker;

    /**
     * Licence result for the application currently in the createOverview loop; every MyTableRow
     * built for that application reads it.
     */
    private boolean hasLicense;

    
    public AboutAdapter(DataObject dataObject) throws Exception {
        super(dataObject);

        // Targets this class and its jobLog method by name and is marked as a download, matching
        // the BinaryObject that jobLog returns.
        Action jobLog = new Action("jobLog").setAdapter("nl.quarara.dwh.adapters.AboutAdapter").setMethod("jobLog");
        jobLog.setIsDownloadAction(true);

        Action finish = new Action("Button.Exit", this, "finish");
        finish.setDefault(true);

        fbShow.addAction(jobLog);
        fbShow.addAction(finish);

    }

    public DataObject main(DataObject dataObject) throws Exception {
        clearScreen(true, false, true);
        dataObject.addUIObject(new Header(getShortDescription(), "screen_name"));
        dataObject.addUIObject(createLogo());
        dataObject.addUIObject(createApplication(dataObject));
        dataObject.addUIObject(createSystem(dataObject));
        dataObject.addUIObject(createDataBase(dataObject));
        dataObject.addUIObject(createOverview(dataObject));
        dataObject.addUIObject(fbShow);
        return dataObject;
    }

    private Image createLogo() throws Exception {
        Image image = new Image("Example Vendor");
        image.setSource("UNIT4Consist150x60logo.jpg");
        image.setAlignment("center");
        image.addAction(new LinkAction("Example Vendor", "http://www.vendor.example/customer-services/fms-fis2000/informatie"));
        return image;
    }

    private FieldGroup createApplication(DataObject dataObject) throws Exception {
        FieldGroup fieldGroup = new FieldGroup("Label.Application");
        fieldGroup.add(new OutputField("Label.Application", "text", "Warehouse", 50));
        // With a fix level of 3 the text becomes the version followed by " FIX 3"; when FixVersion
        // returns null the bare version is shown.
        String versionNumber = Constants.VERSION;
        String versionFix = FixVersion.getFixVersion();
        if (versionFix != null) {
            versionNumber += " FIX " + versionFix;
        }
        fieldGroup.add(new OutputField("Label.Version", "text", versionNumber, 40));
        return fieldGroup;
    }

    private FieldGroup createSystem(DataObject dataObject) throws Exception {
        FieldGroup fieldGroup = new FieldGroup("Label.System");

        fieldGroup.add(new OutputField("Label.ServerInfo", "text", ((HttpDataObject) dataObject).getContext().getServerInfo(), 50));
        fieldGroup.add(new OutputField("Label.OsName", "text", System.getProperty("os.name"), 50));
        fieldGroup.add(new OutputField("Label.OsVersion", "text", System.getProperty("os.version"), 50));
        fieldGroup.add(new OutputField("Label.JavaVersion", "text", System.getProperty("java.version") + " " + System.getProperty("java.vm.info"), 250));
        fieldGroup.add(new OutputField("Label.JavaVendor", "text", System.getProperty("java.vendor"), 50));
        
        String str = System.getProperty("os400.gc.heap.size.init");
        if (str != null) {
            fieldGroup.add(new OutputField("Label.HeapInit", "text", str, 50));
        }
        
        // A configured os400 maximum is shown as given. Otherwise Runtime.maxMemory is converted
        // to megabytes, rounding up, so 268435457 bytes shows as 257 MB.
        str = System.getProperty("os400.gc.heap.size.max");
        if (str == null) {
            str = new BigDecimal(Runtime.getRuntime().maxMemory()).divide(MB, 0, BigDecimal.ROUND_UP) + " MB";
        }
        fieldGroup.add(new OutputField("Label.HeapMax", "text", str, 50));
        // A collection is requested first so freeMemory reflects memory after unreachable objects
        // may have been reclaimed.
        System.gc();
        str = new BigDecimal(Runtime.getRuntime().freeMemory()).divide(MB, 0, BigDecimal.ROUND_UP) + " MB";
        fieldGroup.add(new OutputField("Label.FreeMemory", "text", str, 50));

        fieldGroup.add(new OutputField("Label.LogRoot", "text", splitString(StartStopServlet.getLogRoot()), 250));
        
        str = ((HttpDataObject) dataObject).getRequest().getSession().getServletContext().getRealPath("/WEB-INF");
        fieldGroup.add(new OutputField("Label.PathToWebApp", "text", splitString(str), 250));
        
        return fieldGroup;
    }

    private FieldGroup createOverview(DataObject dataObject) throws Exception {
        // The LoginHelper and the licence checker must be present in the session, since both are
        // used directly.
        LoginHelper loginHelper = ((LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER));
        as400 = loginHelper.getAs400();
        apiHelper = new ApiHelper(as400);
        licenseChecker = (DwhLicenseChecker) dataObject.getSessionAttribute(LoginHelper.LICENSECHECKER);
        Table table = new Table();
        table.setName("Overview");
        TableHeader tableHeader = new TableHeader();
        tableHeader.add(new TableHeaderField("Label.Application"));
        tableHeader.add(new TableHeaderField("Label.licence"));
        tableHeader.add(new TableHeaderField("Label.DateSysfile"));
        tableHeader.add(new TableHeaderField("Label.Warehouse"));
        tableHeader.add(new TableHeaderField("Label.VersionSysfile"));
        tableHeader.add(new TableHeaderField("Label.dataLib"));
        tableHeader.add(new TableHeaderField("Label.d-b-level"));
        // Seven columns. MyTableRow always adds seven fields in this order: three for the
        // application, two for the warehouse and two for the link.
        table.setTableHeader(tableHeader);

        Iterator<?> applications = ApplicationBO.getApplications(null).iterator();
        Application application = null;
        while (applications.hasNext()) {
            application = (Application) applications.next();
            // Both flags start true for each application. MyTableRow reads them in its
            // constructor, so they must be set before a row is built and cleared only after.
            hasLicense =  licenseChecker.licenseFoundFor(application);
            doApp = true;
            doDwh = true;
            Iterator<?> warehouses = WarehouseBO.get(application.getId()).iterator();
            Warehouse warehouse = null;
            Link link = null;
            while (warehouses.hasNext()) {
                warehouse = (Warehouse) warehouses.next();
                doDwh = true;
                // Links are fetched per application and matched to the warehouse by comparing DB
                // levels; each match adds one row.
                Iterator<?> links = LinkBO.get(application.getId()).iterator();
                while (links.hasNext()) {
                    link = (Link) links.next();
                    if (warehouse.getDBLevel().equals(link.getDBLevel(as400))) {
                        // The row is built while the flags are still true, so the first match
                        // shows the application and warehouse columns. Clearing the flags
                        // afterwards blanks those columns on later rows of the same application or
                        // warehouse.
                        table.add(new MyTableRow(application, warehouse, link));
                        doApp = false;
                        doDwh = false;
                    }
                }
                // No link matched this warehouse, so a row with a null link is added.
                if (doDwh) {
                    table.add(new MyTableRow(application, warehouse, null));
                    doApp = false;
                }
            }
            // Reached only for an application with no warehouses, because every warehouse adds at
            // least one row. The warehouse column then shows the no_warehouses text unless the
            // licence check blanks it.
            if (doApp) {
                table.add(new MyTableRow(application, null, null));
            }
        }
        TableHelper.createMenu(table, null, null);
        FieldGroup fieldGroup = new FieldGroup("Title.Overview");
        fieldGroup.add(table);
        return fieldGroup;
    }

    /**
     * For strings longer than 50 characters, a space is inserted after every 51 characters, so a
     * 120-character path gets spaces after characters 51 and 102. s must be non-null, since
     * length() is called first.
     */
    private String splitString(String s) throws Exception {
        if (s.length() <= 50) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int c = 0, i = 0; i < s.length(); i++) {
            sb.append(s.charAt(i));
            if (++c > 50) {
                sb.append(' ');
                c = 0;
            }
        }
        return sb.toString();
    }
    

    private FieldGroup createDataBase(DataObject dataObject) throws Exception {
        FieldGroup fieldGroup = new FieldGroup("Label.Database");
        // The configured driver class is instantiated only to read its compliance flag and
        // version. A compliant 4.1 driver gives the class name followed by " JDBC compliant, 4.1
        // ".
        String driver = DBConfig.getJDBCDriver("dwh");
        Driver driverClass = (Driver) Class.forName(driver).newInstance();
        String str = driver;
        str += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
        str += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
        fieldGroup.add(new OutputField("Label.JDBCDriver", "text", str, 50));
        fieldGroup.add(new OutputField("Label.DBURL", "text", DBConfig.getURL("dwh"), 50));
        fieldGroup.add(new OutputField("Label.DBSchema", "text", StartStopServlet.getLibrary(), 50));
        fieldGroup.add(new OutputField("Label.DBUser", "text", DBConfig.getUser("dwh"), 50));
        return fieldGroup;
    }

    public DataObject jobLog(DataObject dataObject) throws Exception {
        LoginHelper loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
        // The job's messages are read from the session's AS400 connection, encoded with the
        // platform default charset, and returned as a download named JobLog.csv with an Excel
        // content type.
        BinaryObject bobj = new BinaryObject((loginHelper.getAs400().getJobMessages(new StringBuffer())).toString().getBytes(), "application/vnd.ms-excel", dataObject);
        bobj.openSaveAsDialog("JobLog.csv");
        return bobj;
    }

    public DataObject showMainPage(DataObject dataObject) throws Exception {
        // Defaults to process id 1. When several ScheduleHeaderAdapter processes are active, the
        // last one in iteration order supplies the id.
        int id = 1;
        Iterator<?> iter = dataObject.getActiveProcesses().elements().iterator();
        while (iter.hasNext()) {
            Object adap = iter.next();
            if (adap instanceof ScheduleHeaderAdapter) {
                id = ((Adapter) adap).getProcessId();
            }
        }
        dataObject.addUIObject(new RedirectAction(ScheduleHeaderAdapter.PAGE, "show", id));
        return dataObject;
    }

    public String getDescription() {
        return translate("Process.About");
    }

    public String getShortDescription() {
        return "Process.About.short";
    }

    public String getProcessIconUrl() {
        return "information.png";
    }

    private boolean doApp ;
    private boolean doDwh;

    /**
     * An inner class, so its constructor can read the enclosing adapter's flags, hasLicense and
     * apiHelper.
     */
    private class MyTableRow extends TableRow {
        private static final long serialVersionUID = -2405747705004555578L;

        public MyTableRow(Application application, Warehouse warehouse, Link link) throws Exception {
            super();
            if (doApp) {
                add(new OutputField(application.getDescriptionShort()));
                // With licence checking on, the licence column shows LanguageHelper's text for
                // hasLicense on a green or red background; otherwise it shows the not_applicable
                // text.
                if (application.getLicenceCheck()) {
                    OutputField of = new OutputField(LanguageHelper.getString(hasLicense));
                    of.setBackGroundColor(hasLicense ? "#22FF22" : "#FF222C");
                    add(of);
                } else {
                    add(new OutputField(translate("not_applicable")));
                }
                add(new OutputField(application.getSystemfileDate() == null ? "" : DateHelper.formatDDMMYYYY(application.getSystemfileDate())));
            } else {
                add(new OutputField(""));
                add(new OutputField(""));
                add(new OutputField(""));
            }
            // The warehouse columns are blank on follow-up rows of the same warehouse, and
            // whenever licence checking is on and no licence was found.
            if ((!doDwh) || (!hasLicense && application.getLicenceCheck())) {
                add(new OutputField(""));
                add(new OutputField(""));
            } else {
                add(new OutputField(warehouse == null ? LanguageHelper.getString("no_warehouses") : warehouse.getLibrary()));
                add(new OutputField(warehouse == null ? "" : getVersion(link)));
            }
            if (link == null) {
                // With no link, the column shows no_links, except for an unlicensed application
                // under licence checking, which stays blank.
                add(new OutputField((!hasLicense && application.getLicenceCheck()) ? "" : LanguageHelper.getString("no_links")));
                add(new OutputField(""));
            } else {
                String dbLevel = apiHelper.getDBLevel(link.getApplicationId(), link.getDatalib())[0];
                add(new OutputField(link.getDatalib()));
                add(new OutputField((String) new ApplicationDBLevelTransformer().transform(dbLevel)));
            }
        }

        /**
         * The version of the warehouse matching the link's live DB level is formatted as four
         * digits: 42 gives "0042", -5 becomes 6 and gives "0006", and 12345 keeps only its last
         * four digits, "2345". An exception in the warehouse lookup yields "????".
         */
        private String getVersion(Link link) throws Exception {
            String version = "";
            if (link != null) {
                String dbLevel = apiHelper.getDBLevel(link.getApplicationId(), link.getDatalib())[0];
                try {
                    int versionNumber = WarehouseBO.get(link.getApplicationId(), dbLevel).getVersion();
                    if(versionNumber<0){
                        versionNumber = -versionNumber+1;
                    }
                    version = "0000" + versionNumber;
                    version = version.substring(version.length() - 4);
                } catch (Exception ex) {
                    version = "????";
                }
            }
            return version;
        }
    }

}
