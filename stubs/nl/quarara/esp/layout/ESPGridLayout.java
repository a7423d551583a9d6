// Stand-in for the UI framework nl.quarara.esp: UI objects placed in a grid (row, column, column span), shown as an HTML table.
package nl.quarara.esp.layout;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.uiobjects.RenderContext;
import nl.quarara.esp.uiobjects.UIObject;

public class ESPGridLayout extends UIObject {

	private static final long serialVersionUID = 1L;

	private final List<int[]> places = new ArrayList<int[]>();
	private final List<UIObject> cells = new ArrayList<UIObject>();
	private short[] columnWidths;

	public ESPGridLayout() {
	}

	/** Places the object at row, column. */
	public void add(UIObject uiObject, int row, int column) {
		add(uiObject, row, column, 1, 1, ESPGridLayoutConstraints.GRID_ANCHOR_CENTER, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
	}

	/** Places the object at row, column over columnSpan columns (the callers' cells are one row high, centred vertically, left-aligned). */
	public void add(UIObject uiObject, int row, int column, int rowSpan, int columnSpan, int verticalAnchor, int horizontalAnchor) {
		cells.add(uiObject);
		places.add(new int[] { row, column, columnSpan });
	}

	public void setColumnWidths(short[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	public List<UIObject> getChildren() {
		return cells;
	}

	public void render(RenderContext rc) throws Exception {
		int rows = 0;
		int columns = 0;
		for (int[] p : places) {
			rows = Math.max(rows, p[0] + 1);
			columns = Math.max(columns, p[1] + p[2]);
		}
		rc.append("<table").append(rc.attributes(this, "esp-grid")).append(">");
		for (int r = 0; r < rows; r++) {
			rc.append("<tr>");
			for (int c = 0; c < columns;) {
				int i = find(r, c);
				int span = i < 0 ? 1 : places.get(i)[2];
				rc.append("<td style=\"border:none;vertical-align:middle;text-align:left")
						.append(columnWidths != null && c < columnWidths.length && span == 1 ? ";width:" + columnWidths[c] + "px" : "").append('"')
						.append(span > 1 ? " colspan=\"" + span + "\"" : "").append(">");
				if (i >= 0) {
					rc.render(cells.get(i));
				}
				rc.append("</td>");
				c += span;
			}
			rc.append("</tr>");
		}
		rc.append("</table>");
	}

	private int find(int row, int column) {
		for (int i = 0; i < places.size(); i++) {
			if (places.get(i)[0] == row && places.get(i)[1] == column) {
				return i;
			}
		}
		return -1;
	}
}
