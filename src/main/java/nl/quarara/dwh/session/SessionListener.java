/*
 * Logs the session lifecycle and, when a session ends, closes the AS400 connection of the
 * LoginHelper stored in that session. sessionCreated does its work only when debug logging is on,
 * listing the jar names in WEB-INF/lib. sessionDestroyed reads the LoginHelper stored under
 * LoginHelper.LOGINHELPER and disconnects its services before logging out.
 */
package nl.quarara.dwh.session;

import java.io.File;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import com.ibm.as400.access.AS400;

import nl.quarara.dwh.LoginHelper;
import nl.quarara.jeelog.Log;

public class SessionListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {

		if (Log.debug()) {
			HttpSession session = se.getSession();
			StringBuffer sb = new StringBuffer();

			File[] libraries = new File(session.getServletContext().getRealPath("/WEB-INF/lib")).listFiles();
			for (int j = 0; j < libraries.length; j++) {
				sb.append(libraries[j].getName()).append(';');
			}
			// Produces one line such as "classpath: a.jar;b.jar;", with a trailing semicolon after
			// the last name.
			Log.debug("classpath: " + sb.toString());

			Log.debug("session created: " + se.getSession().getId());
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {

		HttpSession session = se.getSession();

		LoginHelper loginHelper = (LoginHelper) session.getAttribute(LoginHelper.LOGINHELPER);
		try {
			if (loginHelper != null && loginHelper.getAs400() != null) {
				// The command and database services are closed one by one, then
				// disconnectAllServices closes any that remain, and logout runs last.
				loginHelper.getAs400().disconnectService(AS400.COMMAND);
				loginHelper.getAs400().disconnectService(AS400.DATABASE);
				loginHelper.getAs400().disconnectAllServices();
				loginHelper.logout();
			}
		} catch (Exception ex) {
		}
		// Exceptions from disconnecting are swallowed, so this message is still logged for every
		// destroyed session.
		Log.debug("session destroyed: " + se.getSession().getId());
	}
}
