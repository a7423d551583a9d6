// Stand-in for the UI framework nl.quarara.esp: a paragraph of text (or an empty spacer).
package nl.quarara.esp.uiobjects;

public class Paragraph extends UIObject {

	private static final long serialVersionUID = 1L;

	public Paragraph(String text) {
		setLabel(text);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<p").append(rc.attributes(this, "esp-paragraph")).append(">").translated(getLabel()).append("</p>");
	}
}
