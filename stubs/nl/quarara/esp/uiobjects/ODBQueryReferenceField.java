// Stand-in for the esp UI framework: a reference field whose value is chosen from the business objects of a vegas Manager.
package nl.quarara.esp.uiobjects;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.Transformer;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.persistence.Manager;

/**
 * The button beside the field opens a Window with the lookup table (the manager's objects that
 * pass the filter, with the table fields as columns and a search panel). Choosing a row copies its
 * value field into the value and its description field into the description, keeps the object
 * and calls the change listeners. A typed value is looked up among the same objects.
 */
public class ODBQueryReferenceField extends ReferenceField {
	private static final long serialVersionUID = 1L;

	private Manager manager;
	private ODBTable table;
	private String filter;
	private String[] tableFields = new String[0];
	private String[] tableKeys;
	private String valueField;
	private String descriptionField;
	private String[] searchFields;
	private String[] searchFieldLabels;
	private boolean selectableOnly;
	private Object selectedObject;
	private Action lookup = new LookupAction();
	private Window window;

	public ODBQueryReferenceField(Manager manager) throws Exception {
		this.manager = manager;
		table = new ODBTable(manager, 12);
		table.setRowAction(new ChooseAction());
	}

	/** The label key. */
	public void setLanguageCode(String languageCode) {
		setLabel(languageCode);
	}

	/** The query filter of the lookup, in attribute names. */
	public void setFilter(String filter) {
		this.filter = filter;
		table.setFilter(filter, null);
	}

	public void setTableFields(String[] tableFields) {
		this.tableFields = tableFields;
		table.setColumnNames(tableFields);
	}

	public void setTableHeaderLabels(String[] labels) {
		table.setColumnLabels(labels);
	}

	public void setTableHeaderSizes(short[] sizes) {
		table.setColumnSizes(sizes);
	}

	/** The attributes that identify a row of the lookup. */
	public void setTableKeys(String[] tableKeys) {
		this.tableKeys = tableKeys;
	}

	public void setTableTransformers(Transformer[] transformers) {
		table.setDisplayTransformers(transformers);
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public void setDescriptionField(String descriptionField) {
		this.descriptionField = descriptionField;
	}

	public AbstractTable getTable() {
		return table;
	}

	/** Only a value of one of the objects of the lookup is valid. */
	public void setSelectableOnly(boolean selectableOnly) {
		this.selectableOnly = selectableOnly;
	}

	public void setSearchFields(String[] searchFields) {
		this.searchFields = searchFields;
	}

	public void setSearchFieldLabels(String[] searchFieldLabels) {
		this.searchFieldLabels = searchFieldLabels;
	}

	/** The object of the current value (the chosen one, else the one with that value), or null. */
	public Object getSelectedObject() throws Exception {
		Object object = find();
		selectedObject = object;
		if (object != null) {
			setDescription(text(object, descriptionField));
		}
		return object;
	}

	/** Shows the object's value and description; null empties both. */
	public void setSelectedObject(Object object) throws Exception {
		selectedObject = object;
		setValue(object == null ? "" : text(object, valueField));
		setDescription(object == null ? "" : text(object, descriptionField));
	}

	/** The mandatory check and the validators, and with selectable-only a value that is in the lookup. */
	public void validate() throws Exception {
		super.validate();
		if (selectableOnly && getValue().trim().length() > 0 && getSelectedObject() == null) {
			setInvalidTag();
			throw new UserErrorMessage("key_not_found");
		}
	}

	private Object find() throws Exception {
		String value = getValue().trim();
		if (value.length() == 0) {
			return null;
		}
		boolean chosen = selectedObject != null && value.equals(text(selectedObject, valueField).trim());
		ExecutableQuery<?> query = manager.getExecutableQuery();
		query.setFilter(filter);
		Object found = null;
		for (Object object : query.getCollection()) {
			if (value.equals(text(object, valueField).trim())) {
				if (chosen && sameKey(object, selectedObject)) {
					return object;
				}
				found = found == null ? object : found;
			}
		}
		return found;
	}

	/** True when both objects have the same values of the table keys. */
	private boolean sameKey(Object a, Object b) throws Exception {
		if (tableKeys == null) {
			return false;
		}
		for (String key : tableKeys) {
			if (!text(a, key).trim().equals(text(b, key).trim())) {
				return false;
			}
		}
		return true;
	}

	private static String text(Object object, String property) throws Exception {
		if (property == null) {
			return "";
		}
		Method getter = CommonObjectDataReader.getter(object.getClass(), property);
		Object value = getter == null ? null : getter.invoke(object);
		return value == null ? "" : value.toString();
	}

	public List<UIObject> getChildren() {
		List<UIObject> all = new ArrayList<UIObject>(super.getChildren());
		all.add(lookup);
		return all;
	}

	/** The description follows the value: looked up again when the value was typed over, empty for no value or no object. */
	protected void renderInput(RenderContext rc) throws Exception {
		if (getValue().trim().length() == 0) {
			selectedObject = null;
			setDescription("");
		} else if ((selectedObject == null || !getValue().trim().equals(text(selectedObject, valueField).trim())) && getSelectedObject() == null) {
			setDescription("");
		}
		super.renderInput(rc);
		if (!isReadonly()) {
			rc.append(" ");
			rc.render(lookup);
		}
	}

	private class LookupAction extends Action {
		private static final long serialVersionUID = 1L;

		LookupAction() {
			super("...");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			if (window != null) {
				window.closeWindow(dataObject);
			}
			window = new Window();
			window.setLabel(ODBQueryReferenceField.this.getLabel());
			CommonTable.SearchPanel search;
			if (searchFields != null) {
				search = table.createSearch(searchFields, searchFieldLabels);
			} else {
				search = table.createSearch();
				search.addAction(table.createFilterAction(tableFields, 0));
			}
			window.add(search);
			window.add(table);
			FloatBar bar = new FloatBar();
			bar.addAction(new CloseAction());
			window.add(bar);
			dataObject.addUIObject(window);
			return true;
		}
	}

	private class ChooseAction extends ContextAction {
		private static final long serialVersionUID = 1L;

		ChooseAction() {
			super("Select");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			Object object = ((TableRow) getContextedUIObject()).getObject();
			setSelectedObject(object);
			removeInvalidTag();
			if (window != null) {
				window.closeWindow(dataObject);
				window = null;
			}
			fireChange(dataObject);
			return true;
		}
	}

	private class CloseAction extends Action {
		private static final long serialVersionUID = 1L;

		CloseAction() {
			super("Button.Cancel");
		}

		public boolean execute(DataObject dataObject) throws Exception {
			if (window != null) {
				window.closeWindow(dataObject);
				window = null;
			}
			return true;
		}
	}
}
