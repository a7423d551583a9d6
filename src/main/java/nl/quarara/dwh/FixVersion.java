/*
 * Holds a fixed fix-version code, read through the static getFixVersion.
 */
package nl.quarara.dwh;

public abstract class FixVersion {

	private static String fixVersion = "D";

	public static String getFixVersion() {
		return fixVersion;
	}

}
