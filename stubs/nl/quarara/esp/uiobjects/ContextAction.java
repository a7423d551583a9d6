// Stand-in for the esp UI framework: an entry of a row's context menu; it knows the row it was triggered on.
package nl.quarara.esp.uiobjects;

public class ContextAction extends Action {
	private static final long serialVersionUID = 1L;

	private Object contextedUIObject;

	public ContextAction(String label) {
		super(label);
		setName(label);
	}

	/** The TableRow the action was triggered on. */
	public Object getContextedUIObject() {
		return contextedUIObject;
	}

	/** Set by the table before the action runs. */
	public void setContextedUIObject(Object contextedUIObject) {
		this.contextedUIObject = contextedUIObject;
	}
}
