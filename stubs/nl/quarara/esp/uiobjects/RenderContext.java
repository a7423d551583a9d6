// Stand-in for the UI framework nl.quarara.esp: collects the HTML of one page and registers the actions and inputs it shows.
package nl.quarara.esp.uiobjects;

import java.util.Collection;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;

public class RenderContext {

	private final StringBuilder out = new StringBuilder();
	private final DataObject dataObject;
	private final Map<String, UIObject> registry;
	private final Map<String, UIObject> scopes;
	private UIObject scope;
	private final String url;
	private boolean multipart;
	private Action defaultAction;

	/**
	 * @param registry where the shown actions and inputs are kept by id until the next page
	 * @param scopes the Window (or Dialog) each registered object is shown in
	 * @param url the servlet's address, used for links
	 */
	public RenderContext(DataObject dataObject, Map<String, UIObject> registry, Map<String, UIObject> scopes, String url) {
		this.dataObject = dataObject;
		this.registry = registry;
		this.scopes = scopes;
		this.url = url;
	}

	public RenderContext append(String html) {
		out.append(html);
		return this;
	}

	public RenderContext append(char c) {
		out.append(c);
		return this;
	}

	/** Appends plain text, HTML-escaped. */
	public RenderContext text(String text) {
		out.append(escape(text));
		return this;
	}

	/** Appends the translation of a key (or the text itself), HTML-escaped. */
	public RenderContext translated(String key) {
		out.append(escape(translate(key)));
		return this;
	}

	public String translate(String key) {
		return key == null ? "" : dataObject.translate(key, dataObject.getLocale());
	}

	/** The translation of a framework key, or the given English text when the bundle lacks it. */
	public String translate(String key, String defaultText) {
		String text = translate(key);
		return key.equals(text) ? defaultText : text;
	}

	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Keeps the object under its id for the next request and returns the id. */
	public String register(UIObject uiObject) {
		registry.put(uiObject.getId(), uiObject);
		if (scope != null) {
			scopes.put(uiObject.getId(), scope);
		}
		return uiObject.getId();
	}

	/** The Window or Dialog being rendered (what is registered now belongs to it), or null. */
	public UIObject getScope() {
		return scope;
	}

	public void setScope(UIObject scope) {
		this.scope = scope;
	}

	public void render(UIObject uiObject) throws Exception {
		if (uiObject != null && !uiObject.isHidden()) {
			uiObject.render(this);
		}
	}

	public void renderChildren(Collection<? extends UIObject> uiObjects) throws Exception {
		for (UIObject uiObject : uiObjects) {
			render(uiObject);
		}
	}

	/** Common attributes: id, class (the given one plus the object's CSS class), tooltip, size and colour. */
	public String attributes(UIObject o, String cssClass) {
		StringBuilder sb = new StringBuilder();
		sb.append(" id=\"").append(o.getId()).append('"');
		String css = cssClass == null ? o.getCSSClass() : (o.getCSSClass() == null ? cssClass : cssClass + " " + o.getCSSClass());
		if (css != null) {
			sb.append(" class=\"").append(escape(css)).append('"');
		}
		if (o.getTooltip() != null) {
			sb.append(" title=\"").append(escape(translate(o.getTooltip()))).append('"');
		}
		StringBuilder style = new StringBuilder();
		if (o.getWidth() > 0) {
			style.append("width:").append(o.getWidth()).append("px;");
		}
		if (o.getBackGroundColor() != null) {
			style.append("background-color:").append(escape(o.getBackGroundColor())).append(';');
		}
		if (style.length() > 0) {
			sb.append(" style=\"").append(style).append('"');
		}
		// An input whose change shows or hides other parts sends the form at once, as the framework's own pages do.
		if (o instanceof InputComponent && !((InputComponent) o).listeners.isEmpty()) {
			sb.append(" onchange=\"this.form.submit()\"");
		}
		return sb.toString();
	}

	/** The address that runs the action when followed (a link, no form values). */
	public String actionUrl(Action action) {
		return url + "?esp_action=" + register(action);
	}

	/** A file input is on the page: the form is sent as multipart/form-data. */
	public void setMultipart() {
		multipart = true;
	}

	public boolean isMultipart() {
		return multipart;
	}

	public void setDefaultAction(Action action) {
		if (defaultAction == null) {
			defaultAction = action;
		}
	}

	public Action getDefaultAction() {
		return defaultAction;
	}

	public String getHtml() {
		return out.toString();
	}
}
