package nl.quarara.dwh;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.util.NameValuePair;

/**
 * Base of the enum classes, whose code/label pairs hold translation keys as values.
 */
public abstract class EnumHelper {

	/**
	 * Returns new pairs with the same names and the values translated for the current locale.
	 */
	public static List<NameValuePair> translate(List<NameValuePair> list) {
		List<NameValuePair> result = new ArrayList<NameValuePair>(list.size());
		for (NameValuePair pair : list) {
			result.add(new NameValuePair(pair.getName(), LanguageHelper.getString(pair.getValue())));
		}
		return result;
	}
}
