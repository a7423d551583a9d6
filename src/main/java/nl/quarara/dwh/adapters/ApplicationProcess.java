/*
 * Defines the application maintenance process, a singleton that holds the application adapter and
 * the DB level adapter and starts on the application adapter's show action. getStartPage combines
 * this process's page name with the start adapter's page.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class ApplicationProcess extends ESPProcess {
	private static final long serialVersionUID = 3127750791968268255L;
	public static final String PAGE = ApplicationProcess.class.getName();
	
	public static final String START_PAGE = ApplicationAdapter.PAGE;
	public static final String START_ACTION = "show";

	public ApplicationProcess(DataObject dataObject) throws Exception {
		super(dataObject);
		setSingleton(true);
		addAdapter(new ApplicationAdapter(this, dataObject));
		addAdapter(new ApplicationDBLevelAdapter(this, dataObject));
	}

	public static String getStartPage() {
		return getProcessAdapterName(PAGE, START_PAGE);
	}
	
	public String getProcessPageName() {
		return PAGE;
	}

	public String getDefaultAction() {
		return START_ACTION;
	}

	public String getDescription() {
		// The description is translated here, whereas getShortDescription returns its language key
		// as is.
		return translate("Process.Application");
	}

	public String getShortDescription() {
		return "Process.Application.short";
	}

	public String getProcessIconUrl() {
		return "application.png";
	}
}
