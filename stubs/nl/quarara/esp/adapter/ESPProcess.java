// Stand-in for the UI framework nl.quarara.esp: a process groups adapters; one entry on the task bar.
package nl.quarara.esp.adapter;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;

public abstract class ESPProcess extends Adapter {

	private static final long serialVersionUID = 1L;

	/** Separates the process page from the adapter page in a combined page name. */
	public static final String SEPARATOR = "/";

	private final List<ProcessAwareAdapter> adapters = new ArrayList<ProcessAwareAdapter>();
	private Adapter currentAdapter;

	public ESPProcess(DataObject dataObject) throws Exception {
		super(dataObject);
	}

	public static String getProcessAdapterName(String processPage, String adapterPage) {
		return processPage + SEPARATOR + adapterPage;
	}

	/** A process runs once per page anyway (ESPSession.find). */
	public void setSingleton(boolean singleton) {
	}

	public void addAdapter(ProcessAwareAdapter adapter) {
		adapters.add(adapter);
	}

	/** The adapter of this process with that page (class name), or null. */
	public ProcessAwareAdapter getAdapter(String adapterPage) {
		for (ProcessAwareAdapter adapter : adapters) {
			if (adapter.getClass().getName().equals(adapterPage)) {
				return adapter;
			}
		}
		return null;
	}

	/** The adapter of this process shown last (the first one before any was shown). */
	public Adapter getCurrentAdapter() {
		return currentAdapter != null ? currentAdapter : adapters.isEmpty() ? null : adapters.get(0);
	}

	public void setCurrentAdapter(Adapter adapter) {
		currentAdapter = adapter;
	}

	/** Ends this process with its adapters. */
	public void destroyAdapter(DataObject dataObject) {
		dataObject.getESPSession().remove(this);
	}

	public String getProcessPageName() {
		return getClass().getName();
	}

	public String getPage() {
		return getProcessPageName();
	}
}
