/*
 * Checks Maintenance > Links, where a customer data library is linked to an application. The
 * library must exist and carry a readable level in a FAGVERSLEV data area, and the SQL Server
 * library field appears only while the sql_01_transfer setting is true. The libraries are built
 * once for the class on the host; DTANOLVL deliberately gets no data area.
 */
package nl.quarara.dwh.adapters.maintenance;

import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.row;
import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LibraryHelper;
import nl.quarara.dwh.boadapters.LinkBO;
import nl.quarara.dwh.db.Link;
import nl.quarara.dwh.db.LinkPK;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/** Maintenance > Links: the customer data libraries of each application the licence admits. */
public class LinksTest {

	@BeforeClass
	public static void applicationsAndLibraries() throws Exception {
		MaintenanceFixture.database("MNTLINK");
		MaintenanceFixture.application("FIS", false, false);
		MaintenanceFixture.application("XYZ", true, false);
		MaintenanceFixture.application("OWN", false, false);
		// Dropping first lets createLibrary start from nothing on every run.
		HostFixture.execute("DROP SCHEMA IF EXISTS DTAFIS CASCADE", "DROP SCHEMA IF EXISTS DTAFIS2 CASCADE", "DROP SCHEMA IF EXISTS DTANOLVL CASCADE");
		for (String library : new String[] { "DTAFIS", "DTAFIS2", "DTANOLVL" }) {
			// Each library is created with the text "Data of " plus its name, which the list shows
			// below.
			LibraryHelper.createLibrary(HostFixture.signOn("MAINT").getAs400(), library, "Data of " + library, "P");
		}
		HostFixture.putDataArea("DTAFIS", "FAGVERSLEV", "1403001");
		HostFixture.putDataArea("DTAFIS2", "FAGVERSLEV", "1404001");
	}

	@Test
	public void linksPerApplication() throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		String page = client.click("MenuItem.Links");
		// FIS and OWN get buttons; XYZ gets none.
		assertTrue(page, page.contains(">FIS</button>") && page.contains(">OWN</button>") && !page.contains(">XYZ</button>"));
		assertFalse("no Edit without the SQL Server transfer", page.contains(">" + text("Button.Edit") + "</button>"));

		client.click("New");
		page = client.fill("Label.LinkedDatalib", "nolib").click("Button.OK");
		assertTrue(page, page.contains(text("library_does_not_exist")));
		page = client.fill("Label.LinkedDatalib", "dtanolvl").click("Button.OK");
		// DTANOLVL exists but has no level data area, so it is not a valid data library.
		assertTrue(page, page.contains(text("invalid_datalib")));
		page = client.fill("Label.LinkedDatalib", "dtafis").click("Button.OK");
		// The data area value "1403001" is shown as "2014.03.001" next to the library text.
		assertTrue(page, row(page, "DTAFIS") && page.contains("<td>Data of DTAFIS</td><td>2014.03.001</td>"));

		client.click("New");
		page = client.fill("Label.LinkedDatalib", "dtafis").click("Button.OK");
		// A second link to DTAFIS for the same application is refused.
		assertTrue(page, page.contains(text("link_exists")));
		client.click("Button.Cancel");

		page = client.check("DTAFIS", true).click("Button.Delete");
		assertFalse(page, row(page, "DTAFIS"));
	}

	@Test
	public void sqlServerLibraryWhenTheTransferIsOn() throws Exception {
		List<NameValuePair> settings = PropertiesHelper.getPropertyList("sql_server.properties");
		// Turns the transfer on only for this test; the finally block writes false back even when
		// an assertion fails.
		PropertiesHelper.savePropertyList(with(settings, "true"), "sql_server.properties");
		try {
			EspClient client = MaintenanceFixture.signedOn();
			client.click("MenuItem.Links");
			client.click("New");
			String page = client.fill("Label.LinkedDatalib", "dtafis2").fill("Label.datalib-sql", "FIS2").click("Button.OK");
			assertTrue(page, row(page, "DTAFIS2"));
			client.check("DTAFIS2", true).click("Button.Edit");
			client.fill("Label.datalib-sql", "FISSQL").click("Button.OK");
			assertEquals("FISSQL", link("DTAFIS2").getDatalibSql());
		} finally {
			PropertiesHelper.savePropertyList(with(settings, "false"), "sql_server.properties");
		}
	}

	/**
	 * Changes the sql_01_transfer entry of the list in place and returns the same list; other
	 * entries keep their values.
	 */
	private static List<NameValuePair> with(List<NameValuePair> settings, String transfer) {
		for (NameValuePair pair : settings) {
			if (pair.getName().equals("sql_01_transfer")) {
				pair.setValue(transfer);
			}
		}
		return settings;
	}

	private static Link link(String datalib) throws Exception {
		LinkPK key = new LinkPK();
		key.setApplicationId("FIS");
		key.setDatalib(datalib);
		// The second slot must be empty before the first is cast to Link.
		Object[] found = LinkBO.get(key);
		assertNull(found[1]);
		return (Link) found[0];
	}
}
