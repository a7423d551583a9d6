// Stand-in for the UI framework nl.quarara.esp: translation through the one ResourceBundle named in the servlet settings.
package nl.quarara.esp.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nl.quarara.esp.servlet.ESPUserContext;

public class TranslationHelperImpl {

	private static final TranslationHelperImpl INSTANCE = new TranslationHelperImpl();
	private static String bundleName = "nl.quarara.dwh.language";

	public static TranslationHelperImpl getInstance() {
		return INSTANCE;
	}

	public static void setBundleName(String name) {
		bundleName = name;
	}

	/** The bundle for the locale without falling back to the machine's default locale. */
	public static ResourceBundle getBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader(),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The text for the key in the current user's locale; the key itself when the bundle lacks it. */
	public String translate(String key) {
		return translate(key, ESPUserContext.getLocale());
	}

	public String translate(String key, Locale locale) {
		if (key == null) {
			return "";
		}
		ResourceBundle bundle = getBundle(locale);
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}

	/** The text for a framework key, or the given text when the bundle lacks the key. */
	public String translate(String key, String defaultText) {
		String text = translate(key);
		return key.equals(text) ? defaultText : text;
	}
}
