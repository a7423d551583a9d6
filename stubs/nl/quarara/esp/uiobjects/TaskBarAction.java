// Stand-in for the UI framework nl.quarara.esp: the task bar entry of a running adapter or process; it shows that screen again.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

public class TaskBarAction extends Action {

	private static final long serialVersionUID = 1L;

	private final Adapter target;

	public TaskBarAction(Adapter target) {
		super(target.getShortDescription());
		this.target = target;
		setName(target.getPage() + ":" + target.getProcessId());
		setTooltip(target.getDescription());
		setIcon(target.getProcessIconUrl());
	}

	public Adapter getTarget() {
		return target;
	}

	public boolean execute(DataObject dataObject) throws Exception {
		dataObject.getESPSession().show(dataObject, target);
		return true;
	}

	public void render(RenderContext rc) throws Exception {
		renderAsLink(rc);
		for (UIObject child : getChildren()) {
			rc.render(child);
		}
	}
}
