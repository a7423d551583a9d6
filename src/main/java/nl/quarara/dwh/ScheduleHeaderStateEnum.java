/*
 * Supplies, per user locale, a cached list pairing the four schedule header state codes with
 * message keys run through translate, and looks up an entry's value by its code. getCollection
 * builds each locale's list once and stores it in a static map under the class lock. getValue
 * scans that list, so it also triggers the build.
 */
package nl.quarara.dwh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.dwh.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ScheduleHeaderStateEnum extends EnumHelper {

    /**
     * Idle is the empty string, so a blank state code matches it in getValue.
     */
    public static final String  IDLE              = "";
    public static final String  BLOCKED           = "B";
    public static final String  RUNNING           = "R";
    public static final String  ERROR             = "E";
    
    private static Map<String, List<NameValuePair>>  map               = new HashMap<String, List<NameValuePair>>(2);
        
    public static synchronized List<NameValuePair> getCollection() {
        String key = UserContext.getLocale().toString();
        List<NameValuePair> res = map.get(key);
        if (res != null) {
            return res;
        }
        res = new ArrayList<NameValuePair>();
        res.add(new NameValuePair(IDLE, "scheduleHeaderState_Idle"));
        res.add(new NameValuePair(BLOCKED, "scheduleHeaderState_Blocked"));
        res.add(new NameValuePair(RUNNING, "scheduleHeaderState_Running"));
        res.add(new NameValuePair(ERROR, "scheduleHeaderState_Error"));
        res = translate(res);
        map.put(key, res);
        return res;
    }

    public static String getValue(String name) {
        for (NameValuePair pair : getCollection()) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
