/*
 * Exercises System files > Export and Import through the servlet as a licensed user on library
 * EXIMDWH. The first test stores one application with a DB level, a warehouse, sections, a file
 * name and a variable, then exports it. It decodes the scrambled file and checks its record
 * layout, changes or removes rows, and imports the same bytes to prove they come back. Other tests
 * feed a hand-built scrambled file that fails part way, reject empty and foreign uploads, and
 * choose a level without its application.
 */
package nl.quarara.dwh.adapters.exim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.ExportProcess;
import nl.quarara.dwh.adapters.ImportProcess;
import nl.quarara.dwh.adapters.ScheduleHeaderAdapter;
import nl.quarara.dwh.adapters.misc.Screens;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.Application;
import nl.quarara.dwh.db.ApplicationDBLevelPK;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.VariableDefinitionPK;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehousePK;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionFileNamePK;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionPK;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.util.Scrambler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System files > Export and Import through the framework servlet, behind the licence, on the dwh
 * database in library EXIMDWH.
 */
public class ExportImportTest {

	/**
	 * A new signed-on client is made before each test by signOn, so no window state carries over
	 * between tests.
	 */
	private EspClient client;

	@BeforeClass
	public static void database() throws Exception {
		DbFixture.use("EXIMDWH");
	}

	@Before
	public void signOn() throws Exception {
		client = Screens.signedOn(HostFixture.signOn("EXIM"));
	}

	@Test
	public void exportedDefinitionIsImportedBack() throws Exception {
		Application application = ApplicationManagerFactory.getInstance().create("EXA");
		application.setDescriptionShort("FIN");
		application.setDescription("Finance");
		application.setCentralLibrary("FINLIB");
		ApplicationDBLevelManagerFactory.getInstance().create("EXA", "0100").setDescription("Level one");
		Warehouse warehouse = WarehouseManagerFactory.getInstance().create("EXA", "0100");
		warehouse.setDescription("Finance warehouse");
		warehouse.setLibrary("FINDWH");
		WarehouseSectionManagerFactory.getInstance().create("EXA", "0100", "C", 0).setCommand("CREATE TABLE {DWHLIB}.T1 (N INT)");
		// This section belongs to level 0200, so exporting level 0100 must leave it out; the
		// expected text has no "DELETE FROM T2".
		WarehouseSectionManagerFactory.getInstance().create("EXA", "0200", "D", 1).setCommand("DELETE FROM T2");
		WarehouseSectionFileNameManagerFactory.getInstance().create("EXA", "0100", "C", 0, "ORDERS").setAppendData(true);
		VariableDefinition year = VariableDefinitionManagerFactory.getInstance().create("EXA", "YEAR");
		year.setDescription("Year");
		year.setType("N");
		year.setLength(4);

		client.open(ExportProcess.getStartPage(), "show");
		client.click("...");
		client.fill("Search", "Finance").click("Search");
		client.click("Select");
		String page = client.click("Button.OK");
		// An application alone is not enough; OK without a DB level reports "Nothing is selected".
		assertTrue(page, page.contains("Nothing is selected"));
		client.fill("Label.application-d-b-level", "0100").click("Button.OK");
		// The name joins the short description "FIN", the level "0100" and a 1 that matches the
		// warehouse version checked below.
		assertEquals("attachment; filename=\"FIN_0100_1.dwh\"", client.header("Content-Disposition"));
		byte[] file = client.body();
		// The download is read as US-ASCII and unscrambled before it is matched.
		String text = Scrambler.unscramble(new String(file, StandardCharsets.US_ASCII));
		// Fields are separated by @F@ and each record ends in @R@, starting with a DWH-SYSTEMFILE
		// header and a run of digits. Empty fields appear as @_@. Braces and parentheses are
		// escaped because this is a regular expression.
		assertTrue(text, text.matches("DWH-SYSTEMFILE@F@\\d+@F@@R@APPLIC@F@EXA@F@Finance@F@FIN@F@false@F@false@F@@_@@F@@_@@F@FINLIB@F@@R@"
				+ "DBLVL@F@EXA@F@0100@F@Level one@F@@R@DWH@F@EXA@F@0100@F@Finance warehouse@F@FINDWH@F@1@F@@R@"
				+ "DWHSEC@F@EXA@F@0100@F@C@F@0@F@@_@@F@CREATE TABLE \\{DWHLIB\\}.T1 \\(N INT\\)@F@@R@"
				+ "DWHSECFIL@F@EXA@F@0100@F@C@F@0@F@ORDERS@F@@_@@F@true@F@@R@VAR@F@EXA@F@YEAR@F@Year@F@N@F@4@F@false@F@@_@@F@@_@@F@@R@"));
		assertEquals(1, WarehouseManagerFactory.getInstance().findByPrimaryKey(warehouseKey()).getVersion());
		// Reopening Export shows the finished message of the last run.
		assertTrue(client.open(ExportProcess.getStartPage(), "show").contains("Exporteren gereed"));

		// Changes and removals made here, after the export, are what the import must undo.
		application.setDescription("Changed");
		WarehouseManagerFactory.getInstance().findByPrimaryKey(warehouseKey()).setLibrary("OTHER");
		WarehouseSectionManagerFactory.getInstance().removeByPrimaryKey(sectionKey());
		WarehouseSectionFileNameManagerFactory.getInstance().removeByPrimaryKey(fileNameKey());
		VariableDefinitionManagerFactory.getInstance().removeByPrimaryKey(variableKey());

		client.open(ImportProcess.getStartPage(), "show");
		// Uploads the exact bytes that were downloaded.
		page = client.upload("Label.ImportFile", "FIN_0100_1.dwh", file).click("Button.OK");
		assertTrue(page, page.contains("Importeren gereed") && page.contains("Schedule entries"));
		assertEquals("Finance", ApplicationManagerFactory.getInstance().findByPrimaryKey("EXA").getDescription());
		assertEquals("FINDWH", WarehouseManagerFactory.getInstance().findByPrimaryKey(warehouseKey()).getLibrary());
		assertEquals("CREATE TABLE {DWHLIB}.T1 (N INT)", WarehouseSectionManagerFactory.getInstance().findByPrimaryKey(sectionKey()).getCommand());
		assertTrue(WarehouseSectionFileNameManagerFactory.getInstance().findByPrimaryKey(fileNameKey()).getAppendData());
		VariableDefinition imported = VariableDefinitionManagerFactory.getInstance().findByPrimaryKey(variableKey());
		// The trailing blank shows the tooltip comes back as an empty string; a null would print
		// "null".
		assertEquals("Year N 4 ", imported.getDescription() + " " + imported.getType() + " " + imported.getLength() + " " + imported.getTooltip());
	}

	@Test
	public void importNeedsAFileThatIsAnExport() throws Exception {
		client.open(ScheduleHeaderAdapter.PAGE, "show");
		client.click("MenuItem.Import");
		String page = client.click("Button.OK");
		assertTrue(page, page.contains("File to import: a value is required"));
		page = client.upload("Label.ImportFile", "notes.txt", "Just some notes".getBytes(StandardCharsets.US_ASCII)).click("Button.OK");
		// A file that does not unscramble into an export is refused, and the message names it.
		assertTrue(page, page.contains("notes.txt") && page.contains("is geen geldig importbestand"));
	}

	/** Blanks, flags and the file date are read; an unknown record is skipped; a bad number ends the import, keeping the records before it. */
	@Test
	public void importReadsFieldsUntilABadOne() throws Exception {
		// The application's description is @_@ and is read as blank; its flags are "TRUE" and
		// "yes". The NOTE record has an unknown type and is skipped. The DWH record has "x" where
		// a number belongs, which ends the import.
		String text = "DWH-SYSTEMFILE@F@129600000@F@@R@APPLIC@F@EXB@F@@_@@F@B@F@TRUE@F@yes@F@@_@@F@@_@@F@@_@@F@@R@NOTE@F@x@F@@R@"
				+ "DBLVL@F@EXB@F@0100@F@Level@F@@R@DWH@F@EXB@F@0100@F@W@F@LIB@F@x@F@@R@";
		client.open(ImportProcess.getStartPage(), "show");
		String page = client.upload("Label.ImportFile", "b.dwh", Scrambler.scramble(text).getBytes(StandardCharsets.US_ASCII)).click("Button.OK");
		// The message carries the NumberFormatException text, with its quotes HTML-escaped as
		// &quot;.
		assertTrue(page, page.contains("Fout bij importeren: For input string: &quot;x&quot;"));
		Application application = ApplicationManagerFactory.getInstance().findByPrimaryKey("EXB");
		// "TRUE" reads as true and "yes" as false. The date 129600000 ms is 36 hours after the
		// epoch, which formats as 1970-01-02 in any zone within 12 hours of UTC.
		assertEquals("|B|true|false|1970-01-02", application.getDescription() + "|" + application.getDescriptionShort() + "|" + application.getSystemValue()
				+ "|" + application.getLicenceCheck() + "|" + new SimpleDateFormat("yyyy-MM-dd").format(application.getSystemfileDate()));
		ApplicationDBLevelPK level = new ApplicationDBLevelPK();
		level.setApplicationId("EXB");
		level.setDBLevel("0100");
		assertEquals("Level", ApplicationDBLevelManagerFactory.getInstance().findByPrimaryKey(level).getDescription());
		// The warehouse record failed, so no warehouse exists, while the records read before it
		// stay stored.
		assertNull(WarehouseBO.get("EXB", "0100"));
		assertFalse(page.contains("Importeren gereed"));
	}

	@Test
	public void levelChosenBeforeTheApplicationAsksForTheApplication() throws Exception {
		// The level exists for EXC although no EXC application was created.
		ApplicationDBLevelManagerFactory.getInstance().create("EXC", "0300").setDescription("Level three");
		client.open(ExportProcess.getStartPage(), "show");
		String page = client.fill("Label.application-d-b-level", "0300").click("Button.OK");
		// Filling the level without first choosing an application gives the same refusal as
		// choosing nothing.
		assertTrue(page, page.contains("Nothing is selected"));
	}

	/**
	 * Each key helper rebuilds the primary key of a row created in
	 * exportedDefinitionIsImportedBack, so the lookups hit those rows.
	 */
	private static WarehousePK warehouseKey() {
		WarehousePK key = new WarehousePK();
		key.setApplicationId("EXA");
		key.setDBLevel("0100");
		return key;
	}

	private static WarehouseSectionPK sectionKey() {
		WarehouseSectionPK key = new WarehouseSectionPK();
		key.setApplicationId("EXA");
		key.setDBLevel("0100");
		key.setAction("C");
		key.setSection(0);
		return key;
	}

	private static WarehouseSectionFileNamePK fileNameKey() {
		WarehouseSectionFileNamePK key = new WarehouseSectionFileNamePK();
		key.setApplicationId("EXA");
		key.setDBLevel("0100");
		key.setAction("C");
		key.setSection(0);
		key.setFileName("ORDERS");
		return key;
	}

	private static VariableDefinitionPK variableKey() {
		VariableDefinitionPK key = new VariableDefinitionPK();
		key.setApplicationId("EXA");
		key.setVariableId("YEAR");
		return key;
	}
}
