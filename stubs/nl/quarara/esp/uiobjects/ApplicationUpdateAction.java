// Stand-in for the UI framework nl.quarara.esp: framework menu item (application update); it shows the current screen again.
package nl.quarara.esp.uiobjects;

public class ApplicationUpdateAction extends Action {

	private static final long serialVersionUID = 1L;

	public ApplicationUpdateAction() {
		super("Application update");
	}
}
