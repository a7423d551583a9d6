package nl.quarara.dwh;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * Puts test data on the stand-in IBM i system "localhost" (the folder as400/LOCALHOST under
 * stubs.home): user profiles, data areas and SQL (libraries are schemas).
 */
public final class HostFixture {
	public static final String SYSTEM = "localhost";

	private HostFixture() {
	}

	public static File folder() {
		File folder = new File(System.getProperty("stubs.home", "target/stubs"), "as400/LOCALHOST");
		folder.mkdirs();
		return folder;
	}

	/** Adds (or replaces) a user profile with its password and text. */
	public static synchronized void addProfile(String user, String password, String text) throws IOException {
		File file = new File(folder(), "profiles.properties");
		Properties profiles = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				profiles.load(in);
			}
		}
		profiles.setProperty(user + ".password", password);
		profiles.setProperty(user + ".text", text);
		try (OutputStream out = new FileOutputStream(file)) {
			profiles.store(out, null);
		}
	}

	/** Writes a character data area LIB/NAME with this value. */
	public static void putDataArea(String library, String name, String value) throws IOException {
		File file = new File(folder(), "QSYS.LIB/" + library + ".LIB/" + name + ".DTAARA");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs SQL statements on the system's database. */
	public static void execute(String... statements) throws Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
		try (Connection connection = DriverManager.getConnection("jdbc:as400:" + SYSTEM);
				Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** A signed-on LoginHelper of a new profile (without session). */
	public static LoginHelper signOn(String user) throws IOException {
		addProfile(user, "Secret1", "Test user " + user);
		LoginHelper loginHelper = new LoginHelper(SYSTEM, user, "Secret1", "DWHLIB");
		String message = loginHelper.login();
		if (message != null) {
			throw new IllegalStateException(message);
		}
		return loginHelper;
	}
}
