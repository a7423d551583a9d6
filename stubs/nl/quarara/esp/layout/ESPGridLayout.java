// Stand-in for the UI framework nl.quarara.esp: UI objects placed in a grid (row, column, spans, anchors), shown as an HTML table.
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

	/** Places the object at row, column over rowSpan rows and columnSpan columns; vertical and horizontal anchor. */
	public void add(UIObject uiObject, int row, int column, int rowSpan, int columnSpan, int verticalAnchor, int horizontalAnchor) {
		cells.add(uiObject);
		places.add(new int[] { row, column, Math.max(rowSpan, 1), Math.max(columnSpan, 1), verticalAnchor, horizontalAnchor });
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
			rows = Math.max(rows, p[0] + p[2]);
			columns = Math.max(columns, p[1] + p[3]);
		}
		rc.append("<table").append(rc.attributes(this, "esp-grid")).append(">");
		boolean[][] covered = new boolean[rows][columns];
		for (int r = 0; r < rows; r++) {
			rc.append("<tr>");
			for (int c = 0; c < columns; c++) {
				if (covered[r][c]) {
					continue;
				}
				int i = find(r, c);
				int[] p = i < 0 ? new int[] { r, c, 1, 1, ESPGridLayoutConstraints.GRID_ANCHOR_CENTER, ESPGridLayoutConstraints.GRID_ANCHOR_WEST } : places.get(i);
				for (int rr = r; rr < Math.min(rows, r + p[2]); rr++) {
					for (int cc = c; cc < Math.min(columns, c + p[3]); cc++) {
						covered[rr][cc] = true;
					}
				}
				rc.append("<td style=\"border:none;vertical-align:").append(p[4] == ESPGridLayoutConstraints.GRID_ANCHOR_CENTER ? "middle" : "top")
						.append(";text-align:").append(p[5] == ESPGridLayoutConstraints.GRID_ANCHOR_WEST ? "left" : "center")
						.append(columnWidths != null && c < columnWidths.length && p[3] == 1 ? ";width:" + columnWidths[c] + "px" : "").append('"')
						.append(p[2] > 1 ? " rowspan=\"" + p[2] + "\"" : "").append(p[3] > 1 ? " colspan=\"" + p[3] + "\"" : "").append(">");
				if (i >= 0) {
					rc.render(cells.get(i));
				}
				rc.append("</td>");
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
