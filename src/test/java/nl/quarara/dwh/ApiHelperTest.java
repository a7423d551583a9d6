/*
 * Checks how ApiHelper.getDBLevel reads an application's database level from a data library,
 * signed on once as APIUSR against the APIDWH database. Each case first puts a data area or a
 * JSQLVRSN table on the host through HostFixture, then compares the two-element result. On success
 * that result is the level and null; when nothing can be read it is an empty level and "Invalid
 * data library".
 */
package nl.quarara.dwh;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import nl.quarara.dwh.api.ApiHelper;
import nl.quarara.dwh.db.DbFixture;

public class ApiHelperTest {

	/**
	 * Shared by every test in the class and built once in signOn, so tests must not depend on its
	 * state changing.
	 */
	private static ApiHelper apiHelper;

	@BeforeClass
	public static void signOn() throws Exception {
		DbFixture.use("APIDWH");
		apiHelper = new ApiHelper(HostFixture.signOn("APIUSR").getAs400());
	}

	@Test
	public void levelFromTheApplicationsDataArea() throws Exception {
		HostFixture.putDataArea("EMSDTA", "EMSVERSLEV", "1403");
		HostFixture.putDataArea("FISDTA", "FAGVERSLEV", "201403");
		HostFixture.putDataArea("FMSDTA", "FMSPTF", "1403001");
		assertArrayEquals(new String[] { "1403", null }, apiHelper.getDBLevel("EMS", "EMSDTA"));
		assertArrayEquals(new String[] { "201403", null }, apiHelper.getDBLevel("FIS", "FISDTA"));
		assertArrayEquals(new String[] { "1403001", null }, apiHelper.getDBLevel("FMS", "FMSDTA"));
	}

	@Test
	public void prsLevelIsPositions11To20OfTheDataArea() throws Exception {
		HostFixture.putDataArea("PRSDTA", "BRADTA", "BRANCH0001201403001 trailing data");
		// For "BRANCH0001201403001 trailing data", characters 1 to 10 are "BRANCH0001", so
		// characters 11 to 20 give "201403001 " with its trailing blank kept.
		assertArrayEquals(new String[] { "201403001 ", null }, apiHelper.getDBLevel("PRS", "PRSDTA"));
	}

	@Test
	public void tcnAndFacLevelIsTheDigitsOfTheApplicationVersion() throws Exception {
		HostFixture.execute("DROP SCHEMA IF EXISTS TCNDTA CASCADE", "CREATE SCHEMA TCNDTA",
				"CREATE TABLE TCNDTA.JSQLVRSN (VERSION_TYPE VARCHAR(30), VERSION_NUMBER VARCHAR(20))",
				"INSERT INTO TCNDTA.JSQLVRSN VALUES ('DATA_VERSION', '2010.01.001'), ('APPLICATION_VERSION', '2019.01.002')");
		// Only the APPLICATION_VERSION row counts: "2019.01.002" loses its dots to give
		// "201901002", and the DATA_VERSION value is ignored. TCN and FAC read the same table.
		assertArrayEquals(new String[] { "201901002", null }, apiHelper.getDBLevel("TCN", "TCNDTA"));
		assertArrayEquals(new String[] { "201901002", null }, apiHelper.getDBLevel("FAC", "TCNDTA"));
	}

	@Test
	public void missingDataAreaIsAnInvalidDataLibrary() throws Exception {
		// No test in this class writes a data area into NODTA.
		assertArrayEquals(new String[] { "", "Invalid data library" }, apiHelper.getDBLevel("EMS", "NODTA"));
	}

	@Test
	public void missingVersionIsAnInvalidDataLibrary() throws Exception {
		HostFixture.execute("DROP SCHEMA IF EXISTS FACDTA CASCADE", "CREATE SCHEMA FACDTA",
				"CREATE TABLE FACDTA.JSQLVRSN (VERSION_TYPE VARCHAR(30), VERSION_NUMBER VARCHAR(20))");
		// The JSQLVRSN table exists but holds no rows, which gives the same result as a missing
		// data area.
		assertArrayEquals(new String[] { "", "Invalid data library" }, apiHelper.getDBLevel("FAC", "FACDTA"));
	}
}
