/*
 * Tests the log-file screen on a log file and a folder of old logs in the application's log
 * folder. The class setup gives database settings and runs StartStopServlet.init, which sets the
 * folder that Log.getLogFolder returns. Before each test that folder gets a fresh 0-misc.log and a
 * 0-misc-archive folder holding old.log, and a browser is signed on. The tests download, open and
 * delete these entries.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.LogFileAdapter;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.jeelog.Log;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log folder (WebSphereHelper's, taken by StartStopServlet at the start) with a log file and a
 * folder of old logs.
 */
public class LogFileAdapterTest {

	private File log;
	private File archive;
	private EspClient client;

	/** The application's start on fresh settings, which takes the log folder. */
	@BeforeClass
	public static void start() throws Exception {
		// The settings are given before init runs.
		DwhDBConfigProperties.setURL("jdbc:as400:<SYSTEEM>;naming=sql;package library=<BIBLIOTHEEK>");
		DwhDBConfigProperties.setSchema("<BIBLIOTHEEK>");
		DwhDBConfigProperties.setUser("<GEBRUIKER>");
		DwhDBConfigProperties.setPassword("<WACHTWOORD>");
		new StartStopServlet().init();
	}

	@Before
	public void putLogs() throws Exception {
		log = new File(Log.getLogFolder(), "0-misc.log");
		archive = new File(Log.getLogFolder(), "0-misc-archive");
		// The archive is deleted with its contents and made again, so it holds only the old.log
		// written below.
		Screens.delete(archive);
		archive.mkdirs();
		Files.write(log.toPath(), "line 1\nline 2\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(archive, "old.log").toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		client = Screens.signedOn(HostFixture.signOn("LOGUSR"));
	}

	@Test
	public void logIsDownloadedAndFolderOpened() throws Exception {
		String page = client.open(LogFileAdapter.PAGE);
		// The list also shows dwh.log, a log present in the folder besides the two written here.
		assertTrue(page, page.contains("Log files") && page.contains("0-misc.log") && page.contains("dwh.log"));
		client.click("Button.Download");
		assertEquals("attachment; filename=\"0-misc.log\"", client.header("Content-Disposition"));
		// The download carries exactly the bytes written in the setup.
		assertEquals("line 1\nline 2\n", new String(client.body(), StandardCharsets.UTF_8));
		// Open is clicked on a freshly fetched page, not on the download.
		client.get();
		page = client.click("Button.Open");
		// Opening the folder lists only its own contents, without the top-level logs.
		assertTrue(page, page.contains("Log files - 0-misc-archive") && page.contains("old.log"));
		assertFalse(page, page.contains("dwh.log"));
		page = client.click("Button.Back");
		assertTrue(page, page.contains("dwh.log") && page.contains("0-misc-archive"));
	}

	@Test
	public void deletionAfterConfirmationReportsWhatFailed() throws Exception {
		client.open(LogFileAdapter.PAGE);
		String page = client.check("0-misc.log", true).check("0-misc-archive", true).click("Button.Delete");
		assertTrue(page, page.contains("Delete log files") && page.contains("0-misc.log"));
		page = client.click("Button.OK");
		// The archive folder cannot be deleted and is reported by name, while the log file is
		// deleted and drops off the list.
		assertTrue(page, page.contains("0-misc-archive Deletion failed"));
		assertFalse(page, page.contains("0-misc.log"));
		assertFalse(log.exists());
		assertTrue(archive.exists());
	}

	@Test
	public void backOnTheConfirmationKeepsTheFiles() throws Exception {
		client.open(LogFileAdapter.PAGE);
		client.check("0-misc.log", true).click("Button.Delete");
		String page = client.click("Button.Back");
		// Back on the confirmation returns to the list with the file kept.
		assertTrue(page, page.contains("Log files") && page.contains("0-misc.log") && !page.contains("Delete log files"));
		assertTrue(log.exists());
	}
}
