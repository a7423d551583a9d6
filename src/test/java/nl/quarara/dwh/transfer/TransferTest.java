/*
 * Runs schedules by hand through ScheduleHeader.run, with the fixture's tables under the prefix
 * TRFTR. Each test checks the outcome in up to three places: the STATE column of the schedule
 * header table, the log lines read back per schedule id, and the warehouse tables or catalog
 * views. The class setup selects the prefix in the fixture and logs on one LoginHelper, which
 * every test passes to run. Each test uses its own schedule ids, so log lines and states of
 * different tests never mix.
 */
package nl.quarara.dwh.transfer;

import static nl.quarara.dwh.transfer.TransferFixture.detail;
import static nl.quarara.dwh.transfer.TransferFixture.header;
import static nl.quarara.dwh.transfer.TransferFixture.log;
import static nl.quarara.dwh.transfer.TransferFixture.schedule;
import static nl.quarara.dwh.transfer.TransferFixture.section;
import static nl.quarara.dwh.transfer.TransferFixture.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LogFileHelper;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.boadapters.WarehouseBO;
import nl.quarara.dwh.db.LinkDataBean;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data transfer of a schedule run by hand (ScheduleHeader.run): its steps, its checks and
 * its error paths, and the copy to SQL Server.
 */
public class TransferTest {
	/**
	 * Prefix of every schema the tests touch: the fixture database (P + "DB"), the warehouse (P +
	 * "DWH") and source libraries such as P + "DTA".
	 */
	private static final String P = "TRFTR";
	private static LoginHelper loginHelper;

	@BeforeClass
	public static void definitions() throws Exception {
		// The prefix must be chosen before the login, because the login names the P + "DB"
		// library.
		TransferFixture.use(P);
		loginHelper = new LoginHelper(HostFixture.SYSTEM, TransferFixture.USER, TransferFixture.PASSWORD, P + "DB");
		// A null result from login counts as success here, so any other result stops the whole
		// class.
		assertEquals(null, loginHelper.login());
	}

	private static String state(int id) throws Exception {
		// The value is trimmed so that it compares directly with "", "B", "R" or "E". get(0)
		// expects the row for the id to exist.
		return strings("SELECT STATE FROM " + P + "DB.SCHEDHDR WHERE SCHEDID = " + id).get(0).trim();
	}

	/** The log line of the abnormal end: other lines of the run may carry the same millisecond. */
	private static String endMessage(int id) throws Exception {
		// Only the first matching line is returned. A run without an abnormal end gives null,
		// which detailWithoutLinkStillChecksTheDetailsAfterIt relies on.
		for (String message : log(P, id)) {
			if (message.contains(" abnormaal beëindigd")) {
				return message;
			}
		}
		return null;
	}

	@Test
	public void runCreatesTheWarehouseThenWipesAndFillsIt() throws Exception {
		// Dropping the warehouse schema makes the first run create it.
		HostFixture.execute("DROP SCHEMA IF EXISTS " + P + "DWH CASCADE");
		ScheduleHeader first = schedule(1, P, "");
		// The cron value links schedule 2 to schedule 1, so running 1 also runs 2.
		header(2, "#@#LINKED_TO#@#1");
		first.run(loginHelper, true);
		// the second run finds the library; the wipe before the fill keeps the rows once
		first.run(loginHelper, true);
		// Two runs that each fill the table still leave exactly the rows 2 and 3, so each run
		// wiped the table before filling it again.
		assertEquals(Arrays.asList("2", "3"), strings("SELECT ORDNR FROM " + P + "DWH.ORDSUM ORDER BY ORDNR"));
		assertEquals("", state(1));
		// The last runtime must fall within the past minute, so the run recorded itself.
		assertTrue(first.getLastRuntime().getTime() > System.currentTimeMillis() - 60000);
		String section = "EMS-datawarehouse " + P + "DWH, sectie <";
		List<String> log = log(P, 1);
		assertTrue(log.containsAll(Arrays.asList("Opbouwen/Aanvullen 1 - Schedule 1 handmatig GESTART",
				"Creëren datawarehouse " + P + "DWH - Start", "Creëren datawarehouse " + P + "DWH - Gereed",
				"Wissen " + section + "D1> - Start", "Wissen " + section + "D1> - GEREED", "Vullen " + section + "F1> - Start",
				"Vullen " + section + "F1> - Gereed", "Opbouwen/Aanvullen Schedule 1 GEREED")));
		// The create step is logged only once across both runs, because the second run finds the
		// warehouse library already there.
		assertEquals(1, Collections.frequency(log, "Creëren datawarehouse " + P + "DWH - Start"));
		// The log file holds each entry indented by two spaces and ended by a newline.
		assertTrue(LogFileHelper.getLogEntries(first).contains("  Opbouwen/Aanvullen Schedule 1 GEREED\n"));
		// the linked schedule runs after it, and ends the run with the copy switched off
		assertTrue(log(P, 2).containsAll(Arrays.asList("Opbouwen/Aanvullen 2 - Schedule 2 handmatig GESTART",
				"Opbouwen/Aanvullen " + section + "F1> GEREED", "Overbrengen datawarehouse(s) naar SQL-server - UITGESCHAKELD")));
	}

	@Test
	public void scheduleWithoutDetailsRunsEmpty() throws Exception {
		// A header without details still completes and leaves its state empty.
		header(20, "").run(loginHelper, true);
		assertTrue(log(P, 20).contains("Opbouwen/Aanvullen Schedule 20 GEREED"));
		assertEquals("", state(20));
	}

	@Test
	public void blockedScheduleRunsNothingNorItsLinkedOnes() throws Exception {
		ScheduleHeader blocked = schedule(10, P, "");
		// State "B" blocks the schedule.
		blocked.setState("B");
		header(11, "#@#LINKED_TO#@#10");
		blocked.run(loginHelper, true);
		assertTrue(log(P, 10).contains("Opbouwen/Aanvullen Schedule 10 is geblokkeerd"));
		assertEquals("B", state(10));
		// A blocked run leaves the last runtime at 2000-01-01, so it is not recorded as run.
		assertEquals("2000-01-01 00:00:00.0", blocked.getLastRuntime().toString());
		// The linked schedule 11 logs nothing at all, so blocking also stops the chain.
		assertEquals(0, log(P, 11).size());
	}

	@Test
	public void scheduleAlreadyRunningRefusesAndStaysRunning() throws Exception {
		ScheduleHeader running = schedule(12, P, "");
		// State "R" marks the schedule as running already.
		running.setState("R");
		try {
			running.run(loginHelper, true);
			assertTrue(log(P, 12).contains("Opbouwen/Aanvullen Schedule 12 is reeds eerder opgestart"));
			assertEquals("R", state(12));
		} finally {
			// The state is reset in finally so that later tests can run schedule 12 again.
			running.setState("");
		}
	}

	@Test
	public void otherRunningScheduleOfTheSameWarehouseRefuses() throws Exception {
		ScheduleHeader first = schedule(13, P, "");
		// Schedules 13 and 14 feed the same warehouse, and 13 counts as running.
		first.setState("R");
		ScheduleHeader second = schedule(14, P, "");
		second.run(loginHelper, true);
		// The state is reset before the asserts, so a failing assert does not leave schedule 13
		// marked as running.
		first.setState("");
		assertEquals("Opbouwen/Aanvullen Schedule 14 abnormaal beëindigd: Er is al een instance van de applicatie EMS actief", endMessage(14));
		assertEquals("E", state(14));
	}

	@Test
	public void levelWithoutWarehouseDefinitionRefuses() throws Exception {
		// The library OLD gets the level 1201 in its EMSVERSLEV data area and is linked to
		// application EMS. The test expects no warehouse definition for that level.
		HostFixture.execute("DROP SCHEMA IF EXISTS " + P + "OLD CASCADE", "CREATE SCHEMA " + P + "OLD");
		HostFixture.putDataArea(P + "OLD", "EMSVERSLEV", "1201");
		LinkDataBean link = new LinkDataBean();
		link.setApplicationId("EMS");
		link.setDatalib(P + "OLD");
		LinkManagerFactory.getInstance().create(link);
		ScheduleHeader old = header(15, "");
		detail(15, P + "OLD", P + "DWH", "F", 1, 10);
		old.run(loginHelper, true);
		assertEquals("Opbouwen/Aanvullen Schedule 15 abnormaal beëindigd: " + LanguageHelper.getString("no_def_found_for_dblevel"), endMessage(15));
		assertEquals("E", state(15));
	}

	@Test
	public void missingVariableValueRefuses() throws Exception {
		ScheduleHeader incomplete = header(16, "");
		// The schedule is built from header and one detail only. The run is expected to refuse it
		// for incomplete parameters, in state "E".
		detail(16, P + "DTA", P + "DWH", "F", 1, 10);
		incomplete.run(loginHelper, true);
		assertEquals("Opbouwen/Aanvullen Schedule 16 abnormaal beëindigd: " + LanguageHelper.getString("run_not_executable_parms_not_complete"),
				endMessage(16));
		assertEquals("E", state(16));
	}

	@Test
	public void failingClCommandEndsTheRunInError() throws Exception {
		// A "CMD:" line in section F 2. The expected message shows {DWHLIB} replaced by P + "DWH".
		section("F", 2, "CMD:DSPLIB {DWHLIB}");
		ScheduleHeader failing = header(17, "");
		detail(17, P + "DTA", P + "DWH", "F", 2, 10);
		failing.run(loginHelper, true);
		// The end message carries the command after substitution, then the error text on the next
		// line.
		assertEquals("Opbouwen/Aanvullen Schedule 17 abnormaal beëindigd: CL-commando = DSPLIB " + P
				+ "DWH\n >Error: Command DSPLIB in library *LIBL not found.", endMessage(17));
		assertEquals("E", state(17));
	}

	@Test
	public void failingSqlLineEndsTheRunInError() throws Exception {
		section("F", 3, "INSERT INTO {DWHLIB}.NOSUCH VALUES (1)");
		ScheduleHeader failing = header(18, "");
		detail(18, P + "DTA", P + "DWH", "F", 3, 10);
		failing.run(loginHelper, true);
		// Only the start of the message is compared, because the database's own error text follows
		// ">Error: ".
		assertTrue(endMessage(18).startsWith("Opbouwen/Aanvullen Schedule 18 abnormaal beëindigd: SQL-commando = INSERT INTO "
				+ P + "DWH.NOSUCH VALUES (1)\n >Error: "));
		assertEquals("E", state(18));
	}

	@Test
	public void copyToSqlServerAfterTheRun() throws Exception {
		List<NameValuePair> original = PropertiesHelper.getPropertyList("sql_server.properties");
		List<NameValuePair> on = new ArrayList<NameValuePair>(original);
		// The transfer switch is added to a copy of the property list, so that the original list
		// can be written back.
		on.add(new NameValuePair("sql_01_transfer", "true"));
		PropertiesHelper.savePropertyList(on, "sql_server.properties");
		try {
			schedule(19, P, "").run(loginHelper, true);
		} finally {
			// The original properties are written back even when the run throws, so other tests
			// keep the copy switched off.
			PropertiesHelper.savePropertyList(original, "sql_server.properties");
		}
		assertTrue(log(P, 19).containsAll(Arrays.asList("Overbrengen datawarehouse(s) naar SQL-server - START",
				"Overbrengen datawarehouse(s) naar SQL-server - GEREED")));
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		// The copy is read back from a SQL Server on localhost:1433, in the database named after
		// the warehouse.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlserver://localhost:1433;DatabaseName=" + P + "DWH;user=sa;password=;");
				ResultSet rs = connection.createStatement().executeQuery("SELECT SUM(AMOUNT) FROM ORDSUM")) {
			rs.next();
			// The copied ORDSUM amounts add up to 650.
			assertEquals(650, rs.getInt(1));
		}
	}

	@Test
	public void blockedRunGivesItsConnectionBack() throws Exception {
		ScheduleHeader blocked = header(22, "");
		blocked.setState("B");
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
		// Emptying the pools before each count keeps idle pooled connections out of it. Equal
		// counts mean the blocked run gave its connection back.
		DBConnectionPool.disconnectAllPools();
		String before = strings(sessions).get(0);
		blocked.run(loginHelper, true);
		DBConnectionPool.disconnectAllPools();
		assertEquals(before, strings(sessions).get(0));
	}

	@Test
	public void detailWithoutLinkStillChecksTheDetailsAfterIt() throws Exception {
		// The library NOL has level 1403, but unlike OLD it is registered with no link.
		HostFixture.execute("DROP SCHEMA IF EXISTS " + P + "NOL CASCADE", "CREATE SCHEMA " + P + "NOL");
		HostFixture.putDataArea(P + "NOL", "EMSVERSLEV", "1403");
		// Section D 4 holds one "CMD0:" line, which the unlinked detail of schedule 23 points at.
		section("D", 4, "CMD0:DSPLIB {DWHLIB}");
		ScheduleHeader unlinked = schedule(23, P, "");
		detail(23, P + "NOL", P + "DWH", "D", 4, 5);
		unlinked.run(loginHelper, true);
		// The unlinked detail does not end the run abnormally, and the state stays empty.
		assertEquals(null, endMessage(23));
		assertEquals("", state(23));
	}

	@Test
	public void warehouseDescriptionWithQuoteIsTheLibraryText() throws Exception {
		HostFixture.execute("DROP SCHEMA IF EXISTS " + P + "DWH CASCADE");
		// The warehouse definition for EMS level 1403 gets a description with a quote. The finally
		// block restores the plain text.
		Warehouse warehouse = WarehouseBO.get("EMS", "1403");
		warehouse.setDescription("EMS's warehouse");
		try {
			schedule(24, P, "").run(loginHelper, true);
		} finally {
			warehouse.setDescription("EMS warehouse");
		}
		assertEquals("", state(24));
		// The REMARKS of the new schema equal the description with its quote intact.
		assertEquals(Arrays.asList("EMS's warehouse"),
				strings("SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = '" + P + "DWH'"));
	}
}
