// Stand-in for the esp UI framework: one row of a table: its object, its cells, its selection box and its context menu.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;

public class TableRow extends UIObject {
	private static final long serialVersionUID = 1L;

	private Object object;
	private ArrayList<UIObject> rowData = new ArrayList<UIObject>();
	private List<Object> values = new ArrayList<Object>();
	private ContextMenu contextMenu;
	private CheckBox selectionBox;
	private boolean selected;
	private Map<ContextAction, ContextAction> bound = new IdentityHashMap<ContextAction, ContextAction>();

	public TableRow() {
	}

	/** Adds a cell. */
	public void add(UIObject cell) {
		rowData.add(cell);
	}

	/** The object shown in this row (null for rows built by hand). */
	public Object getObject() {
		return object;
	}

	void setObject(Object object) {
		this.object = object;
	}

	/** The cells, one per column; plain values are read-only Fields. */
	public ArrayList<UIObject> getRowData() {
		return rowData;
	}

	/** The raw column values (for sorting and searching). */
	List<Object> getValues() {
		return values;
	}

	public ContextMenu getContextMenu() {
		return contextMenu;
	}

	public void setContextMenu(ContextMenu contextMenu) {
		this.contextMenu = contextMenu;
		bound.clear();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selectionBox != null) {
			selectionBox.setValue(selected);
		}
	}

	public boolean isSelected() {
		return selectionBox != null ? selectionBox.isChecked() : selected;
	}

	/** The check box that selects the row (the first CheckBox child). */
	void setSelectionBox(CheckBox box) {
		selectionBox = box;
		box.setValue(selected);
		addUIObject(box);
	}

	CheckBox getSelectionBox() {
		return selectionBox;
	}

	public List<UIObject> getChildren() {
		List<UIObject> all = new ArrayList<UIObject>(children);
		all.addAll(rowData);
		return all;
	}

	public void render(RenderContext rc) throws Exception {
		render(rc, selectionBox != null, contextMenu != null, null);
	}

	/** Writes the row; the flags keep the columns of all rows of a table aligned. */
	void render(RenderContext rc, boolean selectColumn, boolean menuColumn, Action rowAction) throws Exception {
		rc.append("<tr").append(rc.attributes(this, isSelected() ? "esp-row esp-selected" : "esp-row")).append(">");
		if (selectColumn) {
			rc.append("<td class=\"esp-select\">");
			if (selectionBox != null) {
				rc.render(selectionBox);
			}
			rc.append("</td>");
		}
		for (UIObject cell : rowData) {
			rc.append("<td>");
			if (cell instanceof Field && selectionBox != null && cell == rowData.get(0)) {
				rc.append("<label for=\"").append(selectionBox.getId()).append("\">").text(((Field) cell).getValue()).append("</label>");
			} else if (cell instanceof Field) {
				rc.text(((Field) cell).getValue());
			} else {
				rc.render(cell);
			}
			rc.append("</td>");
		}
		if (menuColumn || rowAction != null) {
			rc.append("<td class=\"esp-row-menu\">");
			if (rowAction instanceof ContextAction) {
				rc.render(bind((ContextAction) rowAction));
			}
			if (contextMenu != null && !contextMenu.isHidden()) {
				for (ContextAction action : contextMenu.getItems()) {
					if (!action.isHidden()) {
						rc.render(bind(action));
					}
				}
			}
			rc.append("</td>");
		}
		rc.append("</tr>");
	}

	/** The action as shown in this row: running it sets this row as its context. */
	private ContextAction bind(ContextAction action) {
		ContextAction rowAction = bound.get(action);
		if (rowAction == null) {
			rowAction = new BoundAction(action, this);
			bound.put(action, rowAction);
		}
		rowAction.setLabel(action.getLabel());
		rowAction.setEnabled(action.isEnabled());
		rowAction.setValidationEnabled(action.isValidationEnabled());
		rowAction.setTooltip(action.getTooltip());
		return rowAction;
	}

	private static class BoundAction extends ContextAction {
		private static final long serialVersionUID = 1L;

		private ContextAction action;

		BoundAction(ContextAction action, TableRow row) {
			super(action.getName());
			this.action = action;
			setContextedUIObject(row);
			setAdapter(action.getPageid());
			setMethod(action.getMethod());
		}

		public boolean execute(DataObject dataObject) throws Exception {
			action.setContextedUIObject(getContextedUIObject());
			return action.execute(dataObject);
		}
	}
}
