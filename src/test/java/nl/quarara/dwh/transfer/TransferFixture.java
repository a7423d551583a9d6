package nl.quarara.dwh.transfer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.dwh.db.LinkDataBean;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.dwh.db.ScheduleDetailDataBean;
import nl.quarara.dwh.db.ScheduleDetailManagerFactory;
import nl.quarara.dwh.db.ScheduleHeader;
import nl.quarara.dwh.db.ScheduleHeaderDataBean;
import nl.quarara.dwh.db.ScheduleHeaderManagerFactory;
import nl.quarara.dwh.db.VariableValueDataBean;
import nl.quarara.dwh.db.VariableValueManagerFactory;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameDataBean;
import nl.quarara.dwh.db.WarehouseSectionFileNameManagerFactory;
import nl.quarara.dwh.db.WarehouseSectionManagerFactory;

/**
 * Definitions for a data transfer on the stand-in system "localhost": the dwh database in its own
 * library, the settings user DWHTEST, application EMS (no licence check) whose data library
 * (prefix + "DTA", level 1403, table ORDERS with three rows) is linked, a warehouse of level 1403
 * in library prefix + "DWH" with a create script (C/0), a wipe (D/1) and a fill (F/1) of ORDSUM.
 */
public final class TransferFixture {
	public static final String USER = DbFixture.USER;
	public static final String PASSWORD = DbFixture.PASSWORD;

	private TransferFixture() {
	}

	/** The settings name a fresh library prefix + "DB" as the dwh database and the user DWHTEST. */
	public static void settings(String prefix) throws Exception {
		DbFixture.use(prefix + "DB");
	}

	/** The settings and the definitions, with fresh libraries prefix + "DTA" and "DWH". */
	public static void use(String prefix) throws Exception {
		settings(prefix);
		HostFixture.execute("DROP SCHEMA IF EXISTS " + prefix + "DTA CASCADE",
				"DROP SCHEMA IF EXISTS " + prefix + "DWH CASCADE", "CREATE SCHEMA " + prefix + "DTA",
				"CREATE TABLE " + prefix + "DTA.ORDERS (ORDNR INTEGER PRIMARY KEY, AMOUNT DECIMAL(9,2))",
				"INSERT INTO " + prefix + "DTA.ORDERS VALUES (1, 10), (2, 250), (3, 400)");
		HostFixture.putDataArea(prefix + "DTA", "EMSVERSLEV", "1403");

		ApplicationDataBean application = new ApplicationDataBean();
		application.setId("EMS");
		application.setDescription("Estate management");
		application.setDescriptionShort("EMS");
		ApplicationManagerFactory.getInstance().create(application);
		WarehouseDataBean warehouse = new WarehouseDataBean();
		warehouse.setApplicationId("EMS");
		warehouse.setDBLevel("1403");
		warehouse.setDescription("EMS warehouse");
		warehouse.setLibrary(prefix + "DWH");
		WarehouseManagerFactory.getInstance().create(warehouse);
		section("C", 0, "CMD:CHGJOB LOG(4 00 *SECLVL);\nCREATE TABLE {DWHLIB}.ORDSUM (ORDNR INTEGER, AMOUNT DECIMAL(9,2))");
		section("D", 1, "// wipe before fill;\nDELETE FROM {DWHLIB}.ORDSUM");
		section("F", 1, "* orders above the minimum;\nINSERT INTO {DWHLIB}.ORDSUM\n  SELECT ORDNR, AMOUNT FROM {DTALIB}.ORDERS WHERE AMOUNT > {MINAMT};\nCMD0:DSPLIB {DWHLIB}");
		WarehouseSectionFileNameDataBean file = new WarehouseSectionFileNameDataBean();
		file.setApplicationId("EMS");
		file.setDBLevel("1403");
		file.setAction("F");
		file.setSection(1);
		file.setFileName("ORDSUM");
		WarehouseSectionFileNameManagerFactory.getInstance().create(file);
		LinkDataBean link = new LinkDataBean();
		link.setApplicationId("EMS");
		link.setDatalib(prefix + "DTA");
		LinkManagerFactory.getInstance().create(link);
	}

	/** Sets the command of section action/nr of EMS level 1403, creating it the first time. */
	public static void section(String action, int nr, String command) throws Exception {
		WarehouseSectionDataBean section = new WarehouseSectionDataBean();
		section.setApplicationId("EMS");
		section.setDBLevel("1403");
		section.setAction(action);
		section.setSection(nr);
		section.setSectionDescription(action + nr);
		section.setCommand(command);
		WarehouseSectionManagerFactory.getInstance().create(section);
	}

	/** A schedule with a wipe (D/1) and a fill (F/1) of the warehouse, MINAMT = 100. */
	public static ScheduleHeader schedule(int id, String prefix, String cron) throws Exception {
		ScheduleHeader header = header(id, cron);
		detail(id, prefix + "DTA", prefix + "DWH", "F", 1, 10);
		detail(id, prefix + "DTA", prefix + "DWH", "D", 1, 20);
		VariableValueDataBean value = new VariableValueDataBean();
		value.setScheduleId(id);
		value.setApplicationId("EMS");
		value.setWarehouseLib(prefix + "DWH");
		value.setDatalib(prefix + "DTA");
		value.setVariableId("MINAMT");
		value.setValue("100");
		VariableValueManagerFactory.getInstance().create(value);
		return header;
	}

	public static ScheduleHeader header(int id, String cron) throws Exception {
		ScheduleHeaderDataBean header = new ScheduleHeaderDataBean();
		header.setScheduleId(id);
		header.setDescription("Schedule " + id);
		header.setCron(cron);
		header.setState("");
		return ScheduleHeaderManagerFactory.getInstance().create(header);
	}

	public static void detail(int id, String dataLib, String warehouseLib, String action, int section, int seqNr) throws Exception {
		ScheduleDetailDataBean detail = new ScheduleDetailDataBean();
		detail.setScheduleId(id);
		detail.setApplicationId("EMS");
		detail.setWarehouseLib(warehouseLib);
		detail.setDataLib(dataLib);
		detail.setAction(action);
		detail.setSection(section);
		detail.setSeqNrForExecution(seqNr);
		ScheduleDetailManagerFactory.getInstance().create(detail);
	}

	/** The messages of the schedule's log entries, oldest first. */
	public static List<String> log(String prefix, int id) throws Exception {
		return strings("SELECT MESSAGE FROM " + prefix + "DB.LOGENTRY WHERE SCHEDID = " + id + " ORDER BY TIMESTAMP");
	}

	/** The first column of every row of a query on the stand-in system's database, as text. */
	public static List<String> strings(String sql) throws Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
		List<String> values = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection("jdbc:as400:" + HostFixture.SYSTEM);
				Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
