// Stand-in for the UI framework nl.quarara.esp: the application menu bar of the session: menus and top-level actions.
package nl.quarara.esp.uiobjects;

public class MenuBar extends UIObject {

	private static final long serialVersionUID = 1L;

	public MenuBar() {
	}

	public void addMenu(Menu menu) {
		addUIObject(menu);
	}

	public void addAction(Action action) {
		addUIObject(action);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<ul class=\"esp-menubar\">");
		for (UIObject item : getChildren()) {
			if (item instanceof Menu) {
				rc.render(item);
			} else if (!item.isHidden()) {
				rc.append("<li class=\"esp-menu\">");
				((Action) item).renderAsLink(rc);
				rc.append("</li>");
			}
		}
		rc.append("</ul>");
	}
}
