/*
 * Tests the list of spooled files reached from the job screen. It puts spool files of two users on
 * the host, signs on as SPLUSR, and checks that only SPLUSR's own files are listed. It also checks
 * that a file added later shows up after Refresh but not after fetching the page again.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.JobAdapter;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.Test;

/**
 * Spooled files of the stand-in system (spool/USER/JOBNUMBER.JOBNAME/FILE.NUMBER in its folder),
 * shown by the Spooled files button of the job screen.
 */
public class SpooledFileAdapterTest {

	@Test
	public void listsTheOwnSpooledFilesAndRefreshes() throws Exception {
		// Only SPLUSR's spool folder is cleared; the OTHERUSR file is written again below.
		Screens.remove("spool/SPLUSR");
		Screens.put("spool/SPLUSR/000101.NIGHTLY/QPRINT.1", "Report of the night");
		Screens.put("spool/OTHERUSR/000102.OTHERJOB/QSYSPRT.1", "Not for this user");
		EspClient client = Screens.signedOn(HostFixture.signOn("SPLUSR"));
		client.open(JobAdapter.PAGE);
		String page = client.click("Button.SpooledFiles");
		assertTrue(page, page.contains("Spooled files"));
		assertTrue(page, page.contains("QPRINT") && page.contains("NIGHTLY") && page.contains("000101"));
		// The other user's job is not listed.
		assertFalse(page, page.contains("OTHERJOB"));
		Screens.put("spool/SPLUSR/000103.WEEKLY/QPRINT.2", "Report of the week");
		// Fetching the page again still shows the list as first built, without WEEKLY; Refresh
		// then adds it.
		assertFalse(client.get().contains("WEEKLY"));
		page = client.click("Button.Refresh");
		assertTrue(page, page.contains("WEEKLY") && page.contains("NIGHTLY"));
	}
}
