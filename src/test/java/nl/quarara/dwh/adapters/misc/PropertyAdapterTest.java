/*
 * Tests the property screen on sql_server.properties, found through the class loader. Before each
 * test the file's bytes are kept and a browser is signed on; after each test they are written
 * back, so the edit and the overwrite done by the tests do not reach later tests.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.PropertyAdapter;
import nl.quarara.esp.testsupport.EspClient;
import nl.quarara.util.PropertiesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * sql_server.properties on the classpath (the tests' copy in src/test/resources, put back after each test).
 */
public class PropertyAdapterTest {

	private File file;
	private byte[] original;
	private EspClient client;

	@Before
	public void keepFile() throws Exception {
		// The resource is turned into a File so that it can be read, changed and restored.
		file = new File(getClass().getClassLoader().getResource("sql_server.properties").toURI());
		original = Files.readAllBytes(file.toPath());
		client = Screens.signedOn(HostFixture.signOn("PROPUSR"));
	}

	@After
	public void restoreFile() throws Exception {
		Files.write(file.toPath(), original);
	}

	@Test
	public void propertyIsEditedSavedAndDownloaded() throws Exception {
		String page = client.open(PropertyAdapter.PAGE);
		assertTrue(page, page.contains("Transfer to SQL Server") && page.contains("SQL Server host"));
		client.click("Button.Edit");
		page = client.check("Label.Value", true).click("Button.OK");
		assertTrue(page, page.contains("SQL Server host"));
		// Ticking Value and pressing OK stores sql_01_transfer as true in the file.
		assertEquals("true", PropertiesHelper.getProperties("sql_server.properties").getProperty("sql_01_transfer"));
		client.click("Button.Download");
		assertEquals("attachment; filename=\"sql_server.properties\"", client.header("Content-Disposition"));
		// The download is read as ISO-8859-1, the encoding the test itself writes the file in.
		assertTrue(new String(client.body(), "ISO-8859-1").contains("sql_01_transfer=true"));
	}

	@Test
	public void passwordIsMaskedInTheList() throws Exception {
		// The file is replaced by a user and a password entry, and the list must show the password
		// only as asterisks.
		Files.write(file.toPath(), "sql_03_user=dwh\nsql_04_password=Geheim1\n".getBytes("ISO-8859-1"));
		String page = client.open(PropertyAdapter.PAGE);
		assertTrue(page, page.contains("**********"));
		assertFalse(page, page.contains("Geheim1"));
	}
}
