/*
 * Supplies, per user locale, a cached list pairing the three severity levels, written as decimal
 * strings, with message keys run through translate, and looks up an entry's value by level.
 * getCollection fills a static map once per locale under the class lock, and getValue scans that
 * list.
 */
package nl.quarara.dwh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.dwh.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class SeverityEnum extends EnumHelper {

    public static final int     INFO              = 0;
    public static final int     WARN              = 1;
    public static final int     ERROR             = 2;

    private static Map<String, List<NameValuePair>>  map               = new HashMap<String, List<NameValuePair>>(2);

    public static synchronized List<NameValuePair> getCollection() {
        String key = UserContext.getLocale().toString();
        List<NameValuePair> res = map.get(key);
        if (res != null) {
            return res;
        }
        res = new ArrayList<NameValuePair>();
        res.add(new NameValuePair(Integer.toString(INFO), "SEV_INFO"));
        res.add(new NameValuePair(Integer.toString(WARN), "SEV_WARN"));
        res.add(new NameValuePair(Integer.toString(ERROR), "SEV_ERROR"));
        res = translate(res);
        map.put(key, res);
        return res;
    }

    /**
     * Takes the level as text, so severity 2 must be passed as "2". An unknown level returns null.
     */
    public static String getValue(String name) {
        for (NameValuePair pair : getCollection()) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
