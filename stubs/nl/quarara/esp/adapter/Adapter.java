// Stand-in for the UI framework nl.quarara.esp: a screen with its action methods, kept in the session by page name.
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;

public class Adapter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The DataObject of the request being handled. */
	protected transient DataObject dataObject;
	private int processId;
	private boolean hidden;
	private boolean taskBar = true;
	private final Panel screen = new Panel();

	public Adapter(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
	}

	/** The page name the framework finds this adapter by: the class name. */
	public String getPage() {
		return getClass().getName();
	}

	public Panel getScreen() {
		return screen;
	}

	public void setDataObject(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	public void clearScreen(boolean b1, boolean b2) {
		screen.removeAllUIObjects();
	}

	public void clearScreen(boolean b1, boolean b2, boolean b3) {
		screen.removeAllUIObjects();
	}

	public void showTaskBar(boolean taskBar) {
		this.taskBar = taskBar;
	}

	public boolean isTaskBarShown() {
		return taskBar;
	}

	/** The stand-in's page has no side bar. */
	public void showSideBar(boolean sideBar) {
	}

	public String translate(String key) {
		return TranslationHelperImpl.getInstance().translate(key);
	}

	/** A hidden adapter is not on the task bar. */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMenuBar(DataObject dataObject, MenuBar menuBar) {
		dataObject.getESPSession().setMenuBar(menuBar);
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	/** The session's task bar: one TaskBarAction per running adapter or process. */
	public Panel getTaskBar(DataObject dataObject) {
		return dataObject.getESPSession().getTaskBar();
	}

	/** Call-back while the task bar is built: false takes this adapter's entry off. */
	public boolean addToTaskBar(DataObject dataObject) {
		return !hidden;
	}

	protected void setSessionAttribute(String name, Object value) {
		dataObject.setSessionAttribute(name, value);
	}

	/** Ends this adapter and goes to the main page. */
	public DataObject finish(DataObject dataObject) throws Exception {
		dataObject.getESPSession().remove(this);
		return showMainPage(dataObject);
	}

	/** Goes to the main adapter of the configuration. */
	public DataObject showMainPage(DataObject dataObject) throws Exception {
		Configuration configuration = (Configuration) dataObject.getSessionAttribute(Configuration.SESSION_ATTRIBUTE);
		dataObject.addUIObject(new RedirectAction(configuration.getMainAdapter(), null));
		return dataObject;
	}

	/** The default entry: runs show(DataObject) when the adapter has one. */
	public DataObject main(DataObject dataObject) throws Exception {
		Method show;
		try {
			show = getClass().getMethod("show", DataObject.class);
		} catch (NoSuchMethodException e) {
			return dataObject;
		}
		try {
			return (DataObject) show.invoke(this, dataObject);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
	}

	/** Call-back before every method the framework runs on this adapter. */
	public void post(String method, DataObject dataObject) throws Exception {
	}

	public String getDescription() {
		return translate(getShortDescription());
	}

	/** A key the framework translates (task bar). */
	public String getShortDescription() {
		return getClass().getSimpleName();
	}

	/** The method run when a request names none. */
	public String getDefaultAction() {
		return "main";
	}
}
