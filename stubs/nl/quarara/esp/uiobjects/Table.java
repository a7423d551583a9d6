// Stand-in for the UI framework nl.quarara.esp: a static table of hand-built rows under a header.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

public class Table extends UIObject {

	private static final long serialVersionUID = 1L;

	private TableHeader tableHeader;
	private final List<TableRow> rows = new ArrayList<TableRow>();

	public Table() {
	}

	public void setTableHeader(TableHeader tableHeader) {
		this.tableHeader = tableHeader;
	}

	public void add(TableRow row) {
		rows.add(row);
	}

	public List<UIObject> getChildren() {
		List<UIObject> all = new ArrayList<UIObject>(children);
		if (tableHeader != null) {
			all.add(tableHeader);
		}
		all.addAll(rows);
		return all;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<table").append(rc.attributes(this, "esp-table")).append(">");
		rc.render(tableHeader);
		rc.renderChildren(rows);
		rc.append("</table>");
	}
}
