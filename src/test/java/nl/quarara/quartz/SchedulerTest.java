/*
 * Checks QuartzHelper's job handling for schedule headers, and an actual trigger firing, with the
 * fixture prefix TRFQZ. The first test counts jobs in the DEFAULT group of the scheduler from
 * StdSchedulerFactory, by the QZ_SCHEDHDR_ID entry in each job's data map, while the same header
 * is added, changed and removed. The second test starts scheduling through
 * StartStopServlet.settingsValid and polls the log of the linked schedule. It stops the scheduler
 * in a finally block, then checks the logs, the state and the warehouse rows.
 */
package nl.quarara.quartz;

import static nl.quarara.dwh.transfer.TransferFixture.header;
import static nl.quarara.dwh.transfer.TransferFixture.log;
import static nl.quarara.dwh.transfer.TransferFixture.schedule;
import static nl.quarara.dwh.transfer.TransferFixture.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.session.StartStopServlet;
import nl.quarara.dwh.transfer.TransferFixture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The schedules' Quartz jobs: added, replaced and removed with their schedule, their next run,
 * and the automatic run by QuartzJob when the trigger fires.
 */
public class SchedulerTest {
	private static final String P = "TRFQZ";

	@BeforeClass
	public static void definitions() throws Exception {
		TransferFixture.use(P);
	}

	private static int jobsOf(int scheduleId) throws Exception {
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		int jobs = 0;
		for (String name : scheduler.getJobNames("DEFAULT")) {
			// Counts only jobs whose data map names this schedule, so a job that replaces another
			// still counts once.
			jobs += scheduler.getJobDetail(name, "DEFAULT").getJobDataMap().getInt("QZ_SCHEDHDR_ID") == scheduleId ? 1 : 0;
		}
		return jobs;
	}

	private static int hourOfNextRun(ScheduleHeader header) throws Exception {
		Calendar next = Calendar.getInstance();
		next.setTime(QuartzHelper.getNextRun(header));
		// Packs the time as hour times 100 plus minutes: 12:00 gives 1200, and 6:30 gives 630.
		return next.get(Calendar.HOUR_OF_DAY) * 100 + next.get(Calendar.MINUTE);
	}

	@Test
	public void jobIsAddedReplacedAndRemovedWithItsSchedule() throws Exception {
		ScheduleHeader header = header(1, "0 0 12 * * ?");
		QuartzHelper.addJob(header);
		assertEquals(1200, hourOfNextRun(header));
		header.setCron("0 30 6 * * ?");
		header.setDescription("Renamed");
		QuartzHelper.addJob(header);
		assertEquals(630, hourOfNextRun(header));
		assertEquals(1, jobsOf(1));
		header.setCron("#@#LINKED_TO#@#2");
		QuartzHelper.addJob(header);
		// A linked cron value has no time of its own, so there is no next run.
		assertNull(QuartzHelper.getNextRun(header));
		header.setCron("0 0 12 * * ?");
		QuartzHelper.addJob(header);
		QuartzHelper.removeJob(header);
		assertEquals(0, jobsOf(1));
		assertNull(QuartzHelper.getFireTime(header));
	}

	@Test
	public void triggerRunsTheScheduleAndItsLinkedOneWithTheFireTime() throws Exception {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.SECOND, 5);
		// The fields are seconds, minutes, hours, day, month (Calendar counts months from 0, hence
		// the +1), "?" for the weekday, and the year. Together they fire once, about five seconds
		// from now.
		schedule(3, P, String.format("%d %d %d %d %d ? %d", at.get(Calendar.SECOND), at.get(Calendar.MINUTE), at.get(Calendar.HOUR_OF_DAY),
				at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.MONTH) + 1, at.get(Calendar.YEAR)));
		header(4, "#@#LINKED_TO#@#3");
		assertTrue(StartStopServlet.settingsValid(true));
		try {
			// Polls at most 150 times 200 ms, about 30 seconds, until schedule 4 has logged at
			// least three lines.
			for (int i = 0; i < 150 && log(P, 4).size() < 3; i++) {
				Thread.sleep(200);
			}
		} finally {
			QuartzHelper.stopScheduler();
		}
		List<String> log = log(P, 3);
		// The start line is the line after the first separator.
		String started = log.get(log.indexOf("+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+") + 1);
		// An automatic start shows the fire time in parentheses, ending with the year.
		assertTrue(started, started.matches("Opbouwen/Aanvullen 3 - Schedule 3 automatisch \\(.* " + at.get(Calendar.YEAR) + "\\) GESTART"));
		assertTrue(log.contains("Opbouwen/Aanvullen Schedule 3 GEREED"));
		// The linked schedule logs the same start line with its own numbers, so it carries the
		// same fire time.
		assertTrue(log(P, 4).contains(started.replace("3 - Schedule 3", "4 - Schedule 4")));
		assertEquals("", strings("SELECT STATE FROM " + P + "DB.SCHEDHDR WHERE SCHEDID = 3").get(0).trim());
		assertEquals(2, strings("SELECT ORDNR FROM " + P + "DWH.ORDSUM").size());
		assertFalse(log.contains("(null)"));
	}
}
