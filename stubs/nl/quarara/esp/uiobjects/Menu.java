// Stand-in for the UI framework nl.quarara.esp: a drop-down menu of the menu bar.
package nl.quarara.esp.uiobjects;

public class Menu extends UIObject {

	private static final long serialVersionUID = 1L;

	public Menu(String label) {
		setLabel(label);
	}

	/** Icons are not served by the stand-in. */
	public void setIcon(String icon) {
	}

	public void addMenuItem(Action action) {
		addUIObject(action);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<li class=\"esp-menu\"><span>").translated(getLabel()).append("</span><ul>");
		for (UIObject item : getChildren()) {
			if (!item.isHidden()) {
				rc.append("<li>");
				((Action) item).renderAsLink(rc);
				rc.append("</li>");
			}
		}
		rc.append("</ul></li>");
	}
}
