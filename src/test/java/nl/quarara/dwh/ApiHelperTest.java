package nl.quarara.dwh;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import nl.quarara.dwh.api.ApiHelper;

public class ApiHelperTest {

	private static ApiHelper apiHelper;

	@BeforeClass
	public static void signOn() throws Exception {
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
		assertArrayEquals(new String[] { "201403001 ", null }, apiHelper.getDBLevel("PRS", "PRSDTA"));
	}

	@Test
	public void missingDataAreaIsAnInvalidDataLibrary() throws Exception {
		assertArrayEquals(new String[] { "", "Invalid data library" }, apiHelper.getDBLevel("EMS", "NODTA"));
	}
}
