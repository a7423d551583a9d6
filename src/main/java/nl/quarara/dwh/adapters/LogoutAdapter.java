package nl.quarara.dwh.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;

/**
 * Sign off, offered by the menu when the session has the "SingleSigOn" attribute.
 */
public class LogoutAdapter extends Adapter {

	private static final long serialVersionUID = 6613685264291523316L;

	public LogoutAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		setHidden(true);
	}

	/**
	 * Signs off as the menu's "Sign on again" does: LoginAdapter.newLogin ends the processes, signs
	 * the user off and shows the login screen.
	 */
	public DataObject logout(DataObject dataObject) throws Exception {
		dataObject.addUIObject(new RedirectAction(LoginAdapter.class.getName(), LoginAdapter.NEW_LOGIN));
		return dataObject;
	}
}
