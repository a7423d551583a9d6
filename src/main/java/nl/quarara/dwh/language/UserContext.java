package nl.quarara.dwh.language;

import java.util.Locale;

/**
 * The locale of the user whose request or batch job the current thread runs.
 */
public abstract class UserContext {
	private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

	/**
	 * The locale set for this thread, or the default locale when none is set.
	 */
	public static Locale getLocale() {
		Locale l = locale.get();
		return l == null ? Locale.getDefault() : l;
	}

	public static void setLocale(Locale l) {
		locale.set(l);
	}
}
