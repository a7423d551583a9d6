/*
 * Exercises the schedules list and its row actions (refresh, new, edit, delete, block, execute
 * now, log) through EspClient, on the SCHJOBS library filled by ScheduleFixture. The library is
 * set up only once for the class, so each test creates schedules under its own ids, 11 to 62.
 * Checks compare the text of a list row, which row builds as its cells joined by "|": id,
 * description, last run, next run and state. They then read the stored rows back through the
 * managers, QueryFactory or QuartzHelper.
 */
package nl.quarara.dwh.adapters.schedule;

import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.DTALIB;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.DWHLIB;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.client;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.find;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.row;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.dwh.db.LogEntryManager;
import nl.quarara.dwh.db.LogEntryManagerFactory;
import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.dwh.db.VariableValuePK;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.quartz.QuartzHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the schedules page (the page every Exit leads to), each through the servlet behind
 * the licence.
 */
public class ScheduleJobsTest {

	/**
	 * Runs once; every test builds on the data it creates.
	 */
	@BeforeClass
	public static void data() throws Exception {
		ScheduleFixture.data("SCHJOBS");
	}

	/**
	 * The date part of the last run shown after an execute now, in the list's dd-MM-yyyy form.
	 */
	private static String today() {
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}

	@Test
	public void listShowsLastRunNextRunAndState() throws Exception {
		// State E is shown as Error. The Quartz job for the 2099 cron gives the next run
		// 01-01-2099 06:30:00.
		ScheduleHeader header = schedule(11, "New year", "0 30 6 1 1 ? 2099", "E");
		header.setLastRuntime(Timestamp.valueOf("2024-03-01 22:15:00"));
		QuartzHelper.addJob(header);
		// Schedule 12 has no last run and state B. Its row shows 01-01-2000 00:00:00 as the last
		// run, an empty next run, and Blocked.
		schedule(12, "Follows", "#@#LINKED_TO#@#11", "B");
		EspClient client = client();
		assertEquals("11|New year|01-03-2024 22:15:00|01-01-2099 06:30:00|Error", row(client.html(), "11"));
		assertEquals("12|Follows|01-01-2000 00:00:00||Blocked", row(client.html(), "12"));
		// The description changes only in the stored header, so the new text appears only after
		// Refresh reloads the list.
		header.setDescription("New year 2099");
		assertTrue(row(client.clickLast("Button.Refresh"), "11").startsWith("11|New year 2099|"));
	}

	@Test
	public void newEditAndDeleteSchedule() throws Exception {
		EspClient client = client();
		client.click("New");
		String weekly = "Weekly fill of the finance warehouse, every Friday";
		client.fill("Label.description", weekly).click("Button.OK");
		// The generated id is taken as the highest scheduleId in the table.
		int id = ((Number) QueryFactory.createFreeQuery(ScheduleHeader.class, "SELECT MAX( scheduleId ) FROM ScheduleHeader ").getResultArray()[0][0]).intValue();
		assertEquals(id + "|" + weekly + "|01-01-2000 00:00:00||Idle", row(client.html(), String.valueOf(id)));

		client.check(String.valueOf(id), true).click("Button.Edit");
		// The two Select all clicks tick the sections of the first tab and of the fill tab; the
		// save stores four details.
		client.click("Select all");
		client.click("Label.SelectionForFill");
		client.click("Select all");
		client.click("Label.Scheduling");
		// Frequency W, time 07:05 and Friday become the cron "0 5 7 ? * FRI": second 0, minute 5,
		// hour 7, no day of month, any month, Friday.
		client.fill("Label.cron", "W").fill("Label.Time", "07:05").check("Label.Friday", true);
		String page = client.click("Button.OK");
		ScheduleHeader header = find(id);
		assertEquals("0 5 7 ? * FRI", header.getCron());
		assertEquals(4, ScheduleDetailManagerFactory.getInstance().getCollection(QueryFactory.create("scheduleId=" + id)).size());
		// The row shows the next run that Quartz computes for the new cron, in the list's format.
		assertTrue(row(page, String.valueOf(id)).contains(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(QuartzHelper.getNextRun(header))));

		// A variable value is added so the test can see the delete remove it together with the
		// details and the Quartz job.
		VariableValueManagerFactory.getInstance().create(id, "EMS", "YEAR", DWHLIB, DTALIB).setValue("2021");
		client.check(String.valueOf(id), true).click("Button.Delete");
		assertFalse(client.html().contains(">" + id + "</label>"));
		assertEquals(0, ScheduleDetailManagerFactory.getInstance().getCollection(QueryFactory.create("scheduleId=" + id)).size());
		assertEquals(0, VariableValueManagerFactory.getInstance().getCollection(QueryFactory.create("scheduleId=" + id)).size());
		// No job remains, so Quartz reports no next run.
		assertNull(QuartzHelper.getNextRun(header));
	}

	@Test
	public void variableValuesOfATickedSection() throws Exception {
		schedule(31, "Values", "", "");
		EspClient client = client();
		client.check("31", true).click("Button.Edit");
		client.click("Label.SelectionForFill");
		client.click("Select all");
		// "exclamation" opens the variable values of the ticked section. The field starts at the
		// definition's default, 2000.
		client.click("exclamation");
		assertTrue(client.html().contains("value=\"2000\""));
		// Saving stores 2024 under the five-part key checked below, and the section's button
		// changes to "tick".
		String page = client.fill("Year", "2024").click("save");
		assertTrue(page.contains(">tick</button>"));
		VariableValuePK key = new VariableValuePK();
		key.setScheduleId(31);
		key.setApplicationId("EMS");
		key.setWarehouseLib(DWHLIB);
		key.setDatalib(DTALIB);
		key.setVariableId("YEAR");
		assertEquals("2024", VariableValueManagerFactory.getInstance().findByPrimaryKey(key).getValue());
		// Reopening through "tick" shows the stored 2024 instead of the default.
		client.click("tick");
		assertTrue(client.html().contains("value=\"2024\""));
	}

	@Test
	public void blockAndUnblock() throws Exception {
		schedule(41, "Blockable", "", "E");
		EspClient client = client();
		// Blocking works as a toggle. On an Error schedule it sets state B; a second press clears
		// the state to "", shown as Idle.
		assertTrue(row(client.check("41", true).clickLast("Label.Blocking"), "41").endsWith("|Blocked"));
		assertEquals("B", find(41).getState());
		assertTrue(row(client.check("41", true).clickLast("Label.Blocking"), "41").endsWith("|Idle"));
		assertEquals("", find(41).getState());
	}

	@Test
	public void executeNowRunsTheScheduleWithTheSessionsSignOn() throws Exception {
		schedule(51, "Run", "", "");
		ScheduleDetailManagerFactory.getInstance().create(51, "EMS", DWHLIB, DTALIB, "F", 1).setSeqNrForExecution(10);
		EspClient client = client();
		// The first run has no value for YEAR, which the command of Fill one uses. The row shows
		// today's last run, no next run, and Error.
		assertTrue(row(client.check("51", true).clickLast("Label.ExecuteNow"), "51").matches("51\\|Run\\|" + today() + " [0-9:]{8}\\|\\|Error"));

		VariableValueManagerFactory.getInstance().create(51, "EMS", "YEAR", DWHLIB, DTALIB).setValue("2024");
		// With YEAR set to 2024, the same run ends Idle.
		assertTrue(row(client.check("51", true).clickLast("Label.ExecuteNow"), "51").endsWith("||Idle"));
	}

	@Test
	public void runLogNewestFirstAndDeleteUntilADate() throws Exception {
		schedule(61, "Logged", "", "");
		schedule(62, "Other", "", "");
		LogEntryManager manager = LogEntryManagerFactory.getInstance();
		manager.create(61, "EMS", DWHLIB, DTALIB, Timestamp.valueOf("2024-01-10 08:00:00")).setMessage("old one");
		manager.create(61, "EMS", DWHLIB, DTALIB, Timestamp.valueOf("2024-01-11 08:00:00")).setMessage("day after");
		manager.create(61, "EMS", DWHLIB, DTALIB, Timestamp.valueOf("2024-01-12 08:00:00")).setMessage("newest");
		EspClient client = client();
		// Log needs exactly one ticked row: none gives "Nothing is selected", and two give "Select
		// only one row".
		assertTrue(client.clickLast("Label.Log").contains("Nothing is selected"));
		assertTrue(client.check("61", true).check("62", true).clickLast("Label.Log").contains("Select only one row"));
		String page = client.check("62", false).clickLast("Label.Log");
		// The entries of schedule 61 are listed newest first.
		assertTrue(page.indexOf("newest") < page.indexOf("day after") && page.indexOf("day after") < page.indexOf("old one"));

		client.click("Button.Delete");
		// Deleting until 2024-01-11 removes the entries of 10 and 11 January, including the 08:00
		// one on the 11th. Only the entry of the 12th remains.
		page = client.fill("Label.DeleteUntil", "2024-01-11").click("OK");
		assertEquals(1, manager.getCollection(QueryFactory.create("scheduleId=61")).size());
		page = client.check("61", true).clickLast("Label.Log");
		assertTrue(page.contains("newest") && !page.contains("day after"));
	}
}
