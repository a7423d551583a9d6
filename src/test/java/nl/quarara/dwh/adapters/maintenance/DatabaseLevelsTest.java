/*
 * Checks Maintenance > Applications with the development-machine switch on, where each
 * application's DB levels can be listed, added, edited and deleted. The switch is turned on before
 * the class and off after it so other classes see an ordinary machine. The level test walks FIS
 * and then PRS in one window. The licence test compares the detail fields of PRS and FIS.
 */
package nl.quarara.dwh.adapters.maintenance;

import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.row;
import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Maintenance > Applications on the development machine: the licence fields and the DB levels. */
public class DatabaseLevelsTest {

	@BeforeClass
	public static void developmentMachine() throws Exception {
		MaintenanceFixture.database("MNTLVL");
		MaintenanceFixture.application("FIS", false, true);
		MaintenanceFixture.application("PRS", true, true);
		// Set after the applications are stored and reset in ordinaryMachine; leaving it on would
		// change the screens of other test classes.
		MaintenanceFixture.developmentMachine(true);
	}

	@AfterClass
	public static void ordinaryMachine() throws Exception {
		MaintenanceFixture.developmentMachine(false);
	}

	@Test
	public void levelsOfAnApplication() throws Exception {
		// Stored as "1312001" but listed as "2013.12.001".
		MaintenanceFixture.level("FIS", "1312001");
		// This section of the level must go when the level is deleted below.
		MaintenanceFixture.section("FIS", "1312001", "F", 1, "DELETE FROM {DWHLIB}.X");
		EspClient client = MaintenanceFixture.signedOn();
		client.click("MenuItem.Applications");
		String page = client.check("FIS", true).click("Label.ApplicationDBLevels");
		assertTrue(page, page.contains("value=\"FIS\" readonly") && row(page, "2013.12.001"));

		client.click("New");
		page = client.fill("Label.d-b-level", "14030").click("Button.OK");
		// "14030" does not fit the FIS level format, so the form answers with that application's
		// format message.
		assertTrue(page, page.contains(text("use_format_FIS")));
		// "14.03.001" is accepted and shown as "2014.03.001". It is listed above "2013.12.001", so
		// newer levels come first.
		page = client.fill("Label.d-b-level", "14.03.001").fill("Label.description", "March").click("Button.OK");
		assertTrue(page, row(page, "2014.03.001") && page.indexOf("2014.03.001") < page.indexOf("2013.12.001"));
		client.click("New");
		// "1403001" matches the level just added in dotted form, so it counts as a duplicate.
		page = client.fill("Label.d-b-level", "1403001").click("Button.OK");
		assertTrue(page, page.contains(text("dblevel_exists")));
		client.click("Button.Cancel");

		client.check("2014.03.001", true).click("Button.Edit");
		page = client.fill("Label.description", "March, fixed").click("Button.OK");
		assertTrue(page, page.contains("<td>March, fixed</td>"));

		page = client.check("2014.03.001", false).check("2013.12.001", true).click("Button.Delete");
		assertTrue(page, !row(page, "2013.12.001") && row(page, "2014.03.001"));
		// Deleting level 1312001 also removes its warehouse section.
		assertEquals(0, WarehouseSectionBO.findAll("FIS", "1312001").size());

		page = client.click("Button.Back");
		assertTrue(page, page.contains(text("Label.Applications")) && row(page, "PRS"));
		// the next application's levels, in one window, with its own format
		page = client.check("PRS", true).click("Label.ApplicationDBLevels");
		assertTrue(page, page.contains("value=\"PRS\" readonly") && !row(page, "2014.03.001"));
		// Splitting on the window class gives one piece more than there are windows, so exactly
		// one window is open after switching applications.
		assertEquals(page, 1, page.split("class=\"esp-window\"").length - 1);
		client.click("New");
		// PRS takes the nine-digit "201403001" and shows it as "2014.03.001", the same display as
		// the FIS level.
		page = client.fill("Label.d-b-level", "201403001").click("Button.OK");
		assertTrue(page, row(page, "2014.03.001"));
	}

	@Test
	public void licenceFieldsFollowTheLicenceCheck() throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		client.click("MenuItem.Applications");
		String page = client.check("PRS", true).click("Details");
		// The asterisk marks these PRS fields as required.
		assertTrue(page, page.contains(text("Label.licence-application") + " *") && page.contains(text("Label.CentralLibrary") + " *"));
		client.click("Button.Back");
		page = client.check("PRS", false).check("FIS", true).click("Details");
		// FIS shows the licence-check field but not the licence-application one.
		assertTrue(page, page.contains(text("Label.licence-check")) && !page.contains(text("Label.licence-application")));
	}
}
