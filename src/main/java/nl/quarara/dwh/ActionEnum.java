/*
 * Supplies the action codes (all, create, delete, fill) as code/label pairs translated for the
 * current user's locale, building each locale's list once and caching it; getValue maps a code to
 * its translated label.
 */
package nl.quarara.dwh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.dwh.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ActionEnum extends EnumHelper {
	public static final String ALL = "";
	public static final String CREATE = "C";
	public static final String DELETE = "D";
	public static final String FILL = "F";
	/**
	 * Keyed by the locale's string form and only touched inside the synchronized getCollection, so
	 * each locale's list is built at most once.
	 */
	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List<NameValuePair> getCollection() {
		String locale = UserContext.getLocale().toString();
		List<NameValuePair> list = map.get(locale);
		if (list != null) {
			return list;
		}
		list = new ArrayList<NameValuePair>();
		list.add(new NameValuePair(ALL, "Label.AllDef"));
		list.add(new NameValuePair(CREATE, "Label.CreateDef"));
		list.add(new NameValuePair(DELETE, "Label.DeleteDef"));
		list.add(new NameValuePair(FILL, "Label.Fill"));
		list = EnumHelper.translate(list);
		map.put(locale, list);
		return list;
	}

	/**
	 * Linear search over the cached list; an unknown code gives null, and the empty code ALL
	 * matches the first entry.
	 */
	public static String getValue(String code) {
		for (NameValuePair pair : ActionEnum.getCollection()) {
			if (pair.getName().equals(code)) {
				return pair.getValue();
			}
		}
		return null;
	}
}
