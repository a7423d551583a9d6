/*
 * Checks Maintenance > Applications on an ordinary machine. There the list offers only search,
 * details and exit, and licence fields and DB levels stay hidden. The editor's delete rule is
 * called directly, because the screen offers no Delete here.
 */
package nl.quarara.dwh.adapters.maintenance;

import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.row;
import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.ApplicationEditor;
import nl.quarara.dwh.boadapters.ApplicationBO;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.esp.uiobjects.UserErrorMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/** Maintenance > Applications on an ordinary machine, where the licence stand-in refuses DWH/EXT. */
public class ApplicationsTest {

	@BeforeClass
	public static void applications() throws Exception {
		// FIS and XYZ are created once for the whole class in the MNTAPPL library.
		MaintenanceFixture.database("MNTAPPL");
		MaintenanceFixture.application("FIS", false, true);
		MaintenanceFixture.application("XYZ", true, false);
	}

	@Test
	public void listSearchDetailsAndExit() throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		String page = client.click("MenuItem.Applications");
		assertTrue(page, row(page, "FIS") && row(page, "XYZ"));
		// without the DWH/EXT licence the list only shows; no DB levels off the development machine
		for (String action : new String[] { "New", "Button.Edit", "Button.Delete", "Label.ApplicationDBLevels" }) {
			// Each button's label text comes from text(action), so a changed label still matches.
			assertFalse(action, page.contains(">" + text(action) + "</button>"));
		}

		// The lower-case search "xyz" finds XYZ and filters FIS out.
		page = client.fill("Search", "xyz").click("Search");
		assertTrue(page, row(page, "XYZ") && !row(page, "FIS"));

		// check ticks the XYZ row, and Details shows its stored description.
		page = client.check("XYZ", true).click("Details");
		assertTrue(page, page.contains("value=\"XYZ application\""));
		assertFalse("licence fields only on the development machine", page.contains(text("Label.licence-check")));

		page = client.click("Button.Back");
		page = client.click("Button.Exit");
		assertTrue(page, page.contains(text("Label.ScheduleEntries")));
	}

	/** The screen cannot reach Delete without the licence; the editor's own rule, on a stored application. */
	@Test
	public void systemApplicationIsDeletedOnlyOnTheDevelopmentMachine() throws Exception {
		// The last constructor argument decides: with false, deleting the stored FIS must raise a
		// UserErrorMessage.
		ApplicationEditor ordinary = new ApplicationEditor(ApplicationManagerFactory.getInstance(), HostFixture.signOn("MAINT"), false);
		try {
			ordinary.deleteObject(ApplicationBO.get("FIS"));
			fail("deleted");
		} catch (UserErrorMessage e) {
			// The message is the key itself, not a translated text.
			assertEquals("operation_not_allowed_for_systemvalue", e.getMessage());
		}
		MaintenanceFixture.application("SYS", false, true);
		// With true, the same editor removes SYS, which was created with the same flags as FIS.
		new ApplicationEditor(ApplicationManagerFactory.getInstance(), HostFixture.signOn("MAINT"), true).deleteObject(ApplicationBO.get("SYS"));
		assertNull(ApplicationBO.get("SYS"));
	}
}
