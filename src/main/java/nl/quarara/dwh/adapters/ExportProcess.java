/*
 * Singleton process whose constructor adds one ExportAdapter. Its default action "show" opens that
 * adapter's screen, and getStartPage joins this process's page name with the adapter's page name
 * through getProcessAdapterName.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class ExportProcess extends ESPProcess {

	private static final long serialVersionUID = 3127750791968268255L;
	public static final String PAGE = ExportProcess.class.getName();
	public static final String START_PAGE = ExportAdapter.PAGE;
	public static final String START_ACTION = "show";
	
	public ExportProcess(DataObject dataObject) throws Exception {
		super(dataObject);
		setSingleton(true);
		addAdapter(new ExportAdapter(this, dataObject));
	}

	public static String getStartPage(){
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}
		
	public String getProcessPageName() {
		return PAGE;
	}

	public String getDefaultAction() {
		return START_ACTION;
	}

	/**
	 * Translated here, while getShortDescription below returns its key untranslated.
	 */
	public String getDescription() {
		return translate("Process.Export");
	}

	public String getShortDescription() {
		return "Process.Export.short";
	}

	public String getProcessIconUrl() {
		return "database_download.png";
	}
}
