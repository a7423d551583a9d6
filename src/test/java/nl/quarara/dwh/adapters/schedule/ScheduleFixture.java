package nl.quarara.dwh.adapters.schedule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.ScheduleHeaderAdapter;
import nl.quarara.dwh.adapters.misc.Screens;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.dwh.db.VariableDefinition;
import nl.quarara.dwh.db.VariableDefinitionManagerFactory;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.dwh.db.WarehouseSectionManager;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;
import nl.quarara.esp.testsupport.EspClient;

/**
 * The data of the schedule screens, made through the managers: application EMS at DB level 0100
 * (data area EMSVERSLEV of the data library), its warehouse, one link and the sections C/0, D/1,
 * F/1 (with variable YEAR), F/2 and F/3; and a client signed on behind the licence.
 */
final class ScheduleFixture {
	static final String DWHLIB = "SCHDWH";
	static final String DTALIB = "SCHDTA";

	private ScheduleFixture() {
	}

	static void data(String library) throws Exception {
		DbFixture.use(library);
		DbFixture.execute("DROP SCHEMA IF EXISTS " + DWHLIB + " CASCADE");
		HostFixture.putDataArea(DTALIB, "EMSVERSLEV", "0100");
		ApplicationManagerFactory.getInstance().create("EMS").setDescriptionShort("EMS");
		WarehouseManagerFactory.getInstance().create("EMS", "0100").setLibrary(DWHLIB);
		LinkManagerFactory.getInstance().create("EMS", DTALIB);
		section("C", 0, "Create", "CREATE TABLE {DWHLIB}.T1 (N INT)");
		section("D", 1, "Wipe", "DELETE FROM {DWHLIB}.T1");
		section("F", 1, "Fill one", "INSERT INTO {DWHLIB}.T1 VALUES({YEAR})");
		section("F", 2, "Fill two", "INSERT INTO {DWHLIB}.T1 VALUES(2)");
		section("F", 3, "Fill three", "INSERT INTO {DWHLIB}.T1 VALUES(3)");
		VariableDefinition year = VariableDefinitionManagerFactory.getInstance().create("EMS", "YEAR");
		year.setDescription("Year");
		year.setType("N");
		year.setLength(4);
		year.setDefaultValue("2000");
	}

	private static void section(String action, int number, String description, String command) throws Exception {
		WarehouseSectionManager manager = WarehouseSectionManagerFactory.getInstance();
		WarehouseSection section = manager.create("EMS", "0100", action, number);
		section.setSectionDescription(description);
		section.setCommand(command);
	}

	static ScheduleHeader schedule(int id, String description, String cron, String state) throws Exception {
		ScheduleHeader header = ScheduleHeaderManagerFactory.getInstance().create(id);
		header.setDescription(description);
		header.setCron(cron);
		header.setState(state);
		return header;
	}

	static ScheduleHeader find(int id) throws Exception {
		return ScheduleHeaderManagerFactory.getInstance().findByPrimaryKey(id);
	}

	/** A client signed on as LoginAdapter.isValidUser would, showing the schedules list. */
	static EspClient client() throws Exception {
		EspClient client = Screens.signedOn(HostFixture.signOn("SCHED"));
		client.open(ScheduleHeaderAdapter.PAGE, ScheduleHeaderAdapter.START_ACTION);
		return client;
	}

	/** The cell texts of the table row whose first cell is label, joined by "|". */
	static String row(String html, String label) {
		Matcher m = Pattern.compile("<tr[^>]*>((?:(?!</tr>).)*<label for=\"[^\"]*\">" + Pattern.quote(label) + "</label>.*?)</tr>", Pattern.DOTALL).matcher(html);
		if (!m.find()) {
			throw new AssertionError("no row " + label + " in:\n" + html);
		}
		return m.group(1).replaceAll("<td class=\"esp-(select|row-menu)\">.*?</td>", "").replaceAll("</td><td>", "|").replaceAll("<[^>]*>", "").trim();
	}
}
