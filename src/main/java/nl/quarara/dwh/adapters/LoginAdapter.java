/*
 * Drives the sign-in screen of the datawarehouse application. The constructor prepares the login
 * panel, and main skips the login form when the stored settings are invalid. isValidUser does the
 * real check against the host system. A successful check leaves a LoginHelper and a
 * DwhLicenseChecker in the session, which later screens read under the LoginHelper constants, and
 * registers the user as active. newLogin undoes this: it stops processes, logs out through the
 * stored LoginHelper and redirects back to main.
 */
package nl.quarara.dwh.adapters;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.dwh.Constants;
import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.DwhUserSettings;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.language.UserContext;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.esp.adapter.AbstractLoginAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.RedirectAction;

public class LoginAdapter extends AbstractLoginAdapter {

    private static final long serialVersionUID = 4977076617282872856L;

    /**
     * Matches the name of the newLogin method below.
     */
    public static final String NEW_LOGIN = "newLogin";

    /**
     * Constructor
     *
     * @param dataObject data object
     * @throws Exception exception
     */
    public LoginAdapter(DataObject dataObject) throws Exception {
        super(dataObject);
        UserContext.setLocale(ESPUserContext.getLocale());
        // Cleared on the login screen; MainAdapter sets its own identifying string once a user is
        // logged in.
        dataObject.setApplicationIdentifyingString("");
        showTaskBar(false);
        LoginPanel loginPanel = getLoginPanel();
        loginPanel.setHeader("Title.Login");
        loginPanel.setVersionInfo(Constants.VERSION);
    }

    @Override
    public DataObject main(DataObject dataObject) throws Exception {
        StartStopServlet.setContextName(((HttpDataObject) dataObject).getRequest());
        // With invalid settings the login is marked complete at once and the base class login form
        // is not run.
        if (!StartStopServlet.settingsValid(false)) {
            logonCompleted();
            return dataObject;
        }
        return super.main(dataObject);
    }

    private void removeSessionAttributes(DataObject dataObject) throws Exception {
        dataObject.removeSessionAttribute(LoginHelper.LOGINHELPER);
    }

    /**
     * Credentials are checked here, which is why isValidUserPasswordCombination simply returns
     * true; the user argument is not used, the trimmed field values are read instead.
     */
    protected boolean isValidUser(String user) throws Exception {
        Constants.setClassPath(((HttpDataObject) dataObject).getRequest());
        String espSessionId = ((HttpDataObject) dataObject).getRequest().getSession().getId();
        LoginHelper loginHelper = new LoginHelper(espSessionId, StartStopServlet.getSystem(), getUserField().getValue().trim(),
                getPasswordField().getValue().trim(), StartStopServlet.getLibrary());
        // Stored before login is attempted, so newLogin can find it and log out even when the
        // license check below refuses the user.
        dataObject.setSessionAttribute(LoginHelper.LOGINHELPER, loginHelper);
        // A non-null message means the host login failed; it is shown on the panel and the login
        // is refused.
        String message = loginHelper.login();
        if (message != null) {
            getLoginPanel().setMessage(message);
            return false;
        }
        DwhLicenseChecker licenseChecker = new DwhLicenseChecker(loginHelper.getAs400());
        // The license must pass for DWH/BAS; on success a non-empty message goes to
        // MainAdapter.show through the MESSAGE session key, where it appears as an error unless an
        // ALERT type is set.
        LicenseChecker.Result r = licenseChecker.validateLicense("DWH", "BAS");

        message = r.getMessage();
        if (r.isOk()) {
            if (message != null && message.trim().length() > 0) {
                setSessionAttribute("MESSAGE", message);
            }
            // MainAdapter reads this checker to decide, per application, whether a license was
            // found.
            setSessionAttribute(LoginHelper.LICENSECHECKER, licenseChecker);
            ESPSessionContext.setSettingStore(new DwhUserSettings(getUserField().getValue().trim(), null));
            // Registers the session in ActiveUsers; newLogin removes it again.
            ActiveUsers.addUser(getUserField().getValue(), loginHelper.getUserDescription(), dataObject);
            return true;
        } else {
            getLoginPanel().setMessage(message);
            return false;
        }
    }

    public DataObject newLogin(DataObject dataObject) throws Exception {
        // Processes are stopped and the user unregistered before the host logout; a failing logout
        // is ignored so the redirect to main still happens.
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
        removeSessionAttributes(dataObject);
        dataObject.addUIObject(new RedirectAction(this, "main"));
        return dataObject;
    }

    protected void customize(LoginPanel loginPanel) throws Exception {
        getUserField().setMandatory(true);
        getPasswordField().setMandatory(true);
    }

    protected boolean isValidUserPasswordCombination(String user, String password) throws Exception {
        return true;
    }

    protected void completeLogin(String user) throws Exception {
        //Niet in gebruik
    }

    protected void validateCustomFields() throws Exception {
        // Niet in gebruik
    }

}
