// Stand-in for the UI framework nl.quarara.esp: a confirmation on top of the screen; Yes and No both run the action, DataObject.getDialogAnswer() tells which.
package nl.quarara.esp.uiobjects;

public class Dialog extends UIObject {

	private static final long serialVersionUID = 1L;

	private Message message;
	private Action action;

	public Dialog(Message message, Action action) {
		this.message = message;
		this.action = action;
	}

	public java.util.List<UIObject> getChildren() {
		java.util.List<UIObject> list = new java.util.ArrayList<UIObject>();
		list.add(action);
		return list;
	}

	public void render(RenderContext rc) throws Exception {
		UIObject outer = rc.getScope();
		rc.setScope(this);
		String id = rc.register(action);
		rc.setScope(outer);
		rc.append("<div").append(rc.attributes(this, "esp-dialog")).append(">");
		message.render(rc);
		rc.append("<button type=\"submit\" name=\"esp_action\" value=\"").append(id).append(":true\">")
				.text(rc.translate("esp.yes", "Yes")).append("</button> ");
		rc.append("<button type=\"submit\" name=\"esp_action\" value=\"").append(id).append(":false\">")
				.text(rc.translate("esp.no", "No")).append("</button></div>");
	}
}
