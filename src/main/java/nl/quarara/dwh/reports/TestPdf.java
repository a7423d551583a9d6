/*
 * Builds a one-page PDF in memory with PDFBox and returns its bytes. It holds a bold 16-point
 * title that includes Constants.VERSION, with the current date and time in 11-point text below it.
 */
package nl.quarara.dwh.reports;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import nl.quarara.dwh.Constants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * A one-page test report, to check that reports can be made and downloaded.
 */
public class TestPdf {

	public ByteArrayOutputStream createPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PDDocument document = new PDDocument();
		try {
			PDPage page = new PDPage();
			document.addPage(page);
			PDPageContentStream content = new PDPageContentStream(document, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA_BOLD, 16);
			// Offsets are relative. The title starts at (72, 720) and the second offset of (0,
			// -24) puts the date line at (72, 696).
			content.newLineAtOffset(72, 720);
			content.showText("Warehouse " + Constants.VERSION + " test report");
			content.setFont(PDType1Font.HELVETICA, 11);
			content.newLineAtOffset(0, -24);
			content.showText(new Date().toString());
			content.endText();
			// The content stream is closed before save, so the text is written to the page.
			content.close();
			document.save(out);
		} finally {
			// The document is closed even when building or saving fails. On success the filled
			// buffer is returned after that close.
			document.close();
		}
		return out;
	}
}
