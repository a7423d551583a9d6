// Stand-in for the UI framework nl.quarara.esp: anchors of a cell in an ESPGridLayout.
package nl.quarara.esp.layout;

public class ESPGridLayoutConstraints {

	public static final int GRID_ANCHOR_CENTER = 10;
	public static final int GRID_ANCHOR_WEST = 17;
}
