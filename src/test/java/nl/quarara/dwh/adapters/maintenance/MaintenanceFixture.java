package nl.quarara.dwh.adapters.maintenance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.ScheduleHeaderAdapter;
import nl.quarara.dwh.adapters.misc.Screens;
import nl.quarara.dwh.boadapters.WarehouseSectionBO;
import nl.quarara.dwh.db.ApplicationDBLevelDataBean;
import nl.quarara.dwh.db.ApplicationDBLevelManagerFactory;
import nl.quarara.dwh.db.ApplicationDataBean;
import nl.quarara.dwh.db.ApplicationManagerFactory;
import nl.quarara.dwh.db.DbFixture;
import nl.quarara.dwh.db.Warehouse;
import nl.quarara.dwh.db.WarehouseDataBean;
import nl.quarara.dwh.db.WarehouseManagerFactory;
import nl.quarara.dwh.db.WarehouseSection;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.testsupport.EspClient;

/**
 * The Maintenance screens' start: a browser behind the licence (a signed-on LoginHelper and a
 * DwhLicenseChecker in the session, the session marked logged on, as LoginAdapter.isValidUser and
 * the framework would) on the schedules page with its menu bar, and test data put in the dwh
 * database the way the program stores it.
 */
final class MaintenanceFixture {
	/** The serial number GeneralHelper.isDevelopmentMachine compares QSRLNBR with. */
	private static final String DEVELOPMENT_SERIAL = " 65F983C";

	private MaintenanceFixture() {
	}

	/** A new dwh database in this library of the stand-in system (its tables are made on first use), as the settings screen stores it. */
	static void database(String library) throws Exception {
		DbFixture.use(library);
	}

	static EspClient signedOn() throws Exception {
		EspClient client = Screens.signedOn(HostFixture.signOn("MAINT"));
		client.open(ScheduleHeaderAdapter.PAGE, "show");
		return client;
	}

	static void application(String id, boolean licenceCheck, boolean systemValue) throws Exception {
		ApplicationDataBean bean = new ApplicationDataBean();
		bean.setId(id);
		bean.setDescriptionShort(id);
		bean.setDescription(id + " application");
		bean.setLicenceCheck(licenceCheck);
		bean.setLicenceApplication(licenceCheck ? "DWH" : "");
		bean.setSystemValue(systemValue);
		ApplicationManagerFactory.getInstance().create(bean);
	}

	static void level(String applicationId, String dbLevel) throws Exception {
		ApplicationDBLevelDataBean bean = new ApplicationDBLevelDataBean();
		bean.setApplicationId(applicationId);
		bean.setDBLevel(dbLevel);
		bean.setDescription("level " + dbLevel);
		ApplicationDBLevelManagerFactory.getInstance().create(bean);
	}

	static Warehouse warehouse(String applicationId, String dbLevel, String library, int version) throws Exception {
		WarehouseDataBean bean = new WarehouseDataBean();
		bean.setApplicationId(applicationId);
		bean.setDBLevel(dbLevel);
		bean.setDescription("warehouse " + dbLevel);
		bean.setLibrary(library);
		bean.setVersion(version);
		return WarehouseManagerFactory.getInstance().create(bean);
	}

	static WarehouseSection section(String applicationId, String dbLevel, String action, int number, String command) throws Exception {
		WarehouseSection section = WarehouseSectionBO.getOrCreate(applicationId, dbLevel, action, number);
		section.setSectionDescription("section " + action + number);
		section.setCommand(command);
		return section;
	}

	/** Makes the stand-in system the vendor's development machine, or an ordinary one again. */
	static void developmentMachine(boolean on) throws Exception {
		Properties values = new Properties();
		values.setProperty("QSRLNBR", on ? DEVELOPMENT_SERIAL : "1000000");
		try (OutputStream out = new FileOutputStream(new File(HostFixture.folder(), "systemvalues.properties"))) {
			values.store(out, null);
		}
	}

	/** The English text of a language key. */
	static String text(String key) {
		return TranslationHelperImpl.getInstance().translate(key, Locale.ENGLISH);
	}

	/** True when the page lists a row labelled so (the row's first cell). */
	static boolean row(String html, String label) {
		return html.matches("(?s).*<label for=\"[^\"]*\">" + label + "</label></td>.*");
	}
}
