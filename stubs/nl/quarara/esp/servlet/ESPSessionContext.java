// Stand-in for the UI framework nl.quarara.esp: per-session objects reached from the current request.
package nl.quarara.esp.servlet;

import javax.servlet.http.HttpSession;

import nl.quarara.jsql.UserSettings;

public class ESPSessionContext {

	public static final String SETTING_STORE = "esp_setting_store";
	private static final ThreadLocal<HttpSession> SESSION = new ThreadLocal<HttpSession>();

	public static void setSession(HttpSession session) {
		SESSION.set(session);
	}

	/** Keeps the user's settings in the current session. */
	public static void setSettingStore(UserSettings settings) {
		SESSION.get().setAttribute(SETTING_STORE, settings);
	}
}
