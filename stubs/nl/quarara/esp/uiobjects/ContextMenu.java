// Stand-in for the esp UI framework: the context actions of one table row (shown as buttons at the end of the row).
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu extends UIObject {
	private static final long serialVersionUID = 1L;

	public ContextMenu() {
	}

	public void addContextMenuItem(ContextAction action) {
		addUIObject(action);
	}

	public List<ContextAction> getItems() {
		List<ContextAction> items = new ArrayList<ContextAction>();
		for (UIObject child : getChildren()) {
			if (child instanceof ContextAction) {
				items.add((ContextAction) child);
			}
		}
		return items;
	}
}
