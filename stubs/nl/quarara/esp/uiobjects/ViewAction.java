// Stand-in for the UI framework nl.quarara.esp: framework menu item (view switch); it shows the current screen again.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class ViewAction extends Action {

	private static final long serialVersionUID = 1L;

	public ViewAction() {
		super("View");
	}

	public boolean execute(DataObject dataObject) throws Exception {
		return true;
	}
}
