// Stand-in for the UI framework nl.quarara.esp: read-only text, optionally with a label.
package nl.quarara.esp.uiobjects;

public class OutputField extends UIObject {

	private static final long serialVersionUID = 1L;

	private String value;

	public OutputField(String value) {
		this.value = value;
	}

	public OutputField(String label, String type, String value, int length) {
		setLabel(label);
		this.value = value;
	}

	public void render(RenderContext rc) throws Exception {
		if (getLabel() != null) {
			rc.append("<div class=\"esp-input\"><label>").translated(getLabel()).append("</label> ");
		}
		rc.append("<span").append(rc.attributes(this, "esp-output")).append(">").translated(value).append("</span>");
		if (getLabel() != null) {
			rc.append("</div>");
		}
	}
}
