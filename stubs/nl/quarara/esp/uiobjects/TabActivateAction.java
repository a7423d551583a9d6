// Stand-in for the UI framework nl.quarara.esp: the button of a tab: makes it the active tab.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class TabActivateAction extends Action {

	private static final long serialVersionUID = 1L;

	private Tab tab;
	private TabbedPanel tabbedPanel;

	public TabActivateAction(Tab tab, TabbedPanel tabbedPanel) {
		super(tab.getLabel());
		this.tab = tab;
		this.tabbedPanel = tabbedPanel;
	}

	public Tab getTab() {
		return tab;
	}

	public boolean execute(DataObject dataObject) throws Exception {
		tabbedPanel.setActiveTabByName(tab.getName());
		return true;
	}
}
