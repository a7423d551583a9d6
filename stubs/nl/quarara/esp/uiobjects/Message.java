// Stand-in for the UI framework nl.quarara.esp: a message to the user (types: error, confirm, ...); kept in the session until removed.
package nl.quarara.esp.uiobjects;

public class Message extends UIObject {

	private static final long serialVersionUID = 1L;

	private String type;
	private boolean shown;

	public Message(String text) {
		this(text, "info");
	}

	public Message(String text, String type) {
		setLabel(text);
		this.type = type;
	}

	/** Set by the framework once the message was on a page. */
	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div class=\"esp-message esp-message-").text(type == null ? "info" : type).append("\">")
				.append(RenderContext.escape(rc.translate(getLabel())).replace("\n", "<br>")).append("</div>");
	}
}
