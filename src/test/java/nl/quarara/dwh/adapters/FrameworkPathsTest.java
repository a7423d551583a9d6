package nl.quarara.dwh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.dwh.DwhDBConfigProperties;
import nl.quarara.esp.testsupport.EspClient;

import org.junit.Before;
import org.junit.Test;

/**
 * The framework paths the first screens rest on, through the servlet: redirects, validation
 * before an action, a download, and a message kept until it is removed.
 */
public class FrameworkPathsTest {

	private EspClient client;

	/** A fresh start: the settings hold their placeholders. */
	@Before
	public void placeholderSettings() throws Exception {
		DwhDBConfigProperties.setURL("jdbc:as400:<SYSTEEM>;naming=sql;package library=<BIBLIOTHEEK>");
		DwhDBConfigProperties.setSchema("<BIBLIOTHEEK>");
		DwhDBConfigProperties.setUser("<GEBRUIKER>");
		DwhDBConfigProperties.setPassword("<WACHTWOORD>");
		client = new EspClient();
	}

	@Test
	public void firstRequestIsRedirectedToTheDatabaseSettings() throws Exception {
		String page = client.get();
		assertTrue(page, page.contains("Database settings"));
		assertTrue(page, page.contains("&lt;SYSTEEM&gt;"));
	}

	@Test
	public void emptyMandatoryFieldStopsTheAction() throws Exception {
		client.get();
		String page = client.fill("Label.System", " ").click("Button.OK");
		assertTrue(page, page.contains("System: a value is required"));
		assertTrue(page, page.contains("esp-input esp-invalid\"><label for=\"" + client.inputId("Label.System")));
		assertTrue(DwhDBConfigProperties.getURL().contains("<SYSTEEM>"));
	}

	@Test
	public void downloadSendsTheFileAndKeepsThePage() throws Exception {
		client.get();
		client.click("Button.Download");
		assertEquals("text/plain", client.contentType());
		assertEquals("attachment; filename=\"jsql_config.properties\"", client.header("Content-Disposition"));
		assertTrue(new String(client.body(), "ISO-8859-1").contains("dwh_db_url"));
		assertTrue(client.get().contains("Database settings"));
	}

	@Test
	public void messageShowsOnceAndIsThenRemoved() throws Exception {
		client.get();
		String page = client.fill("Label.System", "nosuchhost.invalid").fill("Label.Library", "DWHLIB").click("Button.OK");
		assertTrue(page, page.contains("Unknown system: nosuchhost.invalid"));
		assertFalse(client.get().contains("Unknown system"));
	}
}
