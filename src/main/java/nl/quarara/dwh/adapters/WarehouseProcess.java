/*
 * Defines the warehouse process as a singleton that registers the warehouse, section and
 * variable-definition adapters and opens on WarehouseAdapter's show action, exposing its page
 * name, translated description, short description key and icon to the surrounding framework.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class WarehouseProcess extends ESPProcess
{
	private static final long serialVersionUID = 7294788337030260954L;
	
	public static final String PAGE = WarehouseProcess.class.getName();

	public static final String START_PAGE = WarehouseAdapter.PAGE;
	public static final String START_ACTION = "show";

	public WarehouseProcess(DataObject dataObject) throws Exception
	{
		super(dataObject);
		setSingleton(true);
		addAdapter(new WarehouseAdapter(this, dataObject));
		addAdapter(new WarehouseSectionAdapter(this, dataObject));
		addAdapter(new VariableDefinitionAdapter(this, dataObject));
	}

	public static String getStartPage()
	{
		// Combines the process page name with the start adapter's page name into the address used
		// to open this process.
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
		return translate("Process.Warehouse");
	}

	public String getShortDescription()
	{
		return "Process.Warehouse.short";
	}

	public String getProcessIconUrl()
	{
		return "server_database.png";
	}

}
