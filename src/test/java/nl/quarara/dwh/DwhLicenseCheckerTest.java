package nl.quarara.dwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import nl.quarara.api.util.LicenseChecker.Result;

public class DwhLicenseCheckerTest {

	@Test
	public void everyLicenceIsRefused() throws Exception {
		DwhLicenseChecker licenseChecker = new DwhLicenseChecker(HostFixture.signOn("LICUSR").getAs400());
		Result result = licenseChecker.validateLicense(DwhLicenseChecker.APPLICATION, "BAS");
		assertFalse(result.isOk());
		assertEquals("No licence for module: DatawarehouseManager", result.getMessage());
		assertFalse(licenseChecker.licenseFoundFor(DwhLicenseChecker.APPLICATION, "EXT"));
	}
}
