// Stand-in for the UI framework nl.quarara.esp: a generic container of UI objects.
package nl.quarara.esp.uiobjects;

public class Panel extends UIObject {

	private static final long serialVersionUID = 1L;

	private boolean forceBorder;

	public Panel() {
	}

	public void setForceBorder(boolean forceBorder) {
		this.forceBorder = forceBorder;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, forceBorder ? "esp-panel esp-border" : "esp-panel")).append(">");
		rc.renderChildren(getChildren());
		rc.append("</div>");
	}
}
