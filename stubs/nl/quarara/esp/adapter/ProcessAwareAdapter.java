// Stand-in for the UI framework nl.quarara.esp: an adapter that belongs to a process (found by process + adapter page).
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;

public abstract class ProcessAwareAdapter extends Adapter {

	private static final long serialVersionUID = 1L;

	private final ESPProcess process;

	public ProcessAwareAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(dataObject);
		this.process = process;
	}

	public String getProcessAdapterPageName(String adapterPage) {
		return ESPProcess.getProcessAdapterName(process.getProcessPageName(), adapterPage);
	}

	public ESPProcess getProcess() {
		return process;
	}

	public String getPage() {
		return getProcessAdapterPageName(getClass().getName());
	}

	public int getProcessId() {
		return process.getProcessId();
	}
}
