// Stand-in for the UI framework nl.quarara.esp: framework menu item (view switch); it shows the current screen again.
package nl.quarara.esp.uiobjects;

public class ViewAction extends Action {

	private static final long serialVersionUID = 1L;

	public ViewAction() {
		super("View");
	}
}
