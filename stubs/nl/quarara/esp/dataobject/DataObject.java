// Stand-in for the UI framework nl.quarara.esp: the context of one request, passed to and returned from every adapter method.
package nl.quarara.esp.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.session.ActiveProcesses;
import nl.quarara.esp.session.ESPSession;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;

public class DataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient HttpSession session;
	private transient ESPSession espSession;
	private transient Adapter adapter;
	private transient List<UIObject> pending = new ArrayList<UIObject>();
	private transient Action executedAction;
	private transient RedirectAction redirect;
	private transient DataObject result;
	private String dialogAnswer;
	private Locale locale;

	public DataObject(HttpSession session, ESPSession espSession, Locale locale) {
		this.session = session;
		this.espSession = espSession;
		this.locale = locale;
	}

	/** A copy sharing the session and request state of the other one. */
	protected DataObject(DataObject other) {
		this.session = other.session;
		this.espSession = other.espSession;
		this.adapter = other.adapter;
		this.executedAction = other.executedAction;
		this.dialogAnswer = other.dialogAnswer;
		this.locale = other.locale;
	}

	/**
	 * Adds to the screen of the current adapter. A Message goes to the session's messages
	 * (kept until removed or shown), a RedirectAction becomes the answer of this request.
	 */
	public void addUIObject(UIObject uiObject) {
		if (uiObject instanceof Message) {
			espSession.addMessage((Message) uiObject);
		} else if (uiObject instanceof RedirectAction) {
			redirect = (RedirectAction) uiObject;
		} else if (adapter != null) {
			adapter.getScreen().addUIObject(uiObject);
		} else if (uiObject != null) {
			pending.add(uiObject);
		}
	}

	public Object getSessionAttribute(String name) {
		return session.getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		if (value == null) {
			session.removeAttribute(name);
		} else {
			session.setAttribute(name, value);
		}
	}

	public void removeSessionAttribute(String name) {
		session.removeAttribute(name);
	}

	public String translate(String key, Locale locale) {
		return TranslationHelperImpl.getInstance().translate(key, locale);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setApplicationIdentifyingString(String title) {
		espSession.setApplicationIdentifyingString(title);
	}

	/** The running adapters and processes of the session. */
	public ActiveProcesses getActiveProcesses() {
		return new ActiveProcesses(espSession.getRunning());
	}

	/** The action the user triggered in this request (null for a page request). */
	public Action getExecutedActionObject() {
		return executedAction;
	}

	public void setExecutedActionObject(Action action) {
		executedAction = action;
	}

	/** The screen of the current adapter. */
	public Panel getScreen() {
		return adapter == null ? new Panel() : adapter.getScreen();
	}

	/** "true" or "false": the button of the Dialog that sent this request, else null. */
	public String getDialogAnswer() {
		return dialogAnswer;
	}

	public void setDialogAnswer(String dialogAnswer) {
		this.dialogAnswer = dialogAnswer;
	}

	public void removeMessages() {
		espSession.removeMessages();
	}

	/** Ends every running adapter and process of the session. */
	public void killAllProcesses() {
		espSession.killAll();
	}

	public void clearScreen() {
		getScreen().removeAllUIObjects();
	}

	public ESPSession getESPSession() {
		return espSession;
	}

	/** The adapter whose screen this request shows. */
	public Adapter getAdapter() {
		return adapter;
	}

	/** Makes the adapter the current one; UI objects added before it had one go to its screen. */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			adapter.setDataObject(this);
			for (UIObject o : pending) {
				adapter.getScreen().addUIObject(o);
			}
			pending.clear();
		}
	}

	public RedirectAction getRedirect() {
		return redirect;
	}

	/** What the last adapter method returned (a BinaryObject is sent as a download). */
	public DataObject getResult() {
		return result;
	}

	public void setResult(DataObject result) {
		this.result = result;
	}
}
