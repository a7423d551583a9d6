// Stand-in for the UI framework nl.quarara.esp: the title of a screen.
package nl.quarara.esp.uiobjects;

public class Header extends UIObject {

	private static final long serialVersionUID = 1L;

	public Header(String title, String cssClass) {
		setLabel(title);
		setCSSClass(cssClass);
	}

	public Header(String title, String cssClass, UIObject extra) {
		this(title, cssClass);
		addUIObject(extra);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<h2").append(rc.attributes(this, "esp-header")).append(">").translated(getLabel());
		rc.renderChildren(getChildren());
		rc.append("</h2>");
	}
}
