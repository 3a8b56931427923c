package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Cuts the body of a PDF into a tree of sections, with the tables and images of the document when
 * withTablesAndImages is true.
 */
public interface SectionExtractionStrategy {

    InfoNode extractSections(TableOfContents tableOfContents, HolmesPdfDocument pdfDocument, boolean withTablesAndImages)
            throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException;
}
