// Stand-in for the UI framework nl.quarara.esp: a picture (shown by its text or file name; icons are not served); clicking it runs its action.
package nl.quarara.esp.uiobjects;

import java.util.List;

public class Image extends UIObject {

	private static final long serialVersionUID = 1L;

	private String source;
	private String alignment;

	public Image(String alt) {
		setLabel(alt);
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public void addAction(Action action) {
		addUIObject(action);
	}

	/** The action with that name (recursive: also below the actions). */
	public Action getAction(String name, boolean recursive) {
		for (UIObject o : getUIObjects(Action.class, recursive)) {
			if (name != null && name.equals(o.getName())) {
				return (Action) o;
			}
		}
		return null;
	}

	/** The text shown: the alternative text, else the file name without extension. */
	public String getText() {
		if (getLabel() != null && getLabel().length() > 0) {
			return getLabel();
		}
		if (source == null) {
			return "";
		}
		String s = source.substring(source.lastIndexOf(\u0027/\u0027) + 1);
		return s.indexOf(\u0027.\u0027) > 0 ? s.substring(0, s.indexOf(\u0027.\u0027)) : s;
	}

	public void render(RenderContext rc) throws Exception {
		String align = alignment == null ? "" : " style=\"text-align:" + RenderContext.escape(alignment) + "\"";
		rc.append("<span class=\"esp-image\"").append(align).append(">");
		List<UIObject> actions = getUIObjects(Action.class, false);
		Action action = actions.isEmpty() ? null : (Action) actions.get(0);
		if (action instanceof LinkAction) {
			rc.append("<a href=\"").text(((LinkAction) action).getUrl()).append("\" target=\"_blank\"").append(rc.attributes(this, null))
					.append(">").translated(getText()).append("</a>");
		} else if (action != null && !action.isHidden()) {
			rc.append("<button type=\"submit\" name=\"esp_action\" value=\"").append(rc.register(action)).append("\"")
					.append(rc.attributes(this, "esp-image-action")).append(action.isEnabled() ? "" : " disabled").append(">")
					.translated(getText()).append("</button>");
		} else {
			rc.append("<span").append(rc.attributes(this, null)).append(">").translated(getText()).append("</span>");
		}
		rc.append("</span>");
	}
}
