// Stand-in for the UI framework nl.quarara.esp: added to the screen, it sends the browser to another page and method.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;

public class RedirectAction extends Action {

	private static final long serialVersionUID = 1L;

	private int processId;

	public RedirectAction(String page, String method) {
		this(page, method, 0);
	}

	public RedirectAction(String page, String method, int processId) {
		setAdapter(page);
		setMethod(method);
		this.processId = processId;
	}

	public RedirectAction(Adapter adapter, String method) {
		super("", adapter, method);
		this.processId = adapter.getProcessId();
	}

	public int getProcessId() {
		return processId;
	}

	/** Never shown: the framework turns it into a redirect. */
	public void render(RenderContext rc) {
	}
}
