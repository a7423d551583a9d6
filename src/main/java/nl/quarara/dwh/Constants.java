package nl.quarara.dwh;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * All constants that are used in this application
 * <p>
 * Property LANG points to the properties file with language
 * specific translations.
 *
 */
public abstract class Constants {
	public static final String APPNAME = "Warehouse";
	public static final String APPLICATION_NAME = "Warehouse";
	public static final String LANG = "nl.quarara.dwh.language";
	public static final int NUMBEROFTABLEROWS = 12;
	public static final int DEFAULT_TABLE_HEIGHT = 400;
	public static final int DEFAULT_TABLE_WIDTH = 800;
	public static final String VERSION = "2015.01";

	public static final char SEPARATOR = ';';

	public static final String HOME = "/home";

	private static final String WEBAPP_CLASSES  = "/WEB-INF/classes";
	private static final String WEBAPP_LIB      = "/WEB-INF/lib";
	/**
	 * Colon-separated in Unix style whatever the host OS, since all entries are joined into one
	 * classpath string.
	 */
	private static final String PATHSEPARATORCHAR = ":";
	private static final String FILESEPARATORCHAR = "/";

	/**
	 * Platform line separator; DBPropertiesHelper ends every written property line with it.
	 */
	public static final String EOL = System.getProperty("line.separator");

	public static final String FILE_ID = "DWH-SYSTEMFILE";
	public static final String FLD_SEPARATOR = "@F@";
	public static final String RCD_SEPARATOR = "@R@";
	public static final String BLANKS = "@_@";
	public static final String LINKED_TO = "#@#LINKED_TO#@#";

	public static final String VAR_SEPARATOR_LEFT = "{";
	public static final String VAR_SEPARATOR_RIGHT = "}";
	public static final String VAR_DTALIB = "DTALIB";
	public static final String VAR_DWHLIB = "DWHLIB";
	public static final String VAR_PROP_SQL = "PROPSQL";
	public static final String VAR_TYPE_ALPHA = "A";
	public static final String VAR_TYPE_NUM = "N";
	public static final String VAR_TYPE_BOOLEAN = "B";
	public static final String VAR_DFLT = "*Default";

	public static final String QUARTZ_SCHEDHDR_ID = "QZ_SCHEDHDR_ID";

	/**
	 * Stays null until setClassPath has run; a non-null value makes later calls return at once.
	 */
	private static String classPath = null;
	private static String contextName = null;

	/**
	 * Builds the classpath once, from the first request seen; the context path of later requests
	 * is ignored. Entries are context-relative, e.g. context "dwh" with a.jar and b.jar gives
	 * "/dwh/WEB-INF/classes:/dwh/WEB-INF/lib/a.jar:/dwh/WEB-INF/lib/b.jar".
	 */
	public static void setClassPath(HttpServletRequest request) {
		if (classPath != null) {
			return;
		}
		contextName = request.getContextPath();
		// Forces a leading slash; the root context path "" becomes "/".
		if (!contextName.startsWith(FILESEPARATORCHAR)){
			contextName = FILESEPARATORCHAR + contextName;
		}

		StringBuffer sb = new StringBuffer();

		sb.append(contextName);
		sb.append(WEBAPP_CLASSES);
		// The real path is used only to list the directory; every file in it is added, whatever
		// its type. Without a real path or a directory no library is added.
		String home = request.getSession().getServletContext().getRealPath(WEBAPP_LIB);
		File[] libraries = (home == null) ? null : new File(home).listFiles();
		for (int j = 0; libraries != null && j < libraries.length; j++) {
			sb.append(PATHSEPARATORCHAR);
			sb.append(contextName);
			sb.append(WEBAPP_LIB);
			sb.append('/');
			sb.append(libraries[j].getName());
		}
		classPath = sb.toString();
	}

	public static String getClassPath() {
		return classPath;
	}
	/**
	 * Null until setClassPath has run.
	 */
	public static String getContextName() {
		return contextName;
	}



	/**
	 * Session attribute for backbutton which reflect the active page
	 */
	public static final String SESSIONATTR_ACTION = "SessionAttr_Action";

	/**
	 * Session attribute for the selected tab
	 */
	public static final String SESSIONATTR_ACTION_TAB = "SessionAttr_Action_Tab";

	/**
	 * Session attribute for the selected application
	 */
	public static final String SESSIONATTR_APPLICATION = "SessionAttr_Application";

	/**
	 * Session attribute for the short description of the selected application
	 */
	public static final String SESSIONATTR_APP_DESCR_SHORT = "SessionAttr_ApplicationDescrShort";

	/**
	 * Session attribute for backbutton
	 */
	public static final String SESSIONATTR_BACKBUTTON = "SessionAttr_BackButton";

	/**
	 * Session attribute for dblevel
	 */
	public static final String SESSIONATTR_DBLEVEL = "SessionAttr_DBLevel";

	/**
	 * Session attribute for schedules
	 */
	public static final String SESSIONATTR_SCHEDULE_HDR = "SessionAttr_Schedule_Hdr";

	/**
	 * Session attribute for schedules
	 */
	public static final String SESSIONATTR_SCHEDULE_DTL = "SessionAttr_Schedule_Dtl";

	/**
	 * Session attribute for the active warehouse
	 */
	public static final String SESSIONATTR_WAREHOUSE = "SessionAttr_Warehouse";
}
