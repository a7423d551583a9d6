// Stand-in for the esp UI framework: one column heading of a Table.
package nl.quarara.esp.uiobjects;

public class TableHeaderField extends UIObject {
	private static final long serialVersionUID = 1L;

	public TableHeaderField(String label) {
		setLabel(label);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<th").append(rc.attributes(this, null)).append(">").translated(getLabel()).append("</th>");
	}
}
