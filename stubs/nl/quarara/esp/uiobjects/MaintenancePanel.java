// Stand-in for the esp UI framework: a table of business objects with New / Edit / Delete / Details through a DefaultEditor.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.util.DefaultEditor;

/**
 * The list shows the title, the main top panel, the table and the main button bar. New shows the
 * editor's create screen, Edit and Details its update screen of the selected object (in a Window);
 * OK hands the screen to getCreatedObject or
 * getUpdatedObject, Delete hands every selected object to deleteObject.
 */
public class MaintenancePanel extends UIObject {
	private static final long serialVersionUID = 1L;

	private static final int LIST = 0;
	private static final int CREATE = 1;
	private static final int UPDATE = 2;
	private static final int DETAILS = 3;

	private String labelSingular;
	private String labelPlural;
	private AbstractTable table;
	private DefaultEditor editor;
	private Action exit;
	private UIObject mainTopPanel;
	private boolean showHeaders = true;
	private Action create = new EditAction("New", CREATE);
	private Action edit = new EditAction("Button.Edit", UPDATE);
	private Action delete = new DeleteAction();
	private Action details = new EditAction("Details", DETAILS);
	private Action ok = new OkAction();
	private Action cancel = new CancelAction();
	private List<Action> mainActions = new ArrayList<Action>();
	private int mode = LIST;
	private UIObject screen;
	private Window window;

	public MaintenancePanel(Class<?> objectClass, String labelSingular, String labelPlural, AbstractTable table, DefaultEditor editor, Action exit) {
		this.labelSingular = labelSingular;
		this.labelPlural = labelPlural;
		this.table = table;
		this.editor = editor;
		this.exit = exit;
		ok.setValidationEnabled(true);
		ok.setDefault(true);
	}

	/** Shown above the table (a search panel). */
	public void setMainTopPanel(UIObject mainTopPanel) {
		this.mainTopPanel = mainTopPanel;
	}

	/** Every caller asks for Windows, the only way the stand-in edits. */
	public void setUseWindows(boolean useWindows) {
	}

	public void setCreateEnabled(boolean enabled) {
		create.setHidden(!enabled);
	}

	public void setEditEnabled(boolean enabled) {
		edit.setHidden(!enabled);
	}

	public void setDeleteEnabled(boolean enabled) {
		delete.setHidden(!enabled);
	}

	public void setDetailsEnabled(boolean enabled) {
		details.setHidden(!enabled);
	}

	/** Shows the plural label as the title of the list. */
	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}

	/** An action of the button bar, after the maintenance actions; null is ignored. */
	public void addActionForMainButtonBar(Action action) {
		if (action != null) {
			mainActions.add(action);
		}
	}

	public AbstractTable getTable() {
		return table;
	}

	public List<UIObject> getChildren() {
		List<UIObject> all = new ArrayList<UIObject>();
		if (mainTopPanel != null) {
			all.add(mainTopPanel);
		}
		all.add(table);
		all.addAll(buttons());
		return all;
	}

	private List<Action> buttons() {
		List<Action> buttons = new ArrayList<Action>();
		buttons.add(create);
		buttons.add(edit);
		buttons.add(delete);
		buttons.add(details);
		buttons.addAll(mainActions);
		if (exit != null) {
			buttons.add(exit);
		}
		return buttons;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-maintenance")).append(">");
		if (showHeaders) {
			rc.append("<div class=\"esp-maintenance-title\">").translated(labelPlural).append("</div>");
		}
		rc.render(mainTopPanel);
		rc.render(table);
		rc.append("<div class=\"esp-buttonbar\">");
		rc.renderChildren(buttons());
		rc.append("</div></div>");
	}

	private void open(DataObject dataObject, int mode, UIObject screen) {
		this.mode = mode;
		this.screen = screen == null ? new Panel() : screen;
		cancel.setLabel(mode == DETAILS ? "Button.Back" : "Button.Cancel");
		if (window != null) {
			window.closeWindow(dataObject);
		}
		window = new Window();
		window.setLabel(labelSingular);
		window.add(this.screen);
		FloatBar bar = new FloatBar();
		if (mode != DETAILS) {
			bar.addAction(ok);
		}
		bar.addAction(cancel);
		window.add(bar);
		dataObject.addUIObject(window);
	}

	private void close(DataObject dataObject) {
		if (window != null) {
			window.closeWindow(dataObject);
			window = null;
		}
		mode = LIST;
		screen = null;
	}

	/** The one object the action works on: the selected row, else the row of the context action. */
	private Object selectedObject(DataObject dataObject) throws Exception {
		ArrayList<Object> selected = table.getSelectedObjects();
		if (selected.size() > 1) {
			throw new UserErrorMessage("OnlyOneSelectionAllowed");
		}
		Object object = selected.isEmpty() ? TableHelper.getSelectedItem(dataObject) : selected.get(0);
		if (object == null) {
			throw new UserErrorMessage("NothingSelected");
		}
		return object;
	}

	private static UserErrorMessage notAllowed() {
		return new UserErrorMessage(TranslationHelperImpl.getInstance().translate("esp.not_allowed", "This is not allowed for the selected row"));
	}

	private class EditAction extends Action {
		private static final long serialVersionUID = 1L;

		private int editMode;

		EditAction(String label, int editMode) {
			super(label);
			this.editMode = editMode;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			if (editMode == CREATE) {
				open(dataObject, CREATE, editor.screenForCreate());
				return true;
			}
			Object object = selectedObject(dataObject);
			if (editMode == UPDATE && !editor.allowEdit(object)) {
				throw notAllowed();
			}
			open(dataObject, editMode, editor.screenForUpdate(object));
			return true;
		}
	}

	private class DeleteAction extends Action {
		private static final long serialVersionUID = 1L;

		DeleteAction() {
			super("Button.Delete");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			List<Object> objects = table.getSelectedObjects();
			if (objects.isEmpty()) {
				objects.add(selectedObject(dataObject));
			}
			for (Object object : objects) {
				if (!editor.allowDelete(object)) {
					throw notAllowed();
				}
			}
			for (Object object : objects) {
				editor.deleteObject(object);
			}
			table.unSelect();
			table.reloadPage();
			return true;
		}
	}

	private class OkAction extends Action {
		private static final long serialVersionUID = 1L;

		OkAction() {
			super("Button.OK");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			if (mode == CREATE) {
				editor.getCreatedObject(screen);
			} else if (mode == UPDATE) {
				editor.getUpdatedObject(screen);
			}
			close(dataObject);
			table.reloadPage();
			return true;
		}
	}

	private class CancelAction extends Action {
		private static final long serialVersionUID = 1L;

		CancelAction() {
			super("Button.Cancel");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			close(dataObject);
			return true;
		}
	}
}
