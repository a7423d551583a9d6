// Stand-in for the UI framework nl.quarara.esp: one tab of a TabbedPanel; its name is its label.
package nl.quarara.esp.uiobjects;

public class Tab extends UIObject {

	private static final long serialVersionUID = 1L;

	public Tab(String label) {
		setLabel(label);
		setName(label);
	}

	public void add(UIObject uiObject) {
		addUIObject(uiObject);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-tab")).append(">");
		rc.renderChildren(getChildren());
		rc.append("</div>");
	}
}
