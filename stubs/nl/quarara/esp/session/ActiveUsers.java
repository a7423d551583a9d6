// Stand-in for the UI framework nl.quarara.esp: the signed-on users, by session id.
package nl.quarara.esp.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.quarara.esp.dataobject.DataObject;

public class ActiveUsers {

	private static final Map<String, String[]> USERS = new ConcurrentHashMap<String, String[]>();

	public static void addUser(String userId, String description, DataObject dataObject) {
		USERS.put(dataObject.getSession().getId(), new String[] { userId, description });
	}

	public static void removeUser(DataObject dataObject) {
		USERS.remove(dataObject.getSession().getId());
	}

	/** User id and description per session id. */
	public static Map<String, String[]> getUsers() {
		return USERS;
	}
}
