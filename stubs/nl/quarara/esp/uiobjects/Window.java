// Stand-in for the UI framework nl.quarara.esp: a window shown on top of the screen until it is closed.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class Window extends UIObject {

	private static final long serialVersionUID = 1L;

	private String top;
	private String left;

	public Window() {
	}

	public void add(UIObject uiObject) {
		addUIObject(uiObject);
	}

	public void setTop(String top) {
		this.top = top;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	/** Takes the window off the current screen. */
	public void closeWindow(DataObject dataObject) {
		dataObject.getScreen().removeUIObject(this, true);
	}

	public void render(RenderContext rc) throws Exception {
		UIObject outer = rc.getScope();
		rc.setScope(this);
		try {
			renderWindow(rc);
		} finally {
			rc.setScope(outer);
		}
	}

	private void renderWindow(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-window"));
		if (top != null || left != null) {
			rc.append(" style=\"").append(top != null ? "top:" + RenderContext.escape(top) + ";" : "")
					.append(left != null ? "left:" + RenderContext.escape(left) + ";" : "").append("\"");
		}
		rc.append(">");
		if (getLabel() != null) {
			rc.append("<div class=\"esp-window-title\">").translated(getLabel()).append("</div>");
		}
		rc.renderChildren(getChildren());
		rc.append("</div>");
	}
}
