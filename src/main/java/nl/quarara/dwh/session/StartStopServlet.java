/*
 * Starts and stops the warehouse web application and keeps the connection settings from
 * DwhDBConfigProperties in static fields for the rest of the application. init resolves the log
 * root and validates the settings; when they are valid it logs in once and starts the Quartz
 * scheduler. It then drops pooled AS400 and database connections. setContextName records the
 * context path and classes directory from the first request it is given, and creates a folder for
 * that context under /home/u4c. destroy copies the .properties files from the classes directory
 * into that folder, stops the scheduler and closes the connections. The static getters return
 * whatever the last settingsValid call read.
 */
package nl.quarara.dwh.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.dwh.db.LinkManagerFactory;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.websphere.WebSphereHelper;

public class StartStopServlet extends HttpServlet {

	private static final long serialVersionUID = 926369228934743785L;

	/**
	 * Used as the log root when WebSphereHelper cannot supply a path.
	 */
	private static final String DIRECTORY = "/tomcat/logs"; //default value for logroot
	private static String logRoot;
	private static String system;
	private static String library;
	private static String databaseUser;
	private static String databasePassword;
	private static String objectLibrary;

	private static String contextName = null;
	private static final String WEBAPP_CLASSES = "/WEB-INF/classes";
	private static String classesPath = null;

	@Override
	public void init() throws ServletException {
		Log.info("Warehouse being started");

		try {
			logRoot = new WebSphereHelper().getLogFilePath();
			Log.info(logRoot);
		} catch (Throwable t) {
			Log.warn(t.getMessage());
			logRoot = DIRECTORY;
		}

		try {
			// settingsValid(true) also logs in and starts the scheduler. On invalid settings the
			// system, user and library are logged, without the password, and the exception is
			// caught just below, so init still completes.
			if (!settingsValid(true)) {
				Log.error(system);
				Log.error(databaseUser);
				Log.error(library);
				throw new Exception("settings are invalid");
			}
		} catch (Exception e) {
			Log.error(e);
		}
		// Both connection pools are emptied once the startup checks are done, whether or not the
		// settings were valid.
		AS400ConnectionManager.instance().disconnectAll();
		DBConnectionPool.disconnectAllPools();
		Log.info("Warehouse started");
	}

	@Override
	public void destroy() {

		try {
			// settingsValid(false) re-reads the settings without logging in. The copy is skipped
			// when no request ever set contextName.
			if (settingsValid(false) && contextName != null) {
				String dest = "/home/u4c/" + contextName;
				(new File(dest)).mkdirs();
				// Copies from the classes directory to /home/u4c/<context>, the reverse direction
				// of the public copyPropertiesFiles().
				copyPropertiesFiles(classesPath, dest);
			}
		} catch (Exception e) {
			Log.error(e);
		}

		try {
			QuartzHelper.stopScheduler();
		} catch (Exception e) {
			// A failure to stop the scheduler is only printed, so the connections below are still
			// closed.
			e.printStackTrace();
		}

		AS400ConnectionManager.instance().disconnectAll();
		LoginHelper.disconnectAll();
		DBConnectionPool.disconnectAllPools();
		Log.info("Warehouse stopped");
	}

	/**
	 * Haal de as/400 naam van een jdbc connectie url uit
	 * @param url
	 * @return
	 */
	private static String getSystem(String url) {
		int start;
		int end;
		// For "jdbc:as400:MYSYS;naming=sql" the name starts 6 characters after "as400:" and ends
		// at the first ';', giving "MYSYS". Without a ';' it runs to the end of the URL, and
		// without "as400:" the result is null.
		start = url.indexOf("as400:");
		if (start > -1) {
			end = url.indexOf(";", start);
			if (end == -1) {
				end = url.length();
			}
			return url.substring(start + 6, end);
		} else {
			return null;
		}
	}

	public static String getLogRoot() {
		return logRoot;
	}

	public static void setContextName(HttpServletRequest request) throws Exception {
		// Only the first call has any effect, so contextName and classesPath stay fixed to the
		// first request's context.
		if (contextName != null) {
			return;
		}
		contextName = request.getContextPath();
		classesPath = request.getSession().getServletContext().getRealPath(WEBAPP_CLASSES);
		makePropertiesFilesDirectory();
	}

	public static void copyPropertiesFiles() {
		// Restores saved files by reading from /home/u4c/<context> and writing into the classes
		// directory.
		copyPropertiesFiles("/home/u4c/" + contextName, classesPath);
	}

	private static void copyPropertiesFiles(String source, String dest) {
		// kopieer de properties files die in de classes directory staan
		File[] files = (classesPath == null) ? null : (new File(classesPath)).listFiles();
		for (int j = 0; files != null && j < files.length; j++) {
			if (files[j].getName().endsWith(".properties")) {
				// Both streams are closed by try-with-resources. A file that cannot be opened,
				// read or written is skipped silently and the loop goes on to the next one.
				try (FileInputStream is = new FileInputStream(source + "/" + files[j].getName());
						FileOutputStream os = new FileOutputStream(dest + "/" + files[j].getName())) {
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns -1 at the end of the file.
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private static void makePropertiesFilesDirectory() throws Exception {
		if (contextName != null) {
			String dest = "/home/u4c/" + contextName;
			File file = new File(dest);
			if (!file.exists()) {
				file.mkdirs();
				// mkdirs can fail without throwing, so the directory is checked again, and one
				// that is still missing becomes an exception for setContextName's caller.
				if (!file.exists()) {
					throw new Exception(dest + " could not be created");
				}
			}
		}
	}

	/**
	 * Check the settings.
	 * 
	 * @param initialize
	 *            indicates if the application should be started after settings
	 *            are valid.
	 * @return
	 * @throws Exception
	 */
	public static boolean settingsValid(boolean initialize) throws Exception {

		// Every call overwrites the static fields behind the getters, including calls that return
		// false.
		system = getSystem(DwhDBConfigProperties.getURL());
		databaseUser = DwhDBConfigProperties.getUser();
		databasePassword = DwhDBConfigProperties.getPassword();
		library = DwhDBConfigProperties.getSchema();
		// objectLibrary is always set equal to library here.
		objectLibrary = library;

		// Any setting still equal to its angle-bracket placeholder text makes the settings
		// invalid. A null system, from a URL without "as400:", does not.
		if ("<SYSTEEM>".equals(system) || "<BIBLIOTHEEK>".equals(library) || "<GEBRUIKER>".equals(databaseUser) || "<WACHTWOORD>".equals(databasePassword)) {
			return false;
		} else {
			if (initialize) {
				LinkManagerFactory.getInstance().getFirstObject(null);
				LoginHelper loginHelper = new LoginHelper(system, databaseUser, databasePassword, library);
				// login returns null on success, and the test session is then logged out again. A
				// non-null message is only logged: the scheduler is still started and true is
				// returned.
				String message = loginHelper.login();
				if (message == null) {
					loginHelper.logout();
				} else {
					Log.error(message);
				}
				QuartzHelper.startScheduler();
			}
			return true;
		}
	}

	public static String getLibrary() {
		return library;
	}

	public static String getSystem() {
		return system;
	}

	public static String getDatabaseUser() {
		return databaseUser;
	}

	public static String getDatabasePassword() {
		return databasePassword;
	}

	/**
	 * @return the object library
	 */
	public static String getObjectLibrary() {
		return objectLibrary;
	}
}
