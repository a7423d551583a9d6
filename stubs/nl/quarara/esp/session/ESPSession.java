// Stand-in for the UI framework nl.quarara.esp: the framework state of one HttpSession (running adapters and processes,
// menu bar, task bar, messages, the page shown and the actions and inputs on it).
package nl.quarara.esp.session;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TaskBarAction;
import nl.quarara.esp.uiobjects.UIObject;

public class ESPSession implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SESSION_ATTRIBUTE = "esp_session";

	private final List<Adapter> running = new ArrayList<Adapter>();
	private int lastProcessId;
	private MenuBar menuBar;
	private final Panel taskBar = new Panel();
	private final List<Message> messages = new ArrayList<Message>();
	private Map<String, UIObject> registry = new LinkedHashMap<String, UIObject>();
	private Map<String, UIObject> scopes = new LinkedHashMap<String, UIObject>();
	private Adapter current;
	private String applicationIdentifyingString = "";

	/** The state of the session, made on first use. */
	public static synchronized ESPSession get(HttpSession session) {
		ESPSession espSession = (ESPSession) session.getAttribute(SESSION_ATTRIBUTE);
		if (espSession == null) {
			espSession = new ESPSession();
			session.setAttribute(SESSION_ATTRIBUTE, espSession);
		}
		return espSession;
	}

	public List<Adapter> getRunning() {
		return running;
	}

	/**
	 * Runs a method of an adapter: the given instance while it runs, else the adapter found by page
	 * (plain class name, or process + adapter page) and process id, created when none runs.
	 * The adapter becomes the current one of the request; post(method) runs first; no method
	 * means the adapter's default action. The result is kept in the DataObject.
	 */
	public void dispatch(DataObject dataObject, String page, String method, int processId, Adapter instance) throws Exception {
		Adapter target = instance != null && isRunning(instance) ? instance : findOrCreate(dataObject, page, processId);
		if (target instanceof ESPProcess) {
			ESPProcess process = (ESPProcess) target;
			if (method == null) {
				method = process.getDefaultAction();
			}
			target = process.getCurrentAdapter() != null ? process.getCurrentAdapter() : process;
		}
		if (target instanceof ProcessAwareAdapter) {
			((ProcessAwareAdapter) target).getProcess().setCurrentAdapter(target);
		}
		dataObject.setAdapter(target);
		if (method == null) {
			method = target.getDefaultAction();
		}
		target.post(method, dataObject);
		Method m = target.getClass().getMethod(method, DataObject.class);
		try {
			dataObject.setResult((DataObject) m.invoke(target, dataObject));
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
	}

	/** Shows the (current adapter of the) running adapter or process again, no method run. */
	public void show(DataObject dataObject, Adapter adapter) {
		if (adapter instanceof ESPProcess && ((ESPProcess) adapter).getCurrentAdapter() != null) {
			adapter = ((ESPProcess) adapter).getCurrentAdapter();
		}
		if (isRunning(adapter)) {
			dataObject.setAdapter(adapter);
		}
	}

	public boolean isRunning(Adapter adapter) {
		if (adapter instanceof ProcessAwareAdapter) {
			return running.contains(((ProcessAwareAdapter) adapter).getProcess());
		}
		return running.contains(adapter);
	}

	/** The running adapter for the page (the one with that process id first), or null. */
	public Adapter find(String page, int processId) {
		int i = page.indexOf(ESPProcess.SEPARATOR);
		String top = i < 0 ? page : page.substring(0, i);
		Adapter found = null;
		for (Adapter adapter : running) {
			if (adapter.getPage().equals(top) && (found == null || adapter.getProcessId() == processId)) {
				found = adapter;
			}
		}
		if (found != null && i >= 0) {
			return ((ESPProcess) found).getAdapter(page.substring(i + 1));
		}
		return found;
	}

	public Adapter findOrCreate(DataObject dataObject, String page, int processId) throws Exception {
		Adapter adapter = find(page, processId);
		if (adapter != null) {
			return adapter;
		}
		int i = page.indexOf(ESPProcess.SEPARATOR);
		Class<?> type = Class.forName(i < 0 ? page : page.substring(0, i), true, Thread.currentThread().getContextClassLoader());
		Constructor<?> constructor = type.getConstructor(DataObject.class);
		try {
			adapter = (Adapter) constructor.newInstance(dataObject);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
		adapter.setProcessId(++lastProcessId);
		running.add(adapter);
		if (i >= 0) {
			adapter = ((ESPProcess) adapter).getAdapter(page.substring(i + 1));
			if (adapter == null) {
				throw new ClassNotFoundException(page);
			}
		}
		return adapter;
	}

	/** Ends a running adapter or process (a process adapter ends its process). */
	public void remove(Adapter adapter) {
		if (adapter instanceof ProcessAwareAdapter) {
			adapter = ((ProcessAwareAdapter) adapter).getProcess();
		}
		running.remove(adapter);
		if (current == adapter || (current instanceof ProcessAwareAdapter && ((ProcessAwareAdapter) current).getProcess() == adapter)) {
			current = null;
		}
	}

	public void killAll() {
		running.clear();
		current = null;
	}

	/** Builds the task bar: an entry per running adapter or process, kept when its addToTaskBar agrees. */
	public Panel buildTaskBar(DataObject dataObject) {
		taskBar.removeAllUIObjects();
		List<TaskBarAction> entries = new ArrayList<TaskBarAction>();
		for (Adapter adapter : running) {
			TaskBarAction entry = new TaskBarAction(adapter);
			entries.add(entry);
			taskBar.addUIObject(entry);
		}
		for (TaskBarAction entry : entries) {
			if (!entry.getTarget().isTaskBarShown() || !entry.getTarget().addToTaskBar(dataObject)) {
				taskBar.removeUIObject(entry, false);
			}
		}
		return taskBar;
	}

	public Panel getTaskBar() {
		return taskBar;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public void setMenuBar(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void addMessage(Message message) {
		messages.add(message);
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void removeMessages() {
		messages.clear();
	}

	/** Drops the messages that were on a page already (done when the next request starts). */
	public void dropShownMessages() {
		for (Message message : new ArrayList<Message>(messages)) {
			if (message.isShown()) {
				messages.remove(message);
			}
		}
	}

	/** The running adapter whose screen was shown last, or null. */
	public Adapter getCurrent() {
		return current != null && isRunning(current) ? current : null;
	}

	public void setCurrent(Adapter current) {
		this.current = current;
	}

	public UIObject getRegistered(String id) {
		return registry.get(id);
	}

	/** The actions and inputs on the page shown last, by id. */
	public Map<String, UIObject> getRegistry() {
		return registry;
	}

	/** The Window (or Dialog) each registered object was shown in; absent for the screen itself. */
	public Map<String, UIObject> getScopes() {
		return scopes;
	}

	public void setRegistry(Map<String, UIObject> registry, Map<String, UIObject> scopes) {
		this.registry = registry;
		this.scopes = scopes;
	}

	public String getApplicationIdentifyingString() {
		return applicationIdentifyingString;
	}

	public void setApplicationIdentifyingString(String applicationIdentifyingString) {
		this.applicationIdentifyingString = applicationIdentifyingString;
	}
}
