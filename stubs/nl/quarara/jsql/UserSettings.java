// Stand-in for the jsql persistence library: the settings store of a user (or users) of an
// application, handed to the UI framework at login. Nothing reads or writes settings through it.
package nl.quarara.jsql;

import java.io.Serializable;

public class UserSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String application;
	private final String[] userIds;
	private final String context;

	public UserSettings(String application, String userId) throws Exception {
		this(application, new String[] { userId }, null);
	}

	public UserSettings(String application, String[] userIds) throws Exception {
		this(application, userIds, null);
	}

	public UserSettings(String application, String userId, String context) throws Exception {
		this(application, new String[] { userId }, context);
	}

	private UserSettings(String application, String[] userIds, String context) {
		this.application = application;
		this.userIds = userIds;
		this.context = context;
	}
}
