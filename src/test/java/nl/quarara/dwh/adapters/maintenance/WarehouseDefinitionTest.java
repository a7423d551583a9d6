/*
 * Tests the Definition screen of a warehouse and its Variables screen through the browser. The
 * class-level setup puts two applications, their level 1403001, a warehouse and one Fill section
 * each into one database. Each test then goes through definition() to the signed-on schedules
 * page, the Warehouses list, the application's row and the Definition of level 2014.03.001. All
 * tests share that database, so what one test saves is still there for the tests after it.
 */
package nl.quarara.dwh.adapters.maintenance;

import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.row;
import static nl.quarara.dwh.adapters.maintenance.MaintenanceFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.boadapters.VariableBO;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.BeforeClass;
import org.junit.Test;

/** Definition and Variables of a warehouse (Maintenance > Warehouses, a row, Definition). */
public class WarehouseDefinitionTest {

	@BeforeClass
	public static void warehouses() throws Exception {
		// Every later fixture call stores into the database chosen here, so this call must come
		// first.
		MaintenanceFixture.database("MNTDEF");
		MaintenanceFixture.application("FIS", false, false);
		// FMS is the only application here created with its system-value flag set; the second test
		// relies on that difference from FIS.
		MaintenanceFixture.application("FMS", false, true);
		MaintenanceFixture.level("FIS", "1403001");
		MaintenanceFixture.level("FMS", "1403001");
		MaintenanceFixture.warehouse("FIS", "1403001", "WHFIS", 3);
		MaintenanceFixture.warehouse("FMS", "1403001", "WHFMS", 1);
		// This command names {DWHLIB}, {DTALIB} and {YEAR}; the Generate step in the variables
		// test expects only YEAR from them.
		MaintenanceFixture.section("FIS", "1403001", "F", 1, "INSERT INTO {DWHLIB}.X SELECT * FROM {DTALIB}.CUST WHERE YEAR = {YEAR}");
		MaintenanceFixture.section("FMS", "1403001", "F", 1, "INSERT INTO {DWHLIB}.Y VALUES (1)");
	}

	/**
	 * The level is stored as 1403001, but the list labels the row 2014.03.001, so the row is
	 * ticked by that text.
	 */
	private static EspClient definition(String application) throws Exception {
		EspClient client = MaintenanceFixture.signedOn();
		client.click("MenuItem.Warehouses");
		client.click(application);
		client.check("2014.03.001", true).click("Label.Definition");
		return client;
	}

	/** The text area of the page (it has no label). */
	private static String textArea(String html) {
		// The leading greedy .* makes the capture the name of the last textarea on the page; for a
		// page with <textarea name="cmd"> the result is "cmd". A page without a textarea comes
		// back unchanged.
		return html.replaceAll("(?s).*<textarea name=\"([^\"]*)\".*", "$1");
	}

	@Test
	public void sectionsFileNamesAndCreateScript() throws Exception {
		EspClient client = definition("FIS");
		String page = client.html();
		// The definition opens with its level shown read-only.
		assertTrue(page, page.contains(text("Title.WarehouseDefinition")) && page.contains("value=\"2014.03.001\" readonly"));
		// The create script typed here is only asserted at the end, after the definition's own OK,
		// as the command of section C0.
		client.fill(textArea(page), "CREATE TABLE {DWHLIB}.X (A INT)");

		client.click("Label.Fill");
		page = client.check("section F1", true).click("Button.Edit");
		assertTrue(page, page.contains("value=\"section F1\"") && page.contains("WHERE YEAR = {YEAR}</textarea>"));
		client.click("Label.file-names");
		client.click("New");
		// A file name added in the section's file-names tab shows up as a row with its
		// description.
		page = client.fill("Label.file-name", "CUST").fill("File description", "Customers").click("Button.OK");
		assertTrue(page, row(page, "CUST") && page.contains("<td>Customers</td>"));
		client.click("New");
		// A second CUST for the same section is refused with the duplicate_key text; Cancel then
		// returns to the section's edit form.
		page = client.fill("Label.file-name", "CUST").click("Button.OK");
		assertTrue(page, page.contains(text("duplicate_key")));
		client.click("Button.Cancel");
		page = client.fill(text("Label.section-description"), "Customers of the year").click("Button.OK");
		assertTrue(page, row(page, "Customers of the year"));

		client.click("Label.DeleteDef");
		client.click("New");
		page = client.fill(text("Label.section-description"), "Wipe").click("Button.OK");
		assertTrue(page, row(page, "Wipe"));
		// The new Delete section is already stored as action D, number 1, before the definition
		// itself is confirmed.
		assertEquals("Wipe", WarehouseSectionBO.getOrCreate("FIS", "1403001", "D", 1).getSectionDescription());

		page = client.click("Button.OK");
		assertTrue(page, page.contains(text("Title.Warehouses")));
		assertEquals("CREATE TABLE {DWHLIB}.X (A INT)", WarehouseSectionBO.getOrCreate("FIS", "1403001", "C", 0).getCommand());
		// The warehouse was created with version 3 and is expected at -3 after this save.
		assertEquals("marked changed since its export", -3, WarehouseBO.get("FIS", "1403001").getVersion());
	}

	@Test
	public void fileNamesOfASystemApplicationOnlyOnTheDevelopmentMachine() throws Exception {
		EspClient client = definition("FMS");
		client.click("Label.Fill");
		String page = client.check("section F1", true).click("Button.Edit");
		// For FMS the section form offers the SQL command tab but no file-names tab.
		assertTrue(page, page.contains(">" + text("Label.sql-command") + "</button>"));
		assertFalse(page, page.contains(">" + text("Label.file-names") + "</button>"));
		client.click("Button.Cancel");
		page = client.click("Button.Back");
		// Back leaves the definition without saving and returns to the Warehouses list with the
		// level still listed.
		assertTrue(page, page.contains(text("Title.Warehouses")) && row(page, "2014.03.001"));
	}

	@Test
	public void variablesOfTheDefinition() throws Exception {
		EspClient client = definition("FIS");
		String page = client.click("Label.Variables");
		// The Variables screen shows the application id read-only.
		assertTrue(page, page.contains(text("Title.Variables")) && page.contains("value=\"FIS\" readonly"));
		page = client.click("Button.Generate");
		// Of the names in braces in FIS's commands, only YEAR becomes a variable row.
		assertTrue(page, row(page, "YEAR") && !row(page, "DWHLIB") && !row(page, "DTALIB"));
		// Splitting on n occurrences gives n+1 parts, so this counts exactly one esp-window on the
		// page.
		assertEquals(1, page.split("class=\"esp-window\"").length - 1);

		client.click("New");
		// A length of 1000 is rejected by the 1 to 999 range check.
		page = client.fill("Label.variable-id", "LIMIT").fill("Label.length", "1000").click("Button.OK");
		assertTrue(page, page.contains(text("value_between_1_999")));
		page = client.fill("Label.length", "5").check("Label.mandatory", true).click("Button.OK");
		// Ticking mandatory without a default value gives this error; adding the default 100 then
		// lets LIMIT be saved.
		assertTrue(page, page.contains(text("mandatory_field_if_checked")));
		page = client.fill("Label.default-value", "100").click("Button.OK");
		assertTrue(page, row(page, "LIMIT"));

		client.click("New");
		page = client.fill("Label.variable-id", "FLAG").fill("Label.Type", "B").fill("Label.length", "").click("Button.OK");
		assertTrue(page, row(page, "FLAG"));
		VariableDefinition flag = VariableBO.getOrCreate("FIS", "FLAG");
		assertEquals("B", flag.getType());
		// The length was left blank for type B, yet 5 is stored.
		assertEquals(5, flag.getLength());

		// The fields a Yes/No variable hides follow the type of the variable shown next.
		client.click("New");
		page = client.fill("Label.variable-id", "NAME").fill("Label.length", "20").click("Button.OK");
		assertTrue(page, row(page, "NAME"));
		page = client.check("FLAG", true).click("Button.Edit");
		// Editing the Yes/No variable FLAG shows no length field.
		assertFalse(page, page.contains(">" + text("Label.length") + "</label>"));
		client.click("Button.Cancel");
		client.check("FLAG", false).check("LIMIT", true).click("Button.Edit");
		page = client.fill("Label.description", "Upper limit").fill("Label.length", "6").click("Button.OK");
		assertTrue(page, page.contains("<td>Upper limit</td>"));
		// The edit of LIMIT is stored at once, with length 6 instead of 5.
		assertEquals(6, VariableBO.getOrCreate("FIS", "LIMIT").getLength());
		page = client.check("LIMIT", false).check("FLAG", true).click("Button.Delete");
		assertFalse(page, row(page, "FLAG"));

		page = client.click("Button.Back");
		assertTrue(page, page.contains(text("Title.WarehouseDefinition")));
	}

	@Test
	public void yesNoVariableAfterMandatoryWasTicked() throws Exception {
		EspClient client = definition("FIS");
		client.click("Label.Variables");
		client.click("New");
		client.fill("Label.variable-id", "READY").check("Label.mandatory", true).fill("Label.Type", "B").submit();
		String page = client.click("Button.OK");
		assertTrue(page, row(page, "READY"));
	}
}
