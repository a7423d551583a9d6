/*
 * Stand-in for the maker's AS400ConnectionManager (nl.quarara.util): a pool of signed-on
 * connections to stand-in IBM i systems, one free list per system and user.
 */
package nl.quarara.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ibm.as400.access.AS400;

public class AS400ConnectionManager {

	private static final AS400ConnectionManager INSTANCE = new AS400ConnectionManager();

	private final Map<String, List<AS400Enhanced>> free = new HashMap<String, List<AS400Enhanced>>();
	private final Map<AS400Enhanced, String> passwords = new HashMap<AS400Enhanced, String>();

	public static AS400ConnectionManager instance() {
		return INSTANCE;
	}

	/**
	 * A signed-on connection: a free one of this system and user with the same password, or a new
	 * one (free connections signed off meanwhile are dropped). Throws UnknownHostException or AS400SecurityException when the sign-on fails.
	 */
	public synchronized AS400Enhanced getNonNullConnection(String system, String user, String password) throws Exception {
		List<AS400Enhanced> list = free.get(key(system, user));
		if (list != null) {
			for (Iterator<AS400Enhanced> it = list.iterator(); it.hasNext();) {
				AS400Enhanced as400 = it.next();
				if (!as400.isConnected()) {
					it.remove();
					passwords.remove(as400);
				} else if (password.equals(passwords.get(as400))) {
					it.remove();
					return as400;
				}
			}
		}
		AS400Enhanced as400 = new AS400Enhanced(system, user, password);
		as400.connectService(AS400.COMMAND);
		passwords.put(as400, password);
		return as400;
	}

	/** Puts a connection back for the next caller of the same system, user and password. */
	public synchronized void returnConnection(AS400Enhanced as400, String password) {
		if (as400 == null || !password.equals(passwords.get(as400))) {
			return;
		}
		List<AS400Enhanced> list = free.get(key(as400.getSystemName(), as400.getUserId()));
		if (list == null) {
			list = new ArrayList<AS400Enhanced>();
			free.put(key(as400.getSystemName(), as400.getUserId()), list);
		}
		if (!list.contains(as400)) {
			list.add(as400);
		}
	}

	/** Signs off every free connection and empties the pool. */
	public synchronized void disconnectAll() {
		for (List<AS400Enhanced> list : free.values()) {
			for (AS400Enhanced as400 : list) {
				as400.disconnectAllServices();
				passwords.remove(as400);
			}
		}
		free.clear();
	}

	private static String key(String system, String user) {
		return system.trim().toUpperCase() + "/" + user.trim().toUpperCase();
	}
}
