// Stand-in for the UI framework nl.quarara.esp: a button or link that runs a method of an adapter (or its own execute).
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

public class Action extends UIObject {

	private static final long serialVersionUID = 1L;

	private String page;
	private String method;
	private Adapter adapter;
	private boolean defaultAction;
	private boolean validationEnabled;
	private boolean enabled = true;

	public Action() {
	}

	public Action(String label) {
		setLabel(label);
	}

	public Action(String label, Adapter adapter, String method) {
		setLabel(label);
		this.adapter = adapter;
		this.method = method;
	}

	public Action(String label, Class<?> adapterClass) {
		this(label, adapterClass, null);
	}

	public Action(String label, Class<?> adapterClass, String method) {
		setLabel(label);
		this.page = adapterClass.getName();
		this.method = method;
	}

	public Action setAdapter(String page) {
		this.page = page;
		return this;
	}

	public Action setMethod(String method) {
		this.method = method;
		return this;
	}

	/** Icons are not served by the stand-in. */
	public Action setIcon(String icon) {
		return this;
	}

	public Action setDefault(boolean defaultAction) {
		this.defaultAction = defaultAction;
		return this;
	}

	public void setValidationEnabled(boolean validationEnabled) {
		this.validationEnabled = validationEnabled;
	}

	public boolean isValidationEnabled() {
		return validationEnabled;
	}

	/** The servlet knows a download by its result (a BinaryObject). */
	public Action setIsDownloadAction(boolean downloadAction) {
		return this;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The target page: set with setAdapter or from the class, else the page of the target adapter. */
	public String getPageid() {
		return page != null || adapter == null ? page : adapter.getPage();
	}

	public String getMethod() {
		return method;
	}

	/** The adapter instance given to the constructor, or null. */
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Runs when the user triggers the action. This one runs the target method of the target
	 * adapter (found or created in the session); subclasses may do something else instead.
	 */
	public boolean execute(DataObject dataObject) throws Exception {
		if (getPageid() != null || adapter != null) {
			dataObject.getESPSession().dispatch(dataObject, getPageid(), method, 0, adapter);
		}
		return true;
	}

	/** A submit button carrying the action id (form values are sent with it). */
	public void render(RenderContext rc) throws Exception {
		if (defaultAction) {
			rc.setDefaultAction(this);
		}
		rc.append("<button type=\"submit\" name=\"esp_action\" value=\"").append(rc.register(this)).append('"')
				.append(rc.attributes(this, "esp-action")).append(enabled ? "" : " disabled").append(">")
				.translated(getLabel()).append("</button> ");
	}

	/** A link carrying the action id (menus, task bar): no form values are sent. */
	public void renderAsLink(RenderContext rc) throws Exception {
		if (enabled) {
			rc.append("<a href=\"").append(RenderContext.escape(rc.actionUrl(this))).append('"')
					.append(rc.attributes(this, "esp-link")).append(">").translated(getLabel()).append("</a> ");
		} else {
			rc.append("<span class=\"esp-link-disabled\">").translated(getLabel()).append("</span> ");
		}
	}
}
