package nl.quarara.dwh;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.dwh.language.TokenList;
import nl.quarara.jeelog.Log;
import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

/**
 *
 * Helper class for editing the DB connection properties
 * file "jsql_config.properties"
 *
 * <p>
 */
public abstract class DBPropertiesHelper {
	private static String system;
	private static String library;
	private static String databaseUser;
	private static String databasePassword;
	private static String dataBaseUrl;
	public static final String FILENAME = "jsql_config.properties";

	/**
	 * Get the DB Connection properties
	 * @return a list of NameValuePairs
	 * @throws Exception when reading the properties goes wrong
	 */
	public static List<?> getPropertyList() throws Exception {
		Properties property = PropertiesHelper.getProperties(FILENAME);

		List<NameValuePair> list = new ArrayList<NameValuePair>(property.size());
		// Order follows Properties iteration, not file order; keys and values must be Strings or
		// the casts below fail.
		Iterator<?> it = property.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
			list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue() ));
		}
		return list;
	}
	/**
	 * Save DB Connection Properties to local .properties file
	 *
	 * @param properties to save into the .properties file.
	 * @return null when everything went OK, otherwise the error message
	 * @throws Exception
	 */
	public static String savePropertyList(List<?> properties) throws Exception {
		// Failures while opening or writing are returned as a message instead of thrown; only an
		// error from close propagates.
		String error = null;
		FileOutputStream fos = null;

		try {
			// Overwrites the copy found on the classpath. getFile returns a URL-encoded path, so
			// it is decoded first, e.g. "%20" becomes a space.
			URL url = DBPropertiesHelper.class.getClassLoader().getResource(FILENAME);
			fos = new FileOutputStream(URLDecoder.decode(url.getFile(), System.getProperty("file.encoding")));
			fos.write(getBytes(properties, false));

		} catch (Exception e) {
			error = (e.getMessage() != null) ? e.getMessage() : e.toString();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return error;
	}

	/**
	 * Convert the properties into a byte array
	 * @param properties to be converted
	 * @param replaceSystemByLocalhost should we replace the system by localhost
	 * @return the properties as a byte array
	 * @throws Exception when the conversion goes wrong
	 */
	public static byte[] getBytes(List<?> properties, boolean replaceSystemByLocalhost) throws Exception{
		// Writes plain name=value lines in list order without escaping, then encodes them with the
		// platform default charset.
		StringBuffer sb = new StringBuffer();
		Iterator<?> listIterator = properties.iterator();
		while (listIterator.hasNext()) {
			NameValuePair pair = (NameValuePair)listIterator.next();
			String name = pair.getName();
			String value = pair.getValue();
			sb.append(name);
			sb.append('=');
			// The URL is rewritten only when asked and the configured system is not already
			// localhost.
			if ("dwh_db_url".equals(name) && replaceSystemByLocalhost && !"localhost".equals(DwhDBConfigProperties.getSystem())){
				sb.append(replaceSystemByLocalhost(value));
			}
			else {
				sb.append(value);
			}
			sb.append(Constants.EOL);
		}

		if (Log.debug()) {
			// the values may contain credentials, so they are not logged
			Log.debug("Converted " + properties.size() + " properties");
		}
		return sb.toString().getBytes();
	}

	/**
	 * Save properties to IFS
	 * @param properties to save
	 * @param loginHelper information to logon
	 * @return error null when OK otherwise error.message
	 * @throws Exception when saving properties goes wrong
	 */
	public static String saveToIFS(List<?> properties, LoginHelper loginHelper) throws Exception {
		return saveToIFS(properties, loginHelper, FILENAME);
	}

	/**
	 * Save properties to IFS
	 * @param properties to save
	 * @param loginHelper information to logon
	 * @param fileName the name of the destination properties file
	 * @return error null when OK otherwise error.message
	 * @throws Exception when saving properties goes wrong
	 */
	public static String saveToIFS(List<?> properties, LoginHelper loginHelper, String fileName) throws Exception {
		// The IFS path is built from the context name set by Constants.setClassPath. A target file
		// that does not exist is reported with a translated message and is not created.
		String error = null;

		AS400Enhanced as400 = loginHelper.getAs400();
		try {
			IFSFile ifsFile = new IFSFile(as400, Constants.getContextName() + "/WEB-INF/classes/" + fileName);
			if (!ifsFile.exists()) {
				TokenList tl = new TokenList();
				tl.addNonTranslatable(Constants.getContextName() + "/WEB-INF/classes");
				error = LanguageHelper.getString(Constants.LANG, "DoesNotExistOnAS400", tl);
			}
			else {
				// share option -4, no append, ccsid 0
				IFSFileOutputStream fos = new IFSFileOutputStream(ifsFile, -4, false, 0);
				Log.info("transferring file IFSFile: " + ifsFile.getName());

				// The copy saved on the system itself gets its database URL pointed at localhost.
				try {
					fos.write(getBytes(properties, true));
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		if (Log.debug()) {
			Log.debug(error);
		}
		return error;
	}

	/**
	 * Call this method to use the class
	 *
	 * @throws Exception
	 */
	public static void getProperties() throws Exception {
		// Copies the current DwhDBConfigProperties values into the static fields. The getters
		// return null until this runs and do not see later changes.
		dataBaseUrl = DwhDBConfigProperties.getURL();
		system = DwhDBConfigProperties.getSystem();
 		databaseUser = DwhDBConfigProperties.getUser();
 		databasePassword = DwhDBConfigProperties.getPassword();
 		library = DwhDBConfigProperties.getSchema();
	}
	/**
	 * Replaces the host between "as400:" and the next ";" or the end of the URL, e.g.
	 * "jdbc:as400:SYS1;naming=system" becomes "jdbc:as400:localhost;naming=system". Returns null
	 * when the URL has no "as400:" part.
	 */
	private static String replaceSystemByLocalhost(String url) throws ServletException {
		int posAS400 = url.indexOf("as400:");
		if (posAS400 > -1) {
			int posSemiColon = url.indexOf(";", posAS400);
			if (posSemiColon == -1) {
				posSemiColon = url.length();
			}
			return ( url.substring(0, posAS400) + "as400:localhost" + url.substring(posSemiColon));
		}
		return null;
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
	public static String getDataBaseUrl() {
		return dataBaseUrl;
	}
}
