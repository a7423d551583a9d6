/*
 * Shows the stored schedule headers in a paged table inside a maintenance panel and offers
 * refresh, block toggle, run-once and log viewing for the selected row. The constructor sets the
 * locale and, when settings are valid, the menu bar. show redirects to the database configuration
 * page when settings are invalid; otherwise it builds the panel once through initialize, guarded
 * by the initialized flag that reset clears. The block, executeOnce and log actions each store the
 * selected row in the scheduleHeader field. The log window's delete flow (deleteLog, then
 * deleteLogExecute) acts on the header left there by log, so those calls must follow log.
 */
package nl.quarara.dwh.adapters;

import com.ibm.as400.access.AS400;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;

import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DwhDBData;
import nl.quarara.dwh.LogFileHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.LogEntry;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderManager;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.dwh.language.UserContext;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.dwh.ui.DateTimeTransformer;
import nl.quarara.dwh.ui.GeneralHelper;
import nl.quarara.dwh.ui.MenuBarHelper;
import nl.quarara.dwh.ui.ScheduleHeaderStateTransformer;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TaskBarAction;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBConnection;

public class ScheduleHeaderAdapter extends Adapter
{
  private static final long serialVersionUID = 717757027202968021L;

  public static final String PAGE = ScheduleHeaderAdapter.class.getName();

  public static final String RESET_ACTION = "reset";
  public static final String START_ACTION = "show";

  private LoginHelper loginHelper;
  private MaintenancePanel maintenancePanel;
  /**
   * Last row picked by block, executeOnce or log; getLogEntryTable and deleteLogExecute read it
   * afterwards, so it carries state between requests.
   */
  private ScheduleHeader scheduleHeader;
  private ScheduleHeaderEditor editor;
  private ScheduleHeaderManager manager;
  /**
   * One instance is shown by deleteLog and read by deleteLogExecute, which links the two requests.
   */
  private DateSelectionField deleteUntil;
  /**
   * Each action routes back to this adapter by PAGE and names a method of this class (reset,
   * block, executeOnce, log) to call.
   */
  private Action refresh = new Action("Button.Refresh").setAdapter(ScheduleHeaderAdapter.PAGE).setMethod(RESET_ACTION).setIcon("arrow_refresh.png");
  private Action blocking = new Action("Label.Blocking").setAdapter(ScheduleHeaderAdapter.PAGE).setMethod("block").setIcon("control_pause_blue.png");
  private Action executeNow = new Action("Label.ExecuteNow").setAdapter(ScheduleHeaderAdapter.PAGE).setMethod("executeOnce").setIcon("control_play_blue.png");
  private Action log = new Action("Label.Log").setAdapter(ScheduleHeaderAdapter.PAGE).setMethod("log").setIcon("book_error.png");
  /**
   * False until initialize finishes; reset sets it back to false so the next show rebuilds the
   * table and panel.
   */
  private boolean initialized;
  /**
   * Set only when settings were valid at construction; otherwise it stays null.
   */
  private AS400 as400;

  public ScheduleHeaderAdapter(DataObject dataObject) throws Exception
  {
    super(dataObject);
    manager = ScheduleHeaderManagerFactory.getInstance();
    deleteUntil = new DateSelectionField("Label.DeleteUntil");
    UserContext.setLocale(ESPUserContext.getLocale());
    // When settings are invalid the menu bar is not set, and show redirects instead of drawing the
    // page.
    if (StartStopServlet.settingsValid(false))
    {
      as400 = ((LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER)).getAs400();
      setMenuBar(dataObject, MenuBarHelper.getMenuBar(as400, dataObject));
      dataObject.setApplicationIdentifyingString("UNIT4 Consist: Datawarehouse Manager");
    }
  }

  public DataObject reset(DataObject dataObject) throws Exception
  {
    // Clearing the flag makes show rebuild the table from the manager, which is how the refresh
    // action reloads data.
    initialized = false;
    return show(dataObject);
  }

  public DataObject show(DataObject dataObject) throws Exception
  {
    // Without valid settings the page redirects to the database configuration adapter's show
    // action and builds nothing.
    if (!StartStopServlet.settingsValid(false))
    {
      dataObject.addUIObject(new RedirectAction(DBConfigAdapter.PAGE, "show"));
      return dataObject;
    }
    if (!initialized)
    {
      initialize(dataObject);
    }
    // The screen is cleared before the panel is added, so each call draws the panel once.
    clearScreen(true, false);
    dataObject.addUIObject(maintenancePanel);
    return dataObject;
  }

  private void initialize(DataObject dataObject) throws Exception
  {
    ODBTable table = new ODBTable(manager, Constants.NUMBEROFTABLEROWS);
    table.setName("ScheduleHeaderAdapter");
    table.setHeight(Constants.DEFAULT_TABLE_HEIGHT);
    table.setWidth(Constants.DEFAULT_TABLE_WIDTH);
    // Column names, labels, sizes and transformers are parallel arrays matched by index; for
    // example, index 2 is lastRuntime, labelled Label.LastRun, 150 wide and formatted by a
    // DateTimeTransformer.
    table.setColumnNames(new String[] { "scheduleId", "description", "lastRuntime", "nextRun", "state" });
    table.setColumnLabels(new String[] { "Id", "Label.description", "Label.LastRun", "Label.NextRun", "Label.State" });
    table.setColumnSizes(new short[] { 20, 300, 150, 150, 100 });

    // Null entries leave the id and description columns as stored.
    Transformer[] transformers =
        new Transformer[] { null, null, new DateTimeTransformer(), new DateTimeTransformer(), new ScheduleHeaderStateTransformer() };
    table.setDisplayTransformers(transformers);

    table.setMultipleSelectable();
    // Refresh goes in the first menu group and the three row actions in the second.
    TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { blocking, executeNow, log });
    // With no row action and details disabled below, clicking a row opens nothing; work is done
    // through the menu and button bar.
    table.setRowAction(null);

    loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
    // The editor receives the AS400 connection from the session's login helper for its detail
    // panels.
    editor = new ScheduleHeaderEditor(manager, loginHelper.getAs400());

    maintenancePanel = new MaintenancePanel(ScheduleHeader.class, "Label.ScheduleEntry", "Label.ScheduleEntries", table, editor, null);
    maintenancePanel.setDetailsEnabled(false);
    maintenancePanel.setUseWindows(true);
    // The same four actions also appear on the main button bar, next to the table's menu.
    maintenancePanel.addActionForMainButtonBar(refresh);
    maintenancePanel.addActionForMainButtonBar(blocking);
    maintenancePanel.addActionForMainButtonBar(executeNow);
    maintenancePanel.addActionForMainButtonBar(log);

    initialized = true;
  }

  public DataObject block(DataObject dataObject) throws Exception
  {
    scheduleHeader = (ScheduleHeader) GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
    // Reloading the row before the toggle makes the decision use the stored state, not the
    // possibly stale table copy.
    scheduleHeader.refreshData();
    AbstractTable table = maintenancePanel.getTable();
    // Selections are cleared so the next action starts from an empty selection.
    table.undoSelections();
    // Toggle between blocked and no state
    if (!scheduleHeader.getState().equals("B"))
    {
      scheduleHeader.setState("B");
    }
    else
    {
      scheduleHeader.setState("");
    }
    // The page is reloaded so the table shows the new state before show redraws the panel.
    table.reloadPage();
    return show(dataObject);
  }

  public DataObject executeOnce(DataObject dataObject) throws Exception
  {
    scheduleHeader = (ScheduleHeader) GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
    scheduleHeader.refreshData();
    AbstractTable table = maintenancePanel.getTable();
    table.undoSelections();
    // The run result is written back into the table row by updateRow before the page reload.
    scheduleHeader.run(loginHelper, true);
    table.updateRow(scheduleHeader);
    table.reloadPage();
    // Unlike block, this returns without calling show, so the screen is not cleared or redrawn.
    return dataObject;
  }

  public DataObject log(DataObject dataObject) throws Exception
  {
    scheduleHeader = (ScheduleHeader) GeneralHelper.getSelectedItem(maintenancePanel.getTable(), dataObject);
    scheduleHeader.refreshData();
    maintenancePanel.getTable().undoSelections();
    Window window = new Window();

    // The window title joins the translated log title with the header's toString.
    String label = LanguageHelper.getString("Title.LogFile") + " " + scheduleHeader.toString();
    window.setLabel(label);

    TextArea textArea = new TextArea();
    textArea.setReadOnly(true);
    textArea.setLength(100);
    textArea.setHeight(10);
    textArea.setBackGroundColor("RED");
    textArea.setDiscardLabel(true);
    // The text area shows the log file contents for this header, read-only.
    textArea.setValueAsString(LogFileHelper.getLogEntries(scheduleHeader));

    FloatBar fb = new FloatBar();
    fb.addAction(new Action("Button.Delete").setAdapter(PAGE).setMethod("deleteLog").setIcon("delete.png"));
    // Back calls show, returning to the main table.
    fb.addAction(new Action("Button.Back").setAdapter(PAGE).setMethod(START_ACTION).setIcon("arrow_left.png"));

    Panel panel = new Panel();

    // The log entry table is built from the scheduleHeader field set at the top of this method.
    panel.addUIObject(getLogEntryTable());
    panel.addUIObject(fb);
    window.add(panel);
    dataObject.addUIObject(window);
    return dataObject;
  }

  public DataObject deleteLog(DataObject dataObject) throws Exception
  {
    // This small window holds the shared deleteUntil field and an OK action that calls
    // deleteLogExecute.
    Window window = new Window();
    window.setLabel("Title.DeleteLogFile");

    Panel panel = new Panel();
    panel.addUIObject(deleteUntil);
    window.add(panel);
    window.add(new Action("OK").setAdapter(PAGE).setMethod("deleteLogExecute").setIcon("tick.png"));
    window.setTop("200");
    window.setLeft("400");

    dataObject.addUIObject(window);

    return dataObject;
  }

  public DataObject deleteLogExecute(DataObject dataObject) throws Exception
  {
    try
    {
      // The schema of the dwh database settings is used as the library that qualifies the LOGENTRY
      // table.
      DBData dwhDBData = DwhDBData.getDefaultDBData("dwh");
      String library = dwhDBData.getSchema();
      Calendar tmpCal = Calendar.getInstance();
      tmpCal.setTime(deleteUntil.getValueAsDate());
      // Include the whole selected day
      tmpCal.add(Calendar.DAY_OF_MONTH, 1);
      Timestamp ts = new Timestamp(tmpCal.getTimeInMillis());
      // The connection comes from DBData's dwh settings, while the schema came from DwhDBData.
      DBConnection connection = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("dwh")).getConnection();

      StringBuffer sb = new StringBuffer();
      sb.append("DELETE FROM " + library + ".LOGENTRY WHERE ");
      // Only entries of the header left in scheduleHeader by the log action are removed.
      sb.append("SCHEDID = ").append(scheduleHeader.getScheduleId()).append(" AND ");
      // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form used in the SQL literal.
      sb.append("TIMESTAMP < '").append(ts.toString()).append("'");
      connection.executeUpdate(sb.toString());
    }
    catch (Exception e)
    {
    }

    // Control returns to the main schedule table.
    return show(dataObject);
  }

  private CollectionTable getLogEntryTable() throws Exception
  {
    // The query uses LogEntry's attribute names and orders by timestamp descending, so the newest
    // entries come first.
    String qryString = "SELECT * FROM LogEntry WHERE scheduleId = " + scheduleHeader.getScheduleId() + " ORDER BY "
        + "timestamp descending";

    FreeQuery qry = QueryFactory.createFreeQuery(LogEntry.class, qryString);
    // The anonymous subclass only adds a serialVersionUID; the data reader supplies the cell
    // values.
    CollectionTable table = new CollectionTable(new LogEntryDataReader(), qry.getCollection(), Constants.NUMBEROFTABLEROWS)
    {
      private static final long serialVersionUID = 1L;
    };
    table.setName("ScheduleDetailTable");
    table.setColumnNames(new String[] { "timestamp", "applicationId", "warehouseLib", "dataLib", "message" });
    table.setColumnLabels(new String[] { "Label.Time", "Label.application-id", "Label.Warehouse", "Label.dataLib", "Label.description" });
    table.setColumnSizes(new short[] { 150, 50, 90, 90, 550 });
    // Sorting and selection are off, so rows keep the query's newest-first order.
    table.setSortable(false);
    table.setSelectable(false);
    // reload fills the table from the query collection before it is returned.
    table.reload();
    return table;
  }

  /**
   * Changes how two log entry columns are read and leaves the others to the generic reader.
   */
  private class LogEntryDataReader extends CommonObjectDataReader
  {
    private static final long serialVersionUID = -5448195442675898120L;
    private DateTimeTransformer dateTimeTransformer = new DateTimeTransformer();

    public LogEntryDataReader() throws Exception
    {
      super(LogEntry.class);
    }

    public Class<?> getType(String columnName) throws Exception
    {
      // The timestamp column is reported as String because getValue returns the transformer's
      // formatted text, not the raw timestamp.
      if (columnName.equals("timestamp"))
      {
        return String.class;
      }
      else
      {
        return super.getType(columnName);
      }
    }

    public Object getValue(Object object, String columnName) throws Exception
    {
      LogEntry logEntry = (LogEntry) object;
      if (columnName.equals("timestamp"))
      {
        return dateTimeTransformer.transform(logEntry.getTimestamp());
      }
      else if (columnName.equals("applicationId"))
      {
        // applicationId is read through the entry's getter directly.
        return logEntry.getApplicationId();
      }
      else
      {
        return super.getValue(object, columnName);
      }
    }
  }

  public boolean addToTaskBar(DataObject dataObject)
  {
    // After the base class adds the task bar entry, the first action whose name starts with PAGE
    // has the first ContextMenu child removed, and the loop then stops.
    boolean added = super.addToTaskBar(dataObject);
    try
    {
      TaskBarAction action;
      for (Iterator<?> iter = getTaskBar(dataObject).getUIObjects(TaskBarAction.class, false).iterator(); iter.hasNext();)
      {
        action = (TaskBarAction) iter.next();
        if (action.getName().startsWith(PAGE))
        {
          // No ContextMenu on this TaskBarAction
          action.removeUIObject((UIObject) action.getUIObjects(ContextMenu.class, false).get(0), false);
          break;
        }
      }
    }
    catch (Exception e)
    {
    }
    // The base class result is returned unchanged.
    return added;
  }

  public String getDescription()
  {
    return translate("Process.Schedule");
  }

  public String getShortDescription()
  {
    // Unlike getDescription, this returns the untranslated key.
    return "Process.Schedule.short";
  }

  public String getProcessIconUrl()
  {
    return "clock.png";
  }
}
