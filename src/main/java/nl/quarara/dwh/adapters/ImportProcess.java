/*
 * Declares the import process, which registers one ImportAdapter sharing the process's DataObject
 * and starts on that adapter's show action.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class ImportProcess extends ESPProcess {

	private static final long serialVersionUID = 3127750791968268255L;
	
	public static final String PAGE = ImportProcess.class.getName();
	public static final String START_PAGE = ImportAdapter.PAGE;
	public static final String START_ACTION = "show";

	public ImportProcess(DataObject object) throws Exception {
		super(object);
		setSingleton(true);
		// create all adapters and pages
		addAdapter(new ImportAdapter(this, object));
	}

	public static String getStartPage() {
		// Combines this process's page name with ImportAdapter's page name into the name used to
		// open the start page.
		return getProcessAdapterName(PAGE, START_PAGE);
	}

	public String getProcessPageName() {
		return PAGE;
	}

	public String getDefaultAction() {
		return START_ACTION;
	}

	public String getDescription() {
		return translate("Process.Import");
	}

	public String getShortDescription() {
		return "Process.Import.short";
	}

	public String getProcessIconUrl() {
		return "database_upload.png";
	}

}
