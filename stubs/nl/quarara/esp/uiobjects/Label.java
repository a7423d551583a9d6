// Stand-in for the UI framework nl.quarara.esp: a text; line breaks are kept.
package nl.quarara.esp.uiobjects;

public class Label extends UIObject {

	private static final long serialVersionUID = 1L;

	public Label(String text) {
		setLabel(text);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-label")).append(">")
				.append(RenderContext.escape(rc.translate(getLabel())).replace("\n", "<br>")).append("</div>");
	}
}
