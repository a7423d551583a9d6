/*
 * Signs on a user with LoginHelper and stores it in an EspClient session under
 * LoginHelper.LOGINHELPER. It then ends that session through SessionListener.
 */
package nl.quarara.dwh.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.Test;

/** When the container ends a signed-on session, the user's IBM i connection is given back. */
public class SessionListenerTest {

	@Test
	public void endedSessionGivesItsConnectionBack() throws Exception {
		HostFixture.addProfile("SESSUSR", "Secret1", "Session test user");
		LoginHelper loginHelper = new LoginHelper("session-1", HostFixture.SYSTEM, "sessusr", "Secret1", "DWHLIB");
		// A null result from login means the sign-on worked.
		assertNull(loginHelper.login());
		HttpSession session = new EspClient().session();
		session.setAttribute(LoginHelper.LOGINHELPER, loginHelper);

		// After sessionDestroyed, getAs400 must fail with "connection_lost", which shows the
		// connection was given up.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(session));
		try {
			loginHelper.getAs400();
			fail("connection_lost expected");
		} catch (RuntimeException e) {
			assertEquals("connection_lost", e.getMessage());
		}
	}
}
