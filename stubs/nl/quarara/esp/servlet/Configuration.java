// Stand-in for the UI framework nl.quarara.esp: the servlet settings, kept in the session as "esp_config".
package nl.quarara.esp.servlet;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

import nl.quarara.esp.language.TranslationHelperImpl;

public class Configuration implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SESSION_ATTRIBUTE = "esp_config";

	private final String loginAdapter;
	private final String mainAdapter;
	private final String eventListenerFactory;
	private final String languageBundle;

	public Configuration(String loginAdapter, String mainAdapter, String eventListenerFactory, String languageBundle) {
		this.loginAdapter = loginAdapter;
		this.mainAdapter = mainAdapter;
		this.eventListenerFactory = eventListenerFactory;
		this.languageBundle = languageBundle;
	}

	public String getLoginAdapter() {
		return loginAdapter;
	}

	public String getMainAdapter() {
		return mainAdapter;
	}

	public String getEventListenerFactory() {
		return eventListenerFactory;
	}

	public String getLanguageBundle() {
		return languageBundle;
	}

	/** The locale the language bundle has for the browser's locale: its language, else English. */
	public Locale getMappedLocale(Locale locale) {
		if (locale != null) {
			ResourceBundle bundle = TranslationHelperImpl.getBundle(locale);
			if (bundle != null && bundle.getLocale().getLanguage().length() > 0) {
				return new Locale(bundle.getLocale().getLanguage());
			}
		}
		return Locale.ENGLISH;
	}
}
