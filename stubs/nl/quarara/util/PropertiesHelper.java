/*
 * Stand-in for the maker's PropertiesHelper (nl.quarara.util): properties files read from and
 * written to the classpath (WEB-INF/classes) by their bare name. A file that is not on the
 * classpath reads as empty.
 */
package nl.quarara.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class PropertiesHelper {

	public static Properties getProperties(String file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = PropertiesHelper.class.getClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				properties.load(in);
			}
		}
		return properties;
	}

	public static List<NameValuePair> getPropertyList(String file) throws IOException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<Object, Object> entry : getProperties(file).entrySet()) {
			list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
		}
		return list;
	}

	/** Writes the pairs over the classpath copy of the file; returns an error text, or null. */
	public static String savePropertyList(List<?> list, String file) {
		URL url = PropertiesHelper.class.getClassLoader().getResource(file);
		if (url == null) {
			return file + " not found";
		}
		Properties properties = new Properties();
		for (Object pair : list) {
			properties.setProperty(((NameValuePair) pair).getName(), ((NameValuePair) pair).getValue());
		}
		try (OutputStream out = new FileOutputStream(URLDecoder.decode(url.getFile(), "UTF-8"))) {
			properties.store(out, null);
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	/** The pairs as the lines of a properties file. */
	public static byte[] getBytes(List<?> list) throws IOException {
		Properties properties = new Properties();
		for (Object pair : list) {
			properties.setProperty(((NameValuePair) pair).getName(), ((NameValuePair) pair).getValue());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.store(out, null);
		return out.toByteArray();
	}
}
