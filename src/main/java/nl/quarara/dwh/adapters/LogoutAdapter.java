package nl.quarara.dwh.adapters;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.RedirectAction;

/**
 * Sign off, offered by the menu when the session has the "SingleSigOn" attribute.
 */
public class LogoutAdapter extends Adapter {

	private static final long serialVersionUID = 1L;

	public static final String PAGE = LogoutAdapter.class.getName();

	public LogoutAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		setHidden(true);
	}

	/**
	 * Processes are killed, the user is unregistered and signed off from the system, and the login
	 * screen is shown. As in LoginAdapter.newLogin, a failing logout is ignored.
	 */
	public DataObject logout(DataObject dataObject) throws Exception {
		dataObject.killAllProcesses();
		ActiveUsers.removeUser(dataObject);
		LoginHelper loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
		if (loginHelper != null) {
			try {
				loginHelper.logout();
			} catch (Exception e) {
				//Can't log off, never mind
			}
		}
		dataObject.removeSessionAttribute(LoginHelper.LOGINHELPER);
		dataObject.addUIObject(new RedirectAction(LoginAdapter.class.getName(), "main"));
		return dataObject;
	}
}
