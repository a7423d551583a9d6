/*
 * Stand-in for the jeelog logging library (not available): a static facade that writes log lines
 * to dwh.log in the log folder (<stubs.home>/logs) and to the console. debug() follows the
 * setting "debug" in jeeLog.properties on the classpath.
 */
package nl.quarara.jeelog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Log {

	private static boolean debug;

	static {
		Properties properties = new Properties();
		try (InputStream in = Log.class.getClassLoader().getResourceAsStream("jeeLog.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			// no settings: debug stays off
		}
		debug = Boolean.parseBoolean(properties.getProperty("debug", "false").trim());
	}

	/** The folder the log file is written to. */
	public static File getLogFolder() {
		File folder = new File(System.getProperty("stubs.home", "target/stubs"), "logs");
		folder.mkdirs();
		return folder.getAbsoluteFile();
	}

	public static boolean debug() {
		return debug;
	}

	public static void debug(String message) {
		if (debug) {
			write("DEBUG", message);
		}
	}

	public static void info(String message) {
		write("INFO", message);
	}

	public static void warn(String message) {
		write("WARN", message);
	}

	public static void error(String message) {
		write("ERROR", message);
	}

	public static void error(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		write("ERROR", text.toString());
	}

	private static synchronized void write(String level, String message) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " "
				+ Thread.currentThread().getName() + " " + message;
		System.out.println(line);
		try (FileWriter out = new FileWriter(new File(getLogFolder(), "dwh.log"), true)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.err.println("Log file not written: " + e.getMessage());
		}
	}
}
