// Stand-in for the UI framework nl.quarara.esp: the locale of the user of the current request.
package nl.quarara.esp.servlet;

import java.util.Locale;

public class ESPUserContext {

	private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

	/** The current request's locale; English outside a request. */
	public static Locale getLocale() {
		Locale locale = LOCALE.get();
		return locale == null ? Locale.ENGLISH : locale;
	}

	public static void setLocale(Locale locale) {
		LOCALE.set(locale);
	}
}
