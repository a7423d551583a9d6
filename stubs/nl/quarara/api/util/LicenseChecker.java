/*
 * Stand-in for the maker's licence server client (nl.quarara.api.util.LicenseChecker). There is
 * no licence server: every check is refused with message key no_license_for_module and 0 days
 * before expiration. No key, setting or date passes it.
 */
package nl.quarara.api.util;

import java.io.Serializable;

import nl.quarara.util.AS400Enhanced;

public class LicenseChecker {

	public LicenseChecker(AS400Enhanced as400) throws Exception {
	}

	/** No library holds licences: every check is refused. */
	public void setCentralLibrary(String centralLibrary) {
	}

	/** Always refused. */
	public Result validateLicense(String application, String module) throws Exception {
		return new Result(false, "no_license_for_module", 0);
	}

	/** The outcome of a licence check. */
	public static class Result implements Serializable {
		private static final long serialVersionUID = 1L;

		private boolean ok;
		private String message;
		private final int daysBeforeExpiration;

		Result(boolean ok, String message, int daysBeforeExpiration) {
			this.ok = ok;
			this.message = message;
			this.daysBeforeExpiration = daysBeforeExpiration;
		}

		public boolean isOk() {
			return ok;
		}

		public void setOk() {
			ok = true;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getDaysBeforeExpiration() {
			return daysBeforeExpiration;
		}
	}
}
