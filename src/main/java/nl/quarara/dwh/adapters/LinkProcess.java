package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Process LinkProcess
 *
 */
public class LinkProcess extends ESPProcess
{
  private static final long serialVersionUID = 7517896201452429202L;

  public static final String PAGE = LinkProcess.class.getName();

  /**
   * The process opens on LinkAdapter and calls its show action.
   */
  public static final String START_PAGE = LinkAdapter.PAGE;
  public static final String START_ACTION = "show";

  /**
   * Constructor
   */
  public LinkProcess(DataObject dataObject) throws Exception
  {
    super(dataObject);

    //Only one instance of this process is created
    this.setSingleton(true);

    //Creation of adapters
    LinkAdapter adapter = new LinkAdapter(this, dataObject);
    this.addAdapter(adapter);
  }

  /**
   * Get the start-page
   *
   */
  public static String getStartPage()
  {
    // Combines this process's page name with the adapter's page name.
    return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
  }

  /**
   * returns the page of this process
   */
  public String getProcessPageName()
  {
    return PAGE;
  }

  public String getDefaultAction()
  {
    return START_ACTION;
  }

  /**
   * return the title
   */
  public String getDescription()
  {
    return this.translate("Process.Link");
  }

	/**
	 * Return the short description
	 */
	public String getShortDescription()
	{
		// Returns the untranslated key, whereas getDescription translates its key.
		return "Process.Link.short";
	}

  /**
   * Return the processIcon
   */
  public String getProcessIconUrl()
  {
    return "connect.png";
  }

}
