/*
 * Tests the Warehouses list of the Maintenance screens on a machine where only applications
 * without licence check are offered. The class setup puts in applications FIS, XYZ (with licence
 * check) and OWN, two levels for FIS, and a schema WHFIS with one table for the Print step. The
 * tests then add, copy, edit, print and delete warehouse definitions through the browser and check
 * the stored sections directly.
 */
package nl.quarara.dwh.adapters.maintenance;

import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.row;
import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.BeforeClass;
import org.junit.Test;

/** Maintenance > Warehouses on an ordinary machine: applications without licence check have full access. */
public class WarehousesTest {

	@BeforeClass
	public static void applications() throws Exception {
		MaintenanceFixture.database("MNTWH");
		MaintenanceFixture.application("FIS", false, false);
		MaintenanceFixture.application("XYZ", true, false);
		MaintenanceFixture.application("OWN", false, false);
		MaintenanceFixture.level("FIS", "1403001");
		MaintenanceFixture.level("FIS", "1404001");
		// Print reads the table layout from this schema; dropping it first lets the setup run
		// again on a database that still holds it.
		HostFixture.execute("DROP SCHEMA IF EXISTS WHFIS CASCADE", "CREATE SCHEMA WHFIS",
				"CREATE TABLE WHFIS.CUSTOMER (CUSTNO NUMERIC(7,0) NOT NULL, NAME CHAR(30), PRIMARY KEY (CUSTNO))");
	}

	@Test
	public void warehousesPerApplication() throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		String page = client.click("MenuItem.Warehouses");
		// The application buttons show FIS and OWN, but not XYZ, the one created with licence
		// check.
		assertTrue(page, page.contains(">FIS</button>") && page.contains(">OWN</button>") && !page.contains(">XYZ</button>"));

		client.click("New");
		page = client.fill("Label.application-d-b-level", "1403001").fill("Label.description", "March").fill("Datawarehouse bibl.", "whfis")
				.click("Button.OK");
		// The library was typed as whfis and is listed as WHFIS.
		assertTrue(page, row(page, "2014.03.001") && page.contains("<td>WHFIS</td>"));
		MaintenanceFixture.section("FIS", "1403001", "C", 0, "CREATE TABLE {DWHLIB}.X (A INT)");
		MaintenanceFixture.section("FIS", "1403001", "F", 1, "INSERT INTO {DWHLIB}.X VALUES (1)");

		page = client.click("New");
		// A New form opens on level 1403001 of the existing definition.
		assertTrue("copies from the highest definition", page.contains("value=\"1403001\" size=\"10\""));
		page = client.fill("Label.application-d-b-level", "1404001").fill("Label.description", "April").fill("Datawarehouse bibl.", "whfis")
				.click("Button.OK");
		assertTrue(page, row(page, "2014.04.001"));
		// The April definition gets both sections of March (C0 and F1), which makes two.
		assertEquals(2, WarehouseSectionBO.findAll("FIS", "1404001").size());

		client.click("New");
		page = client.fill("Label.application-d-b-level", "1403001").fill("Datawarehouse bibl.", "whfis").click("Button.OK");
		// Adding level 1403001 again is refused with the duplicate_key text.
		assertTrue(page, page.contains(text("duplicate_key")));
		client.click("Button.Cancel");

		client.check("2014.04.001", true).click("Button.Edit");
		page = client.fill("Label.description", "April, fixed").click("Button.OK");
		assertTrue(page, page.contains("<td>April, fixed</td>"));
		page = client.click("New");
		assertFalse("the level is open again after an Edit", page.contains("value=\"\" readonly size=\"10\""));
		// Cuts the level input's block from its opening div through the first </span>; the lazy
		// .*? stops at that first span end.
		String level = page.replaceAll("(?s).*(<div class=\"esp-input[^\"]*\"><label for=\"" + client.inputId("Label.application-d-b-level") + "\".*?</span>).*", "$1");
		// A bare esp-input class and an empty span mean no error mark and no description remain
		// from the refused duplicate or the Edit.
		assertTrue("no mark or description left from the duplicate and the Edit: " + level, level.startsWith("<div class=\"esp-input\">") && level.endsWith("></span>"));
		client.click("Button.Cancel");

		client.check("2014.04.001", false).check("2014.03.001", true).click("Label.Print");
		assertEquals("attachment; filename=\"Datawarehouse.txt\"", client.header("Content-Disposition"));
		String print = new String(client.body());
		// The print lists library WHFIS, the CUSTOMER table and its CUSTNO column, as taken from
		// the schema made in the setup.
		assertTrue(print, print.startsWith("Bibliotheek: WHFIS") && print.contains("Bestandsnaam: CUSTOMER") && print.contains("CUSTNO      1"));

		page = client.check("2014.03.001", false).check("2014.04.001", true).click("Button.Delete");
		assertFalse(page, row(page, "2014.04.001"));
		// Deleting the April definition also removes its copied sections.
		assertEquals(0, WarehouseSectionBO.findAll("FIS", "1404001").size());
	}

	@Test
	public void levelOnlyForTheVendorsApplications() throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		client.click("MenuItem.Warehouses");
		client.click("OWN");
		String page = client.click("New");
		// For OWN the level label carries no mandatory asterisk, and a warehouse is saved with
		// only a description and a library.
		assertFalse(page, page.contains(">" + text("Label.application-d-b-level") + " *</label>"));
		page = client.fill("Label.description", "Own").fill("Datawarehouse bibl.", "whown").click("Button.OK");
		assertTrue(page, page.contains("<td>WHOWN</td>"));
	}
}
