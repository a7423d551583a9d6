// Stand-in for the UI framework nl.quarara.esp: the task bar entry of a running adapter or process; it shows that screen again.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.Configuration;

public class TaskBarAction extends Action {

	private static final long serialVersionUID = 1L;

	private final Adapter target;

	public TaskBarAction(Adapter target) {
		super(target.getShortDescription());
		this.target = target;
		setName(target.getPage() + ":" + target.getProcessId());
		setTooltip(target.getDescription());
		ContextMenu menu = new ContextMenu();
		menu.addContextMenuItem(new CloseAction(target));
		addUIObject(menu);
	}

	public Adapter getTarget() {
		return target;
	}

	public boolean execute(DataObject dataObject) throws Exception {
		dataObject.getESPSession().show(dataObject, target);
		return true;
	}

	/** Ends the adapter or process; when it was on the screen, the main adapter follows. */
	private static class CloseAction extends ContextAction {

		private static final long serialVersionUID = 1L;

		private final Adapter target;

		CloseAction(Adapter target) {
			super("Close");
			this.target = target;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			Adapter shown = dataObject.getAdapter();
			boolean onScreen = shown == target || (shown instanceof ProcessAwareAdapter && ((ProcessAwareAdapter) shown).getProcess() == target);
			dataObject.getESPSession().remove(target);
			if (onScreen) {
				Configuration configuration = (Configuration) dataObject.getSessionAttribute(Configuration.SESSION_ATTRIBUTE);
				dataObject.addUIObject(new RedirectAction(configuration.getMainAdapter(), null));
			}
			return true;
		}
	}

	public void render(RenderContext rc) throws Exception {
		renderAsLink(rc);
		for (UIObject child : getChildren()) {
			rc.render(child);
		}
	}
}
