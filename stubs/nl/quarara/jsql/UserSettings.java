// Stand-in for the jsql persistence library: the settings store of a user (or users) of an
// application, handed to the UI framework at login. Nothing reads or writes settings through it.
package nl.quarara.jsql;

import java.io.Serializable;

public class UserSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	public UserSettings(String application, String userId) throws Exception {
	}

	public UserSettings(String application, String[] userIds) throws Exception {
	}

	public UserSettings(String application, String userId, String context) throws Exception {
	}
}
