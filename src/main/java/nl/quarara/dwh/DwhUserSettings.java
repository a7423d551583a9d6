/*
 * Ties the inherited user settings to the fixed key "dwh"; each constructor passes its own
 * arguments on unchanged after that key.
 */
package nl.quarara.dwh;

import nl.quarara.jsql.UserSettings;

public class DwhUserSettings extends UserSettings {
	private static final long serialVersionUID = 1L;

	public DwhUserSettings(String userId) throws Exception {
		super("dwh", userId);
	}

	public DwhUserSettings(String[] users) throws Exception {
		super("dwh", users);
	}

	public DwhUserSettings(String userId, String context) throws Exception {
		super("dwh", userId, context);
	}	
}
