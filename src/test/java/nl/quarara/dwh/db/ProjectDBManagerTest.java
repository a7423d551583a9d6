/*
 * Points the settings at a fresh library per test with DbFixture.use. For the older, null and
 * newer cases it first creates a JSQLVRSN table holding an application version. The first manager
 * call, getFirstObject, then triggers the database setup. Its outcome is read back from JSQLVRSN,
 * or from the thrown message. Each test uses a distinct library because the setup runs at the
 * first use of a library in the JVM.
 */
package nl.quarara.dwh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

import org.junit.Test;

/**
 * The first use of a library runs ProjectDBManager: tables and version on a new library,
 * conversion of an older one, refusal of a newer one.
 */
public class ProjectDBManagerTest {

	/**
	 * Reads the APPLICATION_VERSION row of the library's JSQLVRSN table; the first column of the
	 * first row holds the version text.
	 */
	private static String version(String library) throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery(Application.class, "SELECT VERSION_NUMBER FROM " + library + ".JSQLVRSN WHERE VERSION_TYPE = 'APPLICATION_VERSION'");
		return (String) qry.getResultArray()[0][0];
	}

	@Test
	public void newLibraryGetsTablesAndVersion() throws Exception {
		DbFixture.use("DBMNEW");
		// With no links the lookup gives null. Here it serves to trigger the setup of the empty
		// library.
		assertNull(LinkManagerFactory.getInstance().getFirstObject(null));
		assertEquals("2019.01.001", version("DBMNEW"));
		assertEquals(0, QueryFactory.createFreeQuery(WarehouseSection.class, "SELECT * FROM DBMNEW.DWHSECTION").getCollection().size());
		// The default dwh DBData now names schema DBMNEW.
		assertEquals("DBMNEW", DBData.getDefaultDBData("dwh").getSchema());
	}

	@Test
	public void olderVersionIsConverted() throws Exception {
		DbFixture.use("DBMOLD");
		// Version 2018.01.001 is older than 2019.01.001, so the first access converts the library
		// and raises the stored version.
		DbFixture.execute("CREATE SCHEMA DBMOLD", "CREATE TABLE DBMOLD.JSQLVRSN (VERSION_TYPE VARCHAR(30) NOT NULL PRIMARY KEY, VERSION_NUMBER VARCHAR(30))",
			"INSERT INTO DBMOLD.JSQLVRSN VALUES ('APPLICATION_VERSION', '2018.01.001')");
		assertNull(ScheduleHeaderManagerFactory.getInstance().getFirstObject(null));
		assertEquals("2019.01.001", version("DBMOLD"));
	}

	@Test
	public void versionTextNullIsConverted() throws Exception {
		DbFixture.use("DBMNULL");
		// The text "null" as the version is converted like an older version.
		DbFixture.execute("CREATE SCHEMA DBMNULL", "CREATE TABLE DBMNULL.JSQLVRSN (VERSION_TYPE VARCHAR(30) NOT NULL PRIMARY KEY, VERSION_NUMBER VARCHAR(30))",
			"INSERT INTO DBMNULL.JSQLVRSN VALUES ('APPLICATION_VERSION', 'null')");
		assertNull(ScheduleHeaderManagerFactory.getInstance().getFirstObject(null));
		assertEquals("2019.01.001", version("DBMNULL"));
	}

	@Test
	public void newerVersionIsRefused() throws Exception {
		DbFixture.use("DBMNEWER");
		DbFixture.execute("CREATE SCHEMA DBMNEWER", "CREATE TABLE DBMNEWER.JSQLVRSN (VERSION_TYPE VARCHAR(30) NOT NULL PRIMARY KEY, VERSION_NUMBER VARCHAR(30))",
			"INSERT INTO DBMNEWER.JSQLVRSN VALUES ('APPLICATION_VERSION', '2099.01.001')");
		try {
			// 2099.01.001 is newer than 2019.01.001, so the access must throw. The message is
			// compared with the localised install_new_version text.
			LinkManagerFactory.getInstance().getFirstObject(null);
			fail("a newer database must be refused");
		} catch (Exception e) {
			assertEquals(LanguageHelper.getString("nl.quarara.dwh.language", "install_new_version"), e.getMessage());
		}
	}
}
