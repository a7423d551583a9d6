package nl.quarara.dwh.adapters.misc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.quarara.dwh.DwhLicenseChecker;
import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.LoginHelper;
import nl.quarara.esp.testsupport.EspClient;

/**
 * Behind the licence: a browser whose session holds a signed-on user of the stand-in system
 * "localhost", as LoginAdapter.isValidUser leaves it; and data put on that system.
 */
public final class Screens {

	private Screens() {
	}

	public static EspClient signedOn(LoginHelper loginHelper) throws Exception {
		EspClient client = new EspClient();
		client.session().setAttribute(LoginHelper.LOGINHELPER, loginHelper);
		client.session().setAttribute(LoginHelper.LICENSECHECKER, new DwhLicenseChecker(loginHelper.getAs400()));
		return client.logOn();
	}

	/** A file in the system's folder with this text (its folders are made). */
	static File put(String path, String text) throws IOException {
		File file = new File(HostFixture.folder(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Removes a file or folder of the system's folder, with what it holds. */
	static void remove(String path) {
		delete(new File(HostFixture.folder(), path));
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}
}
