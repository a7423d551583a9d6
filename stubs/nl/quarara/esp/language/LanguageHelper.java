// Stand-in for the UI framework nl.quarara.esp: static translation in the current user's locale.
package nl.quarara.esp.language;

public class LanguageHelper {

	public static String getString(String key) {
		return TranslationHelperImpl.getInstance().translate(key);
	}
}
