/*
 * Registers the schedule process as a single-instance ESP process whose start page is
 * ScheduleHeaderAdapter and whose default action "show" names that adapter's show method. Its
 * description, short-description key and icon match the adapter's.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class ScheduleHeaderProcess extends ESPProcess
{
  private static final long serialVersionUID = -3415644188884710706L;

  public static final String PAGE = ScheduleHeaderProcess.class.getName();
  public static final String START_PAGE = ScheduleHeaderAdapter.PAGE;

  public static final String START_ACTION = "show";

  public ScheduleHeaderProcess(DataObject dataObject) throws Exception
  {
    super(dataObject);
    // Only one instance of this process exists at a time.
    setSingleton(true);
  }

  public static String getStartPage()
  {
    // Combines this process's page name with the adapter's page name to form the start page.
    return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
  }

  public String getProcessPageName()
  {
    return PAGE;
  }

  public String getDefaultAction()
  {
    return START_ACTION;
  }

  public String getDescription()
  {
    return translate("Process.Schedule");
  }

  public String getShortDescription()
  {
    return "Process.Schedule.short";
  }

  public String getProcessIconUrl()
  {
    return "clock.png";
  }

}
