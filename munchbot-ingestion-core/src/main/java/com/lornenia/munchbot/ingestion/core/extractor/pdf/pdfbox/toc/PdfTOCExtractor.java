/*
 * Declares the single entry point for producing a TableOfContents from a loaded PDF, implemented
 * by BasicTocExtractor.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public interface PdfTOCExtractor {

    /**
     * The pre-processing object may be null; BasicTocExtractor then chooses an extractor from the
     * document itself.
     */
    TableOfContents getTableOfContents(PDDocument document, PreProcessingObject preProcessingObject) throws IOException, UnsupportedDataTypeException;
}
