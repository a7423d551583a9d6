// Stand-in for the esp UI framework: fills a table's menus and tells which rows an action works on.
package nl.quarara.esp.helpers;

import java.util.ArrayList;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.UIObject;

public class TableHelper {

	private TableHelper() {
	}

	public static void createMenu(UIObject table, Action[] headerActions, Action[] rowActions) {
		createMenu(table, headerActions, rowActions, null);
	}

	/**
	 * Header actions are shown above the table; each row action becomes a ContextAction (same label,
	 * name, page and method, running the row action) in the context menu of every row. The row
	 * method is called for every row the table builds. A table without data (Table) has no menus.
	 */
	public static void createMenu(UIObject table, Action[] headerActions, Action[] rowActions, TableRowMethod rowMethod) {
		if (!(table instanceof CommonTable)) {
			return;
		}
		ContextAction[] contextActions = null;
		if (rowActions != null) {
			contextActions = new ContextAction[rowActions.length];
			for (int i = 0; i < rowActions.length; i++) {
				contextActions[i] = new RowAction(rowActions[i]);
			}
		}
		((CommonTable) table).setMenu(headerActions, contextActions, rowMethod);
	}

	/** The object of the row whose context action runs now, or null. */
	public static Object getSelectedItem(DataObject dataObject) throws Exception {
		TableRow row = contextRow(dataObject);
		return row == null ? null : row.getObject();
	}

	/**
	 * The objects the action works on: the selected rows, or the row of the context action that
	 * runs now (with ignoreContext only when no row is selected).
	 */
	public static Object[] getSelectedItems(AbstractTable table, DataObject dataObject) throws Exception {
		ArrayList<Object> selected = table.getSelectedObjects();
		TableRow row = contextRow(dataObject);
		boolean ownRow = row != null && table instanceof CommonTable && ((CommonTable) table).containsRow(row);
		if (ownRow && (selected.isEmpty() || !((CommonTable) table).isIgnoreContext())) {
			return new Object[] { row.getObject() };
		}
		return selected.toArray();
	}

	private static TableRow contextRow(DataObject dataObject) {
		Action action = dataObject.getExecutedActionObject();
		if (action instanceof ContextAction && ((ContextAction) action).getContextedUIObject() instanceof TableRow) {
			return (TableRow) ((ContextAction) action).getContextedUIObject();
		}
		return null;
	}

	/** A row action in a context menu: it runs the action it was made from. */
	private static class RowAction extends ContextAction {
		private static final long serialVersionUID = 1L;

		private Action action;

		RowAction(Action action) {
			super(action.getLabel());
			this.action = action;
			setName(action.getName() != null ? action.getName() : action.getLabel());
			setAdapter(action.getPageid());
			setMethod(action.getMethod());
			setValidationEnabled(action.isValidationEnabled());
		}

		public boolean execute(DataObject dataObject) throws Exception {
			return action.execute(dataObject);
		}
	}
}
