/*
 * Contract shared by the bookmark extractors: each builds a tree under a root titled
 * ROOT_NODE_TITLE at page ROOT_NODE_PAGE, and reports the two flags that BasicTocExtractor copies
 * into the TableOfContents.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public interface PdfBookmarksExtractor {
    String ROOT_NODE_TITLE = "root";
    int ROOT_NODE_PAGE = 0;

    PdfBookmark getTOCBookmarkNode(PDDocument document) throws IOException, UnsupportedDataTypeException;

    boolean isClickable();
    boolean isGenerated();

}
