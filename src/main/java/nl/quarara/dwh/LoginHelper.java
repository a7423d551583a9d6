/*
 * Holds one user's IBM i credentials and connection. login() gets a connection from the shared
 * connection manager, registers it under the session id when one was given, and prepares the job;
 * logout() hands the connection back and unregisters it. With a session id, getAs400 reads the
 * connection from the static sessions map on every call. Those calls must therefore come after
 * login() and before logout() or disconnectAll().
 */
package nl.quarara.dwh;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.User;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfig;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class LoginHelper implements Serializable {
	private static final long serialVersionUID = 8973337108500650844L;

	public static final String LOGINHELPER = LoginHelper.class.getName();
	public static final String LICENSECHECKER = DwhLicenseChecker.class.getName();
	/**
	 * Static and shared by all instances. The transient as400 field is null after deserialization,
	 * so a session id lets getAs400 still find the connection here.
	 */
	private static Map<String, AS400Enhanced> sessions = new ConcurrentHashMap<String, AS400Enhanced>();
	private transient AS400Enhanced as400;
	private String sessionId;
	private String system;
	private String user;
	private String password;
	private String library = null;
	private boolean passwordExpired;

	
	public LoginHelper(String system, String user, String password, String library) {
		this(null, system, user, password, library);
	}


	public LoginHelper(String sessionId, String system, String user, String password, String library) {
		this.sessionId = sessionId;
		this.system = system;
		this.user = user;
		this.password = password;
		this.library = library;
	}
	

	/**
	 * Returns null on success, or an error message when the connection fails.
	 */
	public String login() {
		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}
		String message = null;
		try {
			as400 = AS400ConnectionManager.instance().getNonNullConnection(system, user, password);			
			if (sessionId != null) {
				sessions.put(sessionId, as400);
			}
			//use default replies for inquiry messages
			try {
				CommandCall cmd = new CommandCall(as400);
				cmd.run("CHGJOB INQMSGRPY(*DFT)");
				
				// Add QGPL library
				cmd.run("ADDLIBLE " + "QGPL");
				
				// Add the schema library
				cmd.run("ADDLIBLE " + DBConfig.getSchema("dwh"));
			} catch (Exception e) {
				Log.error(e);
			}
		} catch (UnknownHostException uhe) {
			message = LanguageHelper.getString("nl.quarara.dwh.language", "unknow_host") +": "+ system;
		} catch (AS400SecurityException e) {
			message = e.getMessage();
			// Return code 7 marks the password as expired, which isPasswordExpired reports.
			passwordExpired = (7 == e.getReturnCode()); 
		} catch (Exception e) {
			message = e.getMessage();
		}
		return message;
	}


	public String getUserDescription() throws Exception {
		return new User(getAs400(), user).getDescription();
	}


	public String[] getUserDescription(String user) throws Exception {
		String[] result = new String[2];
		String description = "";
		try {
			 description = (String)(new ObjectDescription(getAs400(), "QUSRSYS", user.trim(), "MSGQ")).getValue(203);
		} catch (Exception e) {
			// On failure result[1] holds the error text and result[0] stays empty.
			result[1] = e.getMessage();
		}
		 result[0] = description;
		 return result;
	}


	public void logout() {
		if (Log.debug()) {
			Log.debug(system);
			Log.debug(user);
		}
		// The password goes back together with the connection; with a session id whose entry is
		// already gone, getAs400 throws first.
		AS400ConnectionManager.instance().returnConnection(getAs400(), password);
		if (sessionId != null) {
			sessions.remove(sessionId);
		}
	}


	public static void disconnectAll() {
		Iterator<?> iterator = sessions.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>)iterator.next();
			AS400Enhanced as400 = (AS400Enhanced)entry.getValue();
			// Every registered connection is disconnected before the map is cleared, so afterwards
			// getAs400 throws on any helper that has a session id.
			as400.disconnectAllServices();
		}
		sessions.clear();
	}


	public String getPassword() {
		return password;
	}


	public String getSystem() {
		return system;
	}


	public String getUser() {
		return user;
	}


	public String getLibrary() {
		return library;
	}


	public AS400Enhanced getAs400() {
		if (sessionId == null)
			return as400;
		AS400Enhanced as400 = sessions.get(sessionId);
		// A missing entry, after logout or disconnectAll, gives a RuntimeException with the
		// message connection_lost.
		if (as400 == null) {
			throw new RuntimeException("connection_lost");
		}
		return as400;
	}


	public boolean isPasswordExpired() {
		return passwordExpired;
	}
}
