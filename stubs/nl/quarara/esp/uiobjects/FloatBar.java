// Stand-in for the UI framework nl.quarara.esp: the button bar below a screen.
package nl.quarara.esp.uiobjects;

public class FloatBar extends UIObject {

	private static final long serialVersionUID = 1L;

	public FloatBar() {
	}

	/** A null action is ignored. */
	public void addAction(Action action) {
		addUIObject(action);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-floatbar")).append(">");
		rc.renderChildren(getChildren());
		rc.append("</div>");
	}
}
