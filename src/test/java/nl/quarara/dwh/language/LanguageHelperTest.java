package nl.quarara.dwh.language;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LanguageHelperTest {

	@Test
	public void unknownKeyIsShownAsItIs() {
		UserContext.setLocale(new Locale("nl", "NL"));
		// BatchJob passes job and class names through the bundle.
		assertEquals("QZDASOINIT", LanguageHelper.getString("nl.quarara.dwh.language", "QZDASOINIT"));
		assertEquals("Completed normally", LanguageHelper.getString("nl.quarara.dwh.language", "job_completed_normally"));
		assertEquals("No links", LanguageHelper.getString("no_links"));
		assertEquals("key", LanguageHelper.getString("no.such.bundle", "key"));
		UserContext.setLocale(null);
	}
}
