/*
 * Tests the job screen on batch jobs of user JOBUSR. Before each test, endOldJobs ends every job
 * JOBUSR still has and signs on a new browser. Each test then starts one job NIGHTLY through
 * submit() and holds, releases or ends it through the screen. The loginHelper field is shared by
 * setup, submit() and the direct ENDJOB commands, so all of them act as the same user.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import nl.quarara.dwh.BatchJobHelper;
import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.adapters.JobAdapter;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.Before;
import org.junit.Test;

/**
 * Batch jobs of JOBUSR, submitted on the stand-in system with SBMJOB (BatchJobHelper.submitJava).
 */
public class JobAdapterTest {

	private LoginHelper loginHelper;
	private EspClient client;

	@Before
	public void endOldJobs() throws Exception {
		loginHelper = HostFixture.signOn("JOBUSR");
		JobList jobList = new JobList(loginHelper.getAs400());
		jobList.setUser("JOBUSR");
		// Ending every listed JOBUSR job leaves only the NIGHTLY job the test itself submits. The
		// command names each job as number/user/name.
		for (Enumeration<Job> jobs = jobList.getJobs(); jobs.hasMoreElements();) {
			Job job = jobs.nextElement();
			BatchJobHelper.runCommand(loginHelper, "ENDJOB JOB(" + job.getNumber() + "/JOBUSR/" + job.getName() + ") OPTION(*IMMED)");
		}
		client = Screens.signedOn(loginHelper);
	}

	@Test
	public void jobIsHeldReleasedAndEndedAfterConfirmation() throws Exception {
		String number = submit();
		String page = client.open(JobAdapter.PAGE);
		assertTrue(page, page.contains(">" + number + "</label>") && page.contains("nl.quarara.dwh.DataTransferrer"));
		// Hold is pressed but left with Back, so the job must still be released.
		client.check(number, true).click("Button.Hold");
		page = client.click("Button.Back");
		assertTrue(page, page.contains("<td>RLS</td>"));
		page = client.check(number, true).click("Button.Hold");
		// The second Hold shows a confirmation listing the job; the job is only held after OK.
		assertTrue(page, page.contains("Hold jobs") && page.contains(number));
		page = client.click("Button.OK");
		assertTrue(page, page.contains("Job " + number + "/JOBUSR/NIGHTLY held by user JOBUSR."));
		assertTrue(page, page.contains("<td>HLD</td>"));
		client.check(number, true).click("Button.Release");
		page = client.click("Button.OK");
		assertTrue(page, page.contains("released by user JOBUSR.") && page.contains("<td>RLS</td>"));
		page = client.check(number, true).click("Button.Delete");
		assertTrue(page, page.contains("Delete jobs"));
		page = client.click("Button.OK");
		assertTrue(page, page.contains("Job " + number + "/JOBUSR/NIGHTLY ended by user JOBUSR."));
		// After Delete and OK the job is ended and its row is gone.
		assertFalse(page, page.contains(">" + number + "</label>"));
	}

	@Test
	public void activeJobIsNotHeld() throws Exception {
		String number = submit();
		// The job's state on the host lives in this properties file; rewriting its status to
		// *ACTIVE makes the screen see a running job.
		File file = new File(HostFixture.folder(), "jobs/" + number + ".properties");
		Properties job = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			job.load(in);
		}
		job.setProperty("status", "*ACTIVE");
		try (OutputStream out = new FileOutputStream(file)) {
			job.store(out, null);
		}
		client.open(JobAdapter.PAGE);
		client.check(number, true).click("Button.Hold");
		String page = client.click("Button.OK");
		// Hold is refused for the active job, and its status stays RLS.
		assertTrue(page, page.contains("The job is active"));
		assertTrue(page, page.contains("<td>RLS</td>"));
	}

	@Test
	public void jobEndedMeanwhileIsNotFound() throws Exception {
		String number = submit();
		client.open(JobAdapter.PAGE);
		client.check(number, true).click("Button.Delete");
		// The job is ended directly between choosing Delete and confirming it, so the OK finds no
		// job.
		BatchJobHelper.runCommand(loginHelper, "ENDJOB JOB(" + number + "/JOBUSR/NIGHTLY) OPTION(*IMMED)");
		String page = client.click("Button.OK");
		assertTrue(page, page.contains("Job " + number + "/JOBUSR/NIGHTLY not found."));
	}

	/** Submits the Java class DataTransferrer as job NIGHTLY; gives its job number. */
	private String submit() throws Exception {
		// The reply's first element holds the job text and the second a message id, which must be
		// CPC1221.
		String[] reply = BatchJobHelper.submitJava(loginHelper, "NIGHTLY", "nl.quarara.dwh.DataTransferrer", new String[0][], null);
		assertEquals("CPC1221", reply[1]);
		// The number lies between "Job " and the first slash: "Job 123456/JOBUSR/NIGHTLY" gives
		// "123456". A reply without a slash makes substring throw.
		return reply[0].substring("Job ".length(), reply[0].indexOf('/'));
	}
}
