package nl.quarara.dwh.language;

import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nl.quarara.dwh.Constants;

/**
 * Translates keys through a resource bundle for the locale of the current user. A key that the
 * bundle does not hold is returned as it is.
 */
public abstract class LanguageHelper {

	public static String getString(String bundle, String key) {
		try {
			return ResourceBundle.getBundle(bundle, UserContext.getLocale()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Token n of the list replaces {n} in the translated text.
	 */
	public static String getString(String bundle, String key, TokenList tokens) {
		String text = getString(bundle, key);
		List<String> list = tokens.getTokens();
		for (int i = 0; i < list.size(); i++) {
			text = text.replace("{" + i + "}", list.get(i));
		}
		return text;
	}

	/**
	 * Translates through the application bundle (Constants.LANG).
	 */
	public static String getString(String key) {
		return getString(Constants.LANG, key);
	}

	/**
	 * Yes or No.
	 */
	public static String getString(boolean value) {
		return getString(value ? "yes" : "no");
	}
}
