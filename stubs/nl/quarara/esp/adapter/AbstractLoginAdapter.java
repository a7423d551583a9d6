// Stand-in for the UI framework nl.quarara.esp: the sign-on screen; on success the session is marked logged on and the main adapter follows.
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.servlet.ESPServlet;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;

public abstract class AbstractLoginAdapter extends Adapter {

	private static final long serialVersionUID = 1L;

	private final LoginPanel loginPanel = new LoginPanel();

	public AbstractLoginAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		loginPanel.setLoginAction(new Action("Button.OK", this, "main"));
	}

	public LoginPanel getLoginPanel() {
		return loginPanel;
	}

	public Field getUserField() {
		return loginPanel.getUserField();
	}

	public Field getPasswordField() {
		return loginPanel.getPasswordField();
	}

	/**
	 * Shows the login panel (which signs the session off); when its OK button sent the request,
	 * checks the mandatory fields and the hooks, and on success completes the logon.
	 */
	public DataObject main(DataObject dataObject) throws Exception {
		this.dataObject = dataObject;
		customize(loginPanel);
		if (dataObject.getExecutedActionObject() == loginPanel.getLoginAction()) {
			loginPanel.setMessage(null);
			try {
				getUserField().validate();
				getPasswordField().validate();
				validateCustomFields();
				String user = getUserField().getValue();
				if (isValidUserPasswordCombination(user, getPasswordField().getValue()) && isValidUser(user)) {
					completeLogin(user);
					logonCompleted();
					return dataObject;
				}
			} catch (UserErrorMessage e) {
				loginPanel.setMessage(e.getMessage());
			} catch (UserMessageException e) {
				loginPanel.setMessage(e.getMessage());
			}
		} else {
			dataObject.removeSessionAttribute(ESPServlet.LOGGED_ON);
		}
		clearScreen(true, false);
		dataObject.addUIObject(loginPanel);
		return dataObject;
	}

	/** Marks the session logged on and goes to the main adapter. */
	public void logonCompleted() {
		dataObject.setSessionAttribute(ESPServlet.LOGGED_ON, Boolean.TRUE);
		Configuration configuration = (Configuration) dataObject.getSessionAttribute(Configuration.SESSION_ATTRIBUTE);
		dataObject.addUIObject(new RedirectAction(configuration.getMainAdapter(), null));
	}

	protected void customize(LoginPanel loginPanel) throws Exception {
	}

	protected void validateCustomFields() throws Exception {
	}

	protected boolean isValidUserPasswordCombination(String user, String password) throws Exception {
		return true;
	}

	protected boolean isValidUser(String user) throws Exception {
		return true;
	}

	protected void completeLogin(String user) throws Exception {
	}
}
