/*
 * Wraps the inherited license check so callers get a message ready to show. A passing check clears
 * the message. A failed check that still reports days before expiration is turned into a pass with
 * a translated warning and the day count. Other failures get a translated reason.
 * licenseFoundFor(Application) first picks the central library, then reaches validateLicense
 * through licenseFoundFor(String, String).
 */
package nl.quarara.dwh;

import java.io.Serializable;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.dwh.db.Application;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.util.AS400Enhanced;

public class DwhLicenseChecker extends LicenseChecker implements Serializable {
	private static final long serialVersionUID = -5029527633897553814L;

	public static final String APPLICATION = "DWH";
	
	public DwhLicenseChecker(AS400Enhanced as400) throws Exception {
		super(as400);
	}
	
	public Result validateLicense(String application, String module) throws Exception {
		Result result = super.validateLicense(application, module);
		if (result.isOk()) {
			result.setMessage("");
		} else {
			String message = result.getMessage();
			int days = result.getDaysBeforeExpiration();
			// Any positive day count overrides the failure, e.g. message m with 5 days becomes ok
			// with the text "<translated m>: 5".
			if (days > 0) {
				result.setOk();
				result.setMessage(TranslationHelperImpl.getInstance().translate(message) + ": " + days);
			} else {
				if ("no_license_for_module".equals(message))
					result.setMessage(TranslationHelperImpl.getInstance().translate(message) + ": DatawarehouseManager");
				else
					result.setMessage(TranslationHelperImpl.getInstance().translate(message));
			}
		}
		return result;
	}
	
	
	public boolean licenseFoundFor(Application applik) throws Exception {
		if (applik.getCentralLibrary() != null && applik.getCentralLibrary().trim().length() != 0) {
			setCentralLibrary(applik.getCentralLibrary());
		} else {
			// A null or blank central library on the application falls back to this fixed library
			// name.
			setCentralLibrary("IBSNLCENV");
		}
		return licenseFoundFor(applik.getLicenceApplication(), applik.getLicenceModule());
	}
	
	
	public boolean licenseFoundFor(String application, String module) throws Exception {
		return validateLicense(application, module).isOk();
	}
}
