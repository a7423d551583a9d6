// Stand-in for the esp UI framework: a paged data table with columns, sorting, search, selection boxes and row menus.
package nl.quarara.esp.uiobjects;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.Transformer;

/**
 * Rows are built from the objects that fetch() returns: one selection box (when selectable), one
 * cell per column (a read-only Field, or the UI object a value or transformer gives) and the row
 * actions as a context menu. The rows are kept between requests (so are their selection boxes);
 * sorting and searching only reorder and filter them. Pages hold pageSize rows.
 */
public abstract class CommonTable extends AbstractTable {
	private static final long serialVersionUID = 1L;

	protected CommonObjectDataReader reader;
	protected int pageSize;

	private String[] columnNames = new String[0];
	private String[] columnLabels;
	private short[] columnSizes;
	private boolean[] columnSortable;
	private Transformer[] transformers;
	private boolean selectable;
	private boolean sortable = true;
	private String orderBy;
	private boolean descending;
	private int page;
	private Action[] headerActions;
	private ContextAction[] rowActions;
	private TableRowMethod rowMethod;
	private Action rowAction;
	private boolean ignoreContext;
	private Action selectAll;
	private Action unselectAll;
	private List<Action> downloads = new ArrayList<Action>();
	private String[] filterColumns;
	private Field searchField;
	private Map<String, Field> searchFields = new LinkedHashMap<String, Field>();
	private List<TableRow> rows;
	private List<TableRow> shown = new ArrayList<TableRow>();
	private Map<String, Action> sortActions = new LinkedHashMap<String, Action>();
	private Action[] pager = { new PageAction("<<", -2), new PageAction("<", -1), new PageAction(">", 1), new PageAction(">>", 2) };

	protected CommonTable(CommonObjectDataReader reader, int pageSize) {
		this.reader = reader;
		this.pageSize = pageSize;
	}

	/** All objects of the table, in their first order. */
	protected abstract List<?> fetch() throws Exception;

	/** What identifies an object across a new fetch (for keeping the selection). */
	protected Object keyOf(Object object) throws Exception {
		return object;
	}

	/** True when the objects are read again every time the table is shown. */
	protected boolean refetchOnRender() {
		return false;
	}

	/** Call-back for every row built. */
	protected void postprocesCreatedRow(TableRow row) throws Exception {
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
		rows = null;
	}

	public void setColumnLabels(String[] columnLabels) {
		this.columnLabels = columnLabels;
	}

	public void setColumnSizes(short[] columnSizes) {
		this.columnSizes = columnSizes;
	}

	public void setColumnSortable(boolean[] columnSortable) {
		this.columnSortable = columnSortable;
	}

	public void setDisplayTransformers(Transformer[] transformers) {
		this.transformers = transformers;
		rows = null;
	}

	/** A selection box in every row; more than one row may be selected. */
	public void setMultipleSelectable() {
		setSelectable(true);
	}

	/** Any number of selection boxes may be ticked anyway. */
	public void setMultipleSelect(boolean multipleSelect) {
	}

	public void setSelectable(boolean selectable) {
		if (this.selectable != selectable) {
			rows = null;
		}
		this.selectable = selectable;
	}

	/** Column headings sort the table when clicked. */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void orderByColumn(String column) {
		orderBy = column;
		sortRows();
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
		sortRows();
	}

	/** An action that filters the rows on the text of the search panel: rows of which one of the columns contains it. */
	public Action createFilterAction(String[] columns, int searchMode) {
		return new FilterAction(columns);
	}

	/** A search panel with one search text, used by the filter action added to it. */
	public SearchPanel createSearch() {
		SearchPanel panel = new SearchPanel();
		searchField = new Field("Search");
		searchField.setLength(20);
		panel.addUIObject(searchField);
		return panel;
	}

	/** A search panel with a text per column (rows must contain each text) and its own search button. */
	public SearchPanel createSearch(String[] columns, String[] labels) {
		SearchPanel panel = new SearchPanel();
		searchFields.clear();
		for (int i = 0; i < columns.length; i++) {
			Field field = new Field(labels != null && i < labels.length ? labels[i] : columns[i]);
			field.setLength(10);
			searchFields.put(columns[i], field);
			panel.addUIObject(field);
		}
		panel.addAction(new FilterAction(null));
		return panel;
	}

	/** An action shown in every row (before the row actions). */
	public void setRowAction(Action rowAction) {
		if (rowAction == null || rowAction instanceof ContextAction) {
			this.rowAction = rowAction;
		} else {
			ContextAction action = new ContextAction(rowAction.getLabel());
			action.setAdapter(rowAction.getPageid());
			action.setMethod(rowAction.getMethod());
			this.rowAction = action;
		}
	}

	/** With TRUE a row action works on the selected rows, and only on its own row when none is selected. */
	public void setIgnoreContext(Boolean ignoreContext) {
		this.ignoreContext = Boolean.TRUE.equals(ignoreContext);
	}

	public boolean isIgnoreContext() {
		return ignoreContext;
	}

	/** Header actions and row actions (see TableHelper.createMenu). */
	public void setMenu(Action[] headerActions, ContextAction[] rowActions, TableRowMethod rowMethod) {
		this.headerActions = headerActions;
		this.rowActions = rowActions;
		this.rowMethod = rowMethod;
		rows = null;
	}

	/** Reads the objects and builds every row again (the selection of the objects is kept). */
	public void reload() throws Exception {
		build();
	}

	public void reloadPage() throws Exception {
		if (rows == null || refetchOnRender()) {
			return;
		}
		for (TableRow row : new ArrayList<TableRow>(pageRows())) {
			replace(row);
		}
	}

	public void updateRow(Object object) throws Exception {
		if (rows == null || refetchOnRender()) {
			return;
		}
		for (TableRow row : new ArrayList<TableRow>(rows)) {
			if (row.getObject() == object) {
				replace(row);
			}
		}
	}

	public void undoSelections() {
		unSelect();
	}

	public void unSelect() {
		if (rows != null) {
			for (TableRow row : rows) {
				row.setSelected(false);
			}
		}
	}

	/** A header action that downloads the rows as a CSV file named after the title. */
	public void addDownloadCSVContextAction(String title) {
		downloads.add(new DownloadAction(title, false));
	}

	/** A header action that downloads the rows as a PDF document named after the title. */
	public void addDownloadPDFContextAction(String title) {
		downloads.add(new DownloadAction(title, true));
	}

	public void setAddSelectAllRowsContextMenuItem(boolean add) {
		selectAll = add ? new SelectAction("Select all", true) : null;
	}

	public void setAddUnSelectAllRowsContextMenuItem(boolean add) {
		unselectAll = add ? new SelectAction("Unselect all", false) : null;
	}

	/** The selected rows of all pages, in the table's order. */
	public Collection<TableRow> getSelectedRows() {
		List<TableRow> selected = new ArrayList<TableRow>();
		if (rows != null) {
			for (TableRow row : rows) {
				if (row.isSelected()) {
					selected.add(row);
				}
			}
		}
		return selected;
	}

	public ArrayList<Object> getSelectedObjects() {
		ArrayList<Object> objects = new ArrayList<Object>();
		for (TableRow row : getSelectedRows()) {
			objects.add(row.getObject());
		}
		return objects;
	}

	/** True when the row is one of this table's rows. */
	public boolean containsRow(Object row) {
		return rows != null && rows.contains(row);
	}

	public List<UIObject> getChildren() {
		List<UIObject> all = new ArrayList<UIObject>(children);
		all.addAll(pageRows());
		return all;
	}

	private void build() throws Exception {
		Set<Object> selected = new HashSet<Object>();
		for (TableRow row : getSelectedRows()) {
			selected.add(keyOf(row.getObject()));
		}
		List<TableRow> built = new ArrayList<TableRow>();
		for (Object object : fetch()) {
			built.add(createRow(object, selected.contains(keyOf(object))));
		}
		rows = built;
		sortRows();
	}

	private TableRow createRow(Object object, boolean selected) throws Exception {
		TableRow row = new TableRow();
		row.setObject(object);
		if (selectable) {
			CheckBox box = new CheckBox();
			box.setDiscardLabel(true);
			row.setSelected(selected);
			row.setSelectionBox(box);
		}
		for (int i = 0; i < columnNames.length; i++) {
			Object value = reader.getValue(object, columnNames[i]);
			row.getValues().add(value);
			Object display = transformers != null && i < transformers.length && transformers[i] != null ? transformers[i].transform(value) : value;
			if (display instanceof UIObject) {
				row.add((UIObject) display);
			} else {
				Field cell = new Field();
				cell.setValue(text(display));
				cell.setReadonly(true);
				row.add(cell);
			}
		}
		if (rowActions != null && rowActions.length > 0) {
			ContextMenu menu = new ContextMenu();
			for (ContextAction action : rowActions) {
				menu.addContextMenuItem(action);
			}
			row.setContextMenu(menu);
		}
		postprocesCreatedRow(row);
		if (rowMethod != null) {
			rowMethod.postprocesCreatedRow(row, rowActions == null ? new ContextAction[0] : rowActions);
		}
		return row;
	}

	private void replace(TableRow row) throws Exception {
		TableRow created = createRow(row.getObject(), row.isSelected());
		rows.set(rows.indexOf(row), created);
		int i = shown.indexOf(row);
		if (i >= 0) {
			shown.set(i, created);
		}
	}

	private void sortRows() {
		if (rows == null) {
			return;
		}
		if (orderBy != null) {
			final int column = indexOf(orderBy);
			Comparator<TableRow> comparator = new Comparator<TableRow>() {
				public int compare(TableRow a, TableRow b) {
					return compareValues(value(a, column), value(b, column));
				}
			};
			Collections.sort(rows, descending ? Collections.reverseOrder(comparator) : comparator);
		}
		search();
	}

	private Object value(TableRow row, int column) {
		if (column >= 0) {
			return row.getValues().get(column);
		}
		try {
			return reader.getValue(row.getObject(), orderBy);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/** The rows that contain the search texts. */
	private void search() {
		shown = new ArrayList<TableRow>();
		String term = searchField == null ? "" : searchField.getValue().trim().toLowerCase();
		for (TableRow row : rows) {
			boolean match = true;
			if (term.length() > 0 && filterColumns != null) {
				match = false;
				for (String column : filterColumns) {
					match |= cellText(row, column).toLowerCase().contains(term);
				}
			}
			for (Map.Entry<String, Field> entry : searchFields.entrySet()) {
				String text = entry.getValue().getValue().trim().toLowerCase();
				match &= text.length() == 0 || cellText(row, entry.getKey()).toLowerCase().contains(text);
			}
			if (match) {
				shown.add(row);
			}
		}
	}

	private String cellText(TableRow row, String column) {
		int i = indexOf(column);
		if (i < 0) {
			return "";
		}
		UIObject cell = row.getRowData().get(i);
		return cell instanceof Field ? ((Field) cell).getValue() : text(row.getValues().get(i));
	}

	private int indexOf(String column) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equals(column)) {
				return i;
			}
		}
		return -1;
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof java.sql.Timestamp) {
			return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(value);
		}
		if (value instanceof java.util.Date) {
			return new SimpleDateFormat("dd-MM-yyyy").format(value);
		}
		return value.toString();
	}

	private int pages() {
		return Math.max(1, (shown.size() + pageSize - 1) / pageSize);
	}

	private List<TableRow> pageRows() {
		if (rows == null) {
			return new ArrayList<TableRow>();
		}
		page = Math.max(0, Math.min(page, pages() - 1));
		return shown.subList(page * pageSize, Math.min(shown.size(), (page + 1) * pageSize));
	}

	private static String translate(String key) {
		return key == null ? "" : TranslationHelperImpl.getInstance().translate(key);
	}

	public void render(RenderContext rc) throws Exception {
		if (rows == null || refetchOnRender()) {
			build();
		}
		List<TableRow> pageRows = pageRows();
		rc.append("<div").append(rc.attributes(this, "esp-table")).append(">");
		List<Action> menu = new ArrayList<Action>();
		if (headerActions != null) {
			for (Action action : headerActions) {
				if (action != null) {
					menu.add(action);
				}
			}
		}
		if (selectAll != null) {
			menu.add(selectAll);
		}
		if (unselectAll != null) {
			menu.add(unselectAll);
		}
		menu.addAll(downloads);
		if (!menu.isEmpty()) {
			rc.append("<div class=\"esp-table-menu\">");
			rc.renderChildren(menu);
			rc.append("</div>");
		}
		boolean menuColumn = rowAction != null;
		for (TableRow row : pageRows) {
			menuColumn |= row.getContextMenu() != null;
		}
		rc.append("<table class=\"esp-grid\"><thead><tr>");
		if (selectable) {
			rc.append("<th class=\"esp-select\"></th>");
		}
		for (int i = 0; i < columnNames.length; i++) {
			String label = columnLabels != null && i < columnLabels.length ? columnLabels[i] : columnNames[i];
			rc.append("<th").append(columnSizes != null && i < columnSizes.length ? " style=\"width:" + columnSizes[i] + "px\"" : "").append(">");
			if (sortable && (columnSortable == null || i >= columnSortable.length || columnSortable[i])) {
				rc.render(sortAction(columnNames[i], label));
				rc.text(columnNames[i].equals(orderBy) ? (descending ? "\u25BC" : "\u25B2") : "");
			} else {
				rc.translated(label);
			}
			rc.append("</th>");
		}
		if (menuColumn) {
			rc.append("<th></th>");
		}
		rc.append("</tr></thead><tbody>");
		for (TableRow row : pageRows) {
			row.render(rc, selectable, menuColumn, rowAction);
		}
		rc.append("</tbody></table>");
		if (pages() > 1) {
			rc.append("<div class=\"esp-paging\">");
			rc.render(pager[0]);
			rc.render(pager[1]);
			rc.text((page + 1) + " / " + pages() + " ");
			rc.render(pager[2]);
			rc.render(pager[3]);
			rc.append("</div>");
		}
		rc.append("</div>");
	}

	private Action sortAction(String column, String label) {
		Action action = sortActions.get(column);
		if (action == null) {
			action = new SortAction(column);
			sortActions.put(column, action);
		}
		action.setLabel(label);
		return action;
	}

	/** The rows as CSV text (";" separated, the headings first). */
	private byte[] csv() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			sb.append(i > 0 ? ";" : "").append(csvText(translate(columnLabels != null && i < columnLabels.length ? columnLabels[i] : columnNames[i])));
		}
		sb.append("\r\n");
		for (TableRow row : shown) {
			for (int i = 0; i < columnNames.length; i++) {
				sb.append(i > 0 ? ";" : "").append(csvText(cellText(row, columnNames[i])));
			}
			sb.append("\r\n");
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String csvText(String text) {
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}

	/** The rows as a PDF document: one text line per row, 60 lines a page. */
	private byte[] pdf(String title) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add(title);
		lines.add("");
		for (TableRow row : shown) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < columnNames.length; i++) {
				sb.append(i > 0 ? " | " : "").append(cellText(row, columnNames[i]));
			}
			lines.add(sb.toString());
		}
		int pageCount = (lines.size() + 59) / 60;
		List<String> objects = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pageCount; p++) {
			kids.append(4 + 2 * p).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
		for (int p = 0; p < pageCount; p++) {
			StringBuilder content = new StringBuilder("BT /F1 8 Tf 30 810 Td 10 TL\n");
			for (String line : lines.subList(p * 60, Math.min(lines.size(), (p + 1) * 60))) {
				content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			}
			content.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
			byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
			objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "\nendstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			out.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		int xref = out.size();
		StringBuilder trailer = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			trailer.append(String.format("%010d 00000 n \n", offset));
		}
		trailer.append("trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.write(trailer.toString().getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	/** The search fields and actions above a table. */
	public static class SearchPanel extends Panel {
		private static final long serialVersionUID = 1L;

		SearchPanel() {
			setCSSClass("esp-search");
		}

		public void addAction(Action action) {
			addUIObject(action);
		}
	}

	private class FilterAction extends Action {
		private static final long serialVersionUID = 1L;

		private String[] columns;

		FilterAction(String[] columns) {
			super("Search");
			this.columns = columns;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			if (columns != null) {
				filterColumns = columns;
			}
			page = 0;
			if (rows != null) {
				search();
			}
			return true;
		}
	}

	private class SortAction extends Action {
		private static final long serialVersionUID = 1L;

		private String column;

		SortAction(String column) {
			this.column = column;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			descending = column.equals(orderBy) && !descending;
			orderBy = column;
			sortRows();
			return true;
		}
	}

	private class PageAction extends Action {
		private static final long serialVersionUID = 1L;

		private int step;

		PageAction(String label, int step) {
			super(label);
			this.step = step;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			page = step == -2 ? 0 : step == 2 ? pages() - 1 : page + step;
			return true;
		}
	}

	private class SelectAction extends Action {
		private static final long serialVersionUID = 1L;

		private boolean select;

		SelectAction(String label, boolean select) {
			super(label);
			this.select = select;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			for (TableRow row : shown) {
				if (row.getSelectionBox() != null && row.isSelected() != select) {
					row.setSelected(select);
					row.getSelectionBox().fireChange(dataObject);
				}
			}
			return true;
		}
	}

	private class DownloadAction extends Action {
		private static final long serialVersionUID = 1L;

		private String title;
		private boolean pdf;

		DownloadAction(String title, boolean pdf) {
			super(pdf ? "PDF" : "CSV");
			this.title = title;
			this.pdf = pdf;
		}

		public boolean execute(DataObject dataObject) throws Exception {
			String name = translate(title);
			BinaryObject file = pdf ? new BinaryObject(pdf(name), "application/pdf", dataObject) : new BinaryObject(csv(), "text/csv", dataObject);
			file.openSaveAsDialog(name + (pdf ? ".pdf" : ".csv"));
			dataObject.setResult(file);
			return true;
		}
	}
}
