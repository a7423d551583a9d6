/*
 * Calls StartStopServlet directly. It runs init with the shipped placeholder settings, init and
 * destroy with settings naming library TRFSSDB, and destroy for its copy of a properties file.
 * DwhDBConfigProperties is static and shared across tests, so the placeholder test saves and
 * restores it in finally. The default Quartz scheduler from StdSchedulerFactory shows whether the
 * servlet started or stopped scheduling.
 */
package nl.quarara.dwh.transfer;

import static nl.quarara.dwh.transfer.TransferFixture.header;
import static nl.quarara.dwh.transfer.TransferFixture.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.quartz.QuartzHelper;

import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Start and stop of the application (StartStopServlet), with the shipped placeholders and with
 * settings naming the stand-in system; the stop's backup of the properties files to /home/u4c.
 */
public class StartStopTest {
	/**
	 * Library prefix; settings makes TRFSSDB the dwh database.
	 */
	private static final String P = "TRFSS";

	@Test
	public void placeholdersAreInvalidAndTheStartGoesOn() throws Exception {
		String[] settings = { DwhDBConfigProperties.getURL(), DwhDBConfigProperties.getSchema(), DwhDBConfigProperties.getUser(),
				DwhDBConfigProperties.getPassword() };
		DwhDBConfigProperties.setURL("jdbc:as400:<SYSTEEM>;naming=sql;package library=<BIBLIOTHEEK>");
		DwhDBConfigProperties.setSchema("<BIBLIOTHEEK>");
		DwhDBConfigProperties.setUser("<GEBRUIKER>");
		DwhDBConfigProperties.setPassword("<WACHTWOORD>");
		try {
			// Placeholder values in angle brackets make the settings invalid, yet getSystem still
			// returns the text taken from the URL.
			assertFalse(StartStopServlet.settingsValid(true));
			assertEquals("<SYSTEEM>", StartStopServlet.getSystem());
			// init does not throw on invalid settings and leaves the scheduler not started.
			new StartStopServlet().init();
			assertFalse(new StdSchedulerFactory().getScheduler().isStarted());
		} finally {
			DwhDBConfigProperties.setURL(settings[0]);
			DwhDBConfigProperties.setSchema(settings[1]);
			DwhDBConfigProperties.setUser(settings[2]);
			DwhDBConfigProperties.setPassword(settings[3]);
		}
	}

	@Test
	public void startCreatesTheTablesAndSchedulesEveryOwnCron() throws Exception {
		TransferFixture.settings(P);
		StartStopServlet servlet = new StartStopServlet();
		servlet.init();
		// The first init created the tables; SCHEDHDR is still empty.
		assertEquals(Arrays.asList("0"), strings("SELECT COUNT(*) FROM " + P + "DB.SCHEDHDR"));
		ScheduleHeader own = header(1, "0 0 12 * * ?");
		ScheduleHeader linked = header(2, "#@#LINKED_TO#@#1");
		ScheduleHeader none = header(3, "");
		// The headers are created after the first init, so a destroy and a second init are needed
		// to schedule them.
		servlet.destroy();
		servlet.init();
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		try {
			assertTrue(scheduler.isStarted());
			assertNotNull(QuartzHelper.getNextRun(own));
			assertNull(QuartzHelper.getNextRun(linked));
			assertNull(QuartzHelper.getNextRun(none));
			// The linked schedule reports its target's next run.
			assertEquals(own.getNextRun(), linked.getNextRun());
		} finally {
			servlet.destroy();
		}
		// destroy shuts the scheduler down.
		assertTrue(scheduler.isShutdown());
	}

	@Test
	public void stopBacksUpThePropertiesFilesOfTheContext() throws Exception {
		TransferFixture.settings(P);
		EspClient client = new EspClient();
		// the login page takes the context (/dwh) and its classes folder
		client.get();
		File file = new File(client.session().getServletContext().getRealPath("/WEB-INF/classes"), "stopbackup.properties");
		File backup = new File("/home/u4c/dwh", file.getName());
		// Written and read back in ISO-8859-1 so the bytes compare exactly.
		Files.write(file.toPath(), "kept=yes\n".getBytes(StandardCharsets.ISO_8859_1));
		try {
			// destroy copies the file from the classes folder to the backup folder under the same
			// name.
			new StartStopServlet().destroy();
			assertEquals("kept=yes\n", new String(Files.readAllBytes(backup.toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			// Both files are removed so later runs start without them.
			file.delete();
			backup.delete();
		}
	}
}
