// Stand-in for the esp UI framework: the heading row of a Table.
package nl.quarara.esp.uiobjects;

public class TableHeader extends UIObject {
	private static final long serialVersionUID = 1L;

	public TableHeader() {
	}

	public void add(TableHeaderField field) {
		addUIObject(field);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<tr").append(rc.attributes(this, "esp-table-header")).append(">");
		rc.renderChildren(getChildren());
		rc.append("</tr>");
	}
}
