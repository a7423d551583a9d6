// Stand-in for the UI framework nl.quarara.esp: tabs of which one (the active one) is shown; a tab added twice is kept once.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabbedPanel extends UIObject {

	private static final long serialVersionUID = 1L;

	private Map<Tab, TabActivateAction> tabs = new LinkedHashMap<Tab, TabActivateAction>();
	private String activeTabName;

	public TabbedPanel() {
	}

	public void add(Tab tab) {
		add(tab, null);
	}

	public void add(Tab tab, TabActivateAction action) {
		if (action != null || !tabs.containsKey(tab)) {
			tabs.put(tab, action);
		}
		if (activeTabName == null) {
			activeTabName = tab.getName();
		}
	}

	public void setActiveTabByName(String name) {
		activeTabName = name;
	}

	public String getActiveTabName() {
		return activeTabName;
	}

	public Tab getActiveTab() {
		for (Tab tab : tabs.keySet()) {
			if (tab.getName() != null && tab.getName().equals(activeTabName)) {
				return tab;
			}
		}
		return tabs.isEmpty() ? null : tabs.keySet().iterator().next();
	}

	/** The tab activate actions and the active tab (the others are not on the page). */
	public List<UIObject> getChildren() {
		List<UIObject> list = new ArrayList<UIObject>();
		for (Map.Entry<Tab, TabActivateAction> e : tabs.entrySet()) {
			list.add(e.getValue() != null ? e.getValue() : tabActivator(e.getKey()));
		}
		if (getActiveTab() != null) {
			list.add(getActiveTab());
		}
		return list;
	}

	private TabActivateAction tabActivator(Tab tab) {
		TabActivateAction action = new TabActivateAction(tab, this);
		tabs.put(tab, action);
		return action;
	}

	public void render(RenderContext rc) throws Exception {
		List<UIObject> children = getChildren();
		Tab active = getActiveTab();
		rc.append("<div").append(rc.attributes(this, "esp-tabbedpanel")).append("><div class=\"esp-tabs\">");
		for (UIObject child : children) {
			if (child instanceof TabActivateAction) {
				TabActivateAction action = (TabActivateAction) child;
				action.setCSSClass(action.getTab() == active ? "esp-tab-active" : null);
				rc.render(action);
			}
		}
		rc.append("</div>");
		rc.render(active);
		rc.append("</div>");
	}
}
