// Stand-in for the UI framework nl.quarara.esp: the header block of a screen (read-only fields or a selection).
package nl.quarara.esp.uiobjects;

public class HeaderPanel extends Panel {

	private static final long serialVersionUID = 1L;

	public HeaderPanel() {
		setCSSClass("esp-headerpanel");
	}
}
