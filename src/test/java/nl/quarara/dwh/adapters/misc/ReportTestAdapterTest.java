/*
 * Tests the test-report page: opening it downloads Test.pdf, which PDFBox must read as one page
 * whose first text line is the report title.
 */
package nl.quarara.dwh.adapters.misc;

import static org.junit.Assert.assertEquals;

import nl.quarara.dwh.HostFixture;
import nl.quarara.dwh.adapters.ReportTestAdapter;
import nl.quarara.esp.testsupport.EspClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class ReportTestAdapterTest {

	@Test
	public void downloadsAOnePageTestPdf() throws Exception {
		EspClient client = Screens.signedOn(HostFixture.signOn("PDFUSR"));
		client.open(ReportTestAdapter.class.getName());
		assertEquals("attachment; filename=\"Test.pdf\"", client.header("Content-Disposition"));
		try (PDDocument document = PDDocument.load(client.body())) {
			assertEquals(1, document.getNumberOfPages());
			// The extracted text is split on any line break, and its first line is trimmed before
			// the compare.
			assertEquals("Warehouse 2015.01 test report", new PDFTextStripper().getText(document).split("\\R")[0].trim());
		}
	}
}
