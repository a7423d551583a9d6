// Stand-in for the UI framework nl.quarara.esp: where the login hands the user's settings for the session.
package nl.quarara.esp.servlet;

import nl.quarara.jsql.UserSettings;

public class ESPSessionContext {

	/** Keeps the user's settings for the session: nothing here reads them. */
	public static void setSettingStore(UserSettings settings) {
	}
}
