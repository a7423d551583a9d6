/*
 * Drives the schedule edit window through an EspClient signed on by ScheduleFixture. Each test
 * first creates its own schedule header and details directly through the managers. All tests share
 * the SCHEDIT library, which is set up once, so each test uses its own schedule ids (71 to 76) to
 * keep its rows apart from the others. Assertions read back the returned page HTML, the stored
 * ScheduleDetail rows through details, or the header through find and QuartzHelper.
 */
package nl.quarara.dwh.adapters.schedule;

import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.DTALIB;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.DWHLIB;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.client;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.find;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.row;
import static nl.quarara.dwh.adapters.schedule.ScheduleFixture.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.dwh.db.ScheduleDetail;
import nl.quarara.dwh.db.ScheduleDetailManager;
import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.quartz.QuartzHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the schedule edit window: the order of the sections, their sequence numbers when
 * saved, the cron of a linked schedule, and no edit or delete while blocked or running.
 */
public class ScheduleEditorTest {

	/**
	 * Runs once before all tests. It drops and refills SCHEDIT with the EMS application, warehouse
	 * and sections that detail and the page rely on.
	 */
	@BeforeClass
	public static void data() throws Exception {
		ScheduleFixture.data("SCHEDIT");
	}

	/**
	 * Stores one ticked section of EMS in the fixture libraries. The seqNr sets its place in the
	 * execution order, so a lower number runs earlier.
	 */
	private static void detail(int id, String action, int section, int seqNr) throws Exception {
		ScheduleDetailManagerFactory.getInstance().create(id, "EMS", DWHLIB, DTALIB, action, section).setSeqNrForExecution(seqNr);
	}

	/** "section:seqNr" of the stored details of an action, in execution order. */
	private static List<String> details(int id, String action) throws Exception {
		ScheduleDetailManager manager = ScheduleDetailManagerFactory.getInstance();
		List<String> result = new ArrayList<String>();
		// Sorting by seqNrForExecution makes the list order the execution order, which the
		// assertions compare as text, for example "[1:10, 2:20]".
		for (Object o : manager.getCollection(QueryFactory.create("scheduleId=" + id + " AND action='" + action + "' ORDER BY seqNrForExecution"))) {
			ScheduleDetail detail = (ScheduleDetail) o;
			result.add(detail.getSection() + ":" + detail.getSeqNrForExecution());
		}
		return result;
	}

	/**
	 * Ticks the schedule's row on a fresh schedules list and presses Edit. The returned client
	 * stays in the editor for the clicks that follow.
	 */
	private static EspClient edit(int id) throws Exception {
		EspClient client = client();
		client.check(String.valueOf(id), true).click("Button.Edit");
		return client;
	}

	@Test
	public void tickedSectionsComeFirstInExecutionOrderThenTheOthersBySection() throws Exception {
		// F/2 gets seqNr 10 and F/1 gets 20, so F/2 runs first. F/3 has no detail, so it is
		// unticked.
		schedule(71, "Ordered", "", "");
		detail(71, "F", 1, 20);
		detail(71, "F", 2, 10);
		String page = edit(71).click("Label.SelectionForFill");
		// Expected page order is "Fill two" (seqNr 10), then "Fill one" (seqNr 20), then the
		// unticked "Fill three".
		int two = page.indexOf("Fill two"), one = page.indexOf("Fill one"), three = page.indexOf("Fill three");
		assertTrue(two < one && one < three);
		// The first ticked section can only move down and the last ticked one only up. Unticked
		// sections get neither button.
		assertTrue(page.substring(two, one).contains(">Down</button>") && !page.substring(two, one).contains(">Up</button>"));
		assertTrue(page.substring(one, three).contains(">Up</button>") && !page.substring(one, three).contains(">Down</button>"));
		assertTrue(!page.substring(three).contains(">Up</button>") && !page.substring(three).contains(">Down</button>"));
	}

	@Test
	public void saveNumbersTheTickedSectionsInStepsOfTenInTheirOrder() throws Exception {
		schedule(72, "Numbered", "", "");
		detail(72, "D", 1, 10);
		detail(72, "F", 1, 20);
		detail(72, "F", 2, 10);
		EspClient client = edit(72);
		client.click("Unselect all");
		client.click("Label.SelectionForFill");
		// Moving Fill two down puts Fill one first. The stored details already show the new order,
		// numbered 10 and 20, before OK is pressed.
		client.click("down");
		assertEquals("[1:10, 2:20]", details(72, "F").toString());
		client.click("Select all");
		// Select all also ticks Fill three, so the save numbers three sections 10, 20 and 30 in
		// page order. Action D, which had a detail before the edit, has none left afterwards.
		client.click("Button.OK");
		assertEquals("[1:10, 2:20, 3:30]", details(72, "F").toString());
		assertEquals("[]", details(72, "D").toString());
	}

	@Test
	public void linkedScheduleStoresTheLinkAndLosesItsOwnJob() throws Exception {
		// Both schedules get a 2099 cron and a Quartz job: the target runs at 05:00 and the
		// follower at 04:00, so their next runs differ.
		QuartzHelper.addJob(schedule(73, "Target", "0 0 5 1 1 ? 2099", ""));
		QuartzHelper.addJob(schedule(74, "Follower", "0 0 4 1 1 ? 2099", ""));
		EspClient client = edit(74);
		client.click("Label.Scheduling");
		// Ticking Link to replaces the cron field with a "..." button for picking the target
		// schedule.
		String page = client.check("Label.LinkTo", true).submit();
		assertTrue(page, page.contains(">...</button>") && !page.contains("Schedule (cron)"));
		client.click("...");
		client.fill("Id", "73").click("Search");
		client.click("Select");
		page = client.click("Button.OK");
		// The link is stored in the cron column as a marker followed by the target id. The
		// follower's own Quartz job is gone, so getNextRun gives null.
		assertEquals("#@#LINKED_TO#@#73", find(74).getCron());
		assertNull(QuartzHelper.getNextRun(find(74)));
		// The follower's row shows the target's next run, 05:00, not its former 04:00.
		assertTrue(row(page, "74").endsWith("|01-01-2099 05:00:00|Idle"));
	}

	@Test
	public void noEditOrDeleteWhileBlockedOrRunning() throws Exception {
		// States "B" and "R" mean blocked and running. The edit of 75 and the delete of 76 are
		// both refused with the same message.
		schedule(75, "Blocked", "", "B");
		schedule(76, "Running", "", "R");
		assertTrue(edit(75).html().contains("This is not allowed for the selected row"));
		EspClient client = client();
		assertTrue(client.check("76", true).click("Button.Delete").contains("This is not allowed for the selected row"));
		// The description can still be read, so schedule 76 was not deleted.
		assertEquals("Running", find(76).getDescription());
	}
}
