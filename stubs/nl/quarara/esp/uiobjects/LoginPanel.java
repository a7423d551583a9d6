// Stand-in for the UI framework nl.quarara.esp: the sign-on form (user, password, OK) with header, version and message.
package nl.quarara.esp.uiobjects;

public class LoginPanel extends UIObject {

	private static final long serialVersionUID = 1L;

	private String header;
	private String versionInfo;
	private String message;
	private final Field userField = new Field("Label.User");
	private final Field passwordField = new Field("Label.Password", "password");
	private Action loginAction;

	public LoginPanel() {
		addUIObject(userField);
		addUIObject(passwordField);
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Field getUserField() {
		return userField;
	}

	public Field getPasswordField() {
		return passwordField;
	}

	public void setLoginAction(Action loginAction) {
		removeUIObject(this.loginAction, false);
		this.loginAction = loginAction;
		loginAction.setDefault(true);
		addUIObject(loginAction);
	}

	public Action getLoginAction() {
		return loginAction;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp-login")).append(">");
		if (header != null) {
			rc.append("<h2>").translated(header).append("</h2>");
		}
		if (message != null && message.length() > 0) {
			rc.append("<div class=\"esp-message esp-message-error\">").translated(message).append("</div>");
		}
		rc.render(userField);
		rc.render(passwordField);
		rc.render(loginAction);
		if (versionInfo != null) {
			rc.append("<div class=\"esp-version\">").text(versionInfo).append("</div>");
		}
		rc.append("</div>");
	}
}
