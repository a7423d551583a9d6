// Stand-in for the UI framework nl.quarara.esp: sign-on and sign-off of users. Nothing asks for the signed-on users,
// so the stand-in keeps no list of them.
package nl.quarara.esp.session;

import nl.quarara.esp.dataobject.DataObject;

public class ActiveUsers {

	public static void addUser(String userId, String description, DataObject dataObject) {
	}

	public static void removeUser(DataObject dataObject) {
	}
}
