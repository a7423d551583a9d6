package nl.quarara.dwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginHelperTest {

	@BeforeClass
	public static void addProfile() throws Exception {
		HostFixture.addProfile("LOGINUSR", "Secret1", "Login test user");
	}

	@Test
	public void signOnSetsUpTheJob() throws Exception {
		LoginHelper loginHelper = new LoginHelper(HostFixture.SYSTEM, "loginusr", "Secret1", "DWHLIB");
		assertNull(loginHelper.login());
		assertEquals("Login test user", loginHelper.getUserDescription());
		String jobLog = loginHelper.getAs400().getJobMessages(new StringBuffer()).toString();
		assertTrue(jobLog, jobLog.contains("Library QGPL added to library list."));
		loginHelper.logout();
	}

	@Test
	public void wrongPassword() {
		assertEquals("Password is incorrect.:LOGINUSR",
				new LoginHelper(HostFixture.SYSTEM, "loginusr", "secret1", "DWHLIB").login());
	}

	@Test
	public void unknownUser() {
		assertEquals("User ID is not known.:NOBODY",
				new LoginHelper(HostFixture.SYSTEM, "nobody", "Secret1", "DWHLIB").login());
	}

	@Test
	public void unknownHost() {
		assertEquals("Unknown system: nosuchhost.invalid",
				new LoginHelper("nosuchhost.invalid", "loginusr", "Secret1", "DWHLIB").login());
	}

	@Test
	public void sessionConnectionIsLostAfterLogout() {
		LoginHelper loginHelper = new LoginHelper("session-1", HostFixture.SYSTEM, "loginusr", "Secret1", "DWHLIB");
		assertNull(loginHelper.login());
		loginHelper.logout();
		try {
			loginHelper.getAs400();
			fail("connection_lost expected");
		} catch (RuntimeException e) {
			assertEquals("connection_lost", e.getMessage());
		}
	}
}
