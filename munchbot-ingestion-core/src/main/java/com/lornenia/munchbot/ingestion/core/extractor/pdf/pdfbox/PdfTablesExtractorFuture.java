package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.util.List;

/**
 * Class to extract tables from a PDF where every table can be represented as an
 * {@link InfoSectionTable} object
 */
public class PdfTablesExtractorFuture {
	
	private PdfTablesExtractorFuture() {
	}

	/**
	 * Loads the pdf contained within the {@link HolmesPdfDocument}; table
	 * extraction is not implemented yet
	 *
	 * @param pdfDocument
	 *            The HolmesPdfDocument for which the tables need to be
	 *            extracted
	 *
	 * @param startPage
	 *            The start page from where the tables need to be fetched
	 * @param endPage
	 *            The last page up to which the tables need to be fetched
	 *
	 * @return always null
	 *
	 * @throws IOException
	 */
	public List<InfoSectionTable> getTables(HolmesPdfDocument pdfDocument, int startPage, int endPage)
			throws IOException {
		List<InfoSectionTable> pdfTables = null;
		// The document is loaded only so that load failures surface as IOException. The result is
		// null whatever the outcome.
		PdfUtils.getDocument(pdfDocument);
		return pdfTables;
	}

	/**
	 * Get the list of tabels from all the pages
	 *
	 * @param pdfDocument
	 *            The HolmesPdfDocument
	 * @return always null
	 * @throws IOException
	 */
	public List<InfoSectionTable> getTables(HolmesPdfDocument pdfDocument) throws IOException {
		// The page range is not used by the method above.
		return getTables(pdfDocument, 0, 0);
	}
}
