/*
 * Drives the sign-on screens through EspClient as a browser would: the login checks and licence
 * refusal, the first-run database settings form, the overview and About window, and the two ways
 * of signing off. Each test picks its own database library with DbFixture and its own host
 * profile. Several paths start the Quartz scheduler, which is process-wide, so stopScheduler runs
 * after every test to keep later tests independent.
 */
package nl.quarara.dwh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.adapters.misc.Screens;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.dwh.language.UserContext;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.esp.servlet.ESPServlet;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.quartz.QuartzHelper;

import org.junit.After;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Log in, database settings, overview, about, sign on again and sign off, through the servlet.
 */
public class SignOnScreensTest {

	/** Saved settings and the start both start the scheduler: stop it, as the servlet's destroy does. */
	@After
	public void stopScheduler() throws Exception {
		QuartzHelper.stopScheduler();
	}

	@Test
	public void logInChecksTheUserThenTheLicence() throws Exception {
		// Nothing in this test grants the licence, so a correct password must stop at the licence
		// check rather than reach the overview.
		DbFixture.use("SIGNON");
		HostFixture.addProfile("SIGNUSR", "Secret1", "Sign-on user");
		EspClient client = new EspClient();
		client.get();
		// The user is typed in lower case, but the messages show it upper-cased, as in ":SIGNUSR"
		// and ":NOBODY".
		String page = client.fill("Label.User", "signusr").fill("Label.Password", "wrong").click("Button.OK");
		assertTrue(page, page.contains("Password is incorrect.:SIGNUSR"));
		page = client.fill("Label.User", "nobody").fill("Label.Password", "Secret1").click("Button.OK");
		assertTrue(page, page.contains("User ID is not known.:NOBODY"));
		page = client.fill("Label.User", "signusr").fill("Label.Password", "Secret1").click("Button.OK");
		assertTrue(page, page.contains("No licence for module: DatawarehouseManager"));
		// A licence refusal must not leave the session marked as logged on.
		assertNull(client.session().getAttribute(ESPServlet.LOGGED_ON));

		// Points the database URL at a host that cannot resolve. Clicking OK again then re-submits
		// the form and fails on the system before any licence check.
		DwhDBConfigProperties.setURL("jdbc:as400:nosuchhost.invalid;naming=sql;package library=SIGNON");
		page = client.click("Button.OK");
		assertTrue(page, page.contains("Unknown system: nosuchhost.invalid"));
	}

	@Test
	public void databaseSettingsAreStoredOnlyAfterASignOnWithThem() throws Exception {
		// With these token values in both URL and schema, the first page is the settings form
		// asking for System, User, Password and Library.
		DwhDBConfigProperties.setURL("jdbc:as400:<SYSTEEM>;naming=sql;package library=<BIBLIOTHEEK>");
		DwhDBConfigProperties.setSchema("<BIBLIOTHEEK>");
		// Drops SETLIB so the sign-on starts on a library that does not yet exist.
		HostFixture.execute("DROP SCHEMA IF EXISTS SETLIB CASCADE");
		HostFixture.addProfile("DWHTEST", "Secret1", "Database user");
		EspClient client = new EspClient();
		client.get();
		// A single blank counts as no value for System.
		String page = client.fill("Label.System", " ").click("Button.OK");
		assertTrue(page, page.contains("System: a value is required"));
		page = client.fill("Label.System", "localhost").fill("Label.User", "dwhtest").fill("Label.Password", "wrong")
				.fill("Label.Library", "setlib").click("Button.OK");
		assertTrue(page, page.contains("Password is incorrect.:DWHTEST"));
		// A failed sign-on leaves the stored schema untouched; nothing is saved before the
		// credentials are accepted.
		assertEquals("<BIBLIOTHEEK>", DwhDBConfigProperties.getSchema());

		page = client.fill("Label.Password", "Secret1").click("Button.OK");
		assertTrue(page, page.contains("The settings are saved: ") && page.contains("jsql_config.properties"));
		// The typed "setlib" is stored upper-cased, and the URL is rebuilt from system and
		// library, as in "jdbc:as400:localhost;...;package library=SETLIB".
		assertEquals("SETLIB", DwhDBConfigProperties.getSchema());
		assertEquals("jdbc:as400:localhost;naming=sql;package library=SETLIB", DwhDBConfigProperties.getURL());
		// Saving the settings starts the scheduler, which the @After method stops.
		assertTrue(new StdSchedulerFactory().getScheduler().isStarted());
		client.click("Button.Download");
		assertEquals("attachment; filename=\"jsql_config.properties\"", client.header("Content-Disposition"));
		// The downloaded properties are decoded as ISO-8859-1, the encoding java.util.Properties
		// uses for stored files.
		assertTrue(new String(client.body(), "ISO-8859-1").contains("dwh_db_schema=SETLIB"));
	}

	@Test
	public void overviewAndAboutBehindTheLicence() throws Exception {
		DbFixture.use("OVERVIEW");
		// Runs the servlet's start-up against the OVERVIEW library before the application is
		// created.
		new StartStopServlet().init();
		ApplicationDataBean bean = new ApplicationDataBean();
		bean.setId("FIN");
		bean.setDescriptionShort("Finance");
		bean.setDescription("Finance application");
		ApplicationManagerFactory.getInstance().create(bean);
		// Asks for Dutch, yet the assertion below expects UserContext to report English.
		EspClient client = signedOn("OVERUSR").locale(new Locale("nl", "NL"));

		String page = client.get();
		// The application appears by its short description, with "Not applicable" for its level
		// and "No links".
		assertTrue(page, page.contains("Overview") && page.contains(">Finance<") && page.contains(">Not applicable<")
				&& page.contains(">No links<"));
		assertEquals(Locale.ENGLISH, UserContext.getLocale());

		page = client.click("MenuItem.About");
		assertTrue(page, page.contains(">esp test support<") && page.contains("package library=OVERVIEW"));
		client.click("jobLog");
		assertEquals("attachment; filename=\"JobLog.csv\"", client.header("Content-Disposition"));
		// The job log arrives as a CSV attachment whose UTF-8 text contains QGPL.
		assertTrue(new String(client.body(), "UTF-8").contains("QGPL"));

		page = client.click("Button.Exit");
		assertTrue(page, page.contains(">Schedule entries<"));
		// Exit closes the About window and returns to the schedule entries, so its title is gone
		// from the page.
		assertFalse(page, page.contains("title=\"About\""));
	}

	@Test
	public void signOnAgainAndSignOffShowTheLogin() throws Exception {
		DbFixture.use("SIGNOFF");
		EspClient client = signedOn("OFFUSR");
		client.get();
		String page = client.click("MenuItem.SignonAgain");
		assertTrue(page, page.contains("class=\"esp-login\""));
		assertNull(client.session().getAttribute(ESPServlet.LOGGED_ON));
		assertNull(client.session().getAttribute(LoginHelper.LOGINHELPER));

		client = signedOn("OFFUSR");
		// Sets SingleSigOn before signing off, so the second pass covers that session state. Both
		// passes must end on the login page with LOGGED_ON and LOGINHELPER removed.
		client.session().setAttribute("SingleSigOn", "yes");
		client.get();
		page = client.click("MenuItem.Signoff");
		assertTrue(page, page.contains("class=\"esp-login\""));
		assertNull(client.session().getAttribute(ESPServlet.LOGGED_ON));
		assertNull(client.session().getAttribute(LoginHelper.LOGINHELPER));
	}

	/** Behind the licence as LoginAdapter.isValidUser leaves the session on success. */
	private static EspClient signedOn(String user) throws Exception {
		return Screens.signedOn(HostFixture.signOn(user));
	}
}
