/*
 * Builds a TableOfContents for a loaded PDF by picking one bookmark extractor and copying its
 * bookmark tree and its clickable and generated flags. When the useML property is set and that
 * tree has no entries, the ML extractor rebuilds those three values. The extractor is chosen once
 * per call in getBookmarksExtractor and kept in a field that every call overwrites, and the ML
 * fallback overwrites it again.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.ClickableBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.MLBookMarkExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.NonClickableBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.PdfBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.PreProcessBookmarkExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;

public class BasicTocExtractor implements PdfTOCExtractor {

    private PdfBookmarksExtractor bookmarksExtractor;
    private static final String USE_ML = "useML";

    public TableOfContents getTableOfContents(PDDocument document, PreProcessingObject preProcessingObject) throws IOException, UnsupportedDataTypeException {
        bookmarksExtractor = getBookmarksExtractor(document, preProcessingObject);

        TableOfContents toc = new TableOfContents();
        toc.setPdfBookmarkNode(bookmarksExtractor.getTOCBookmarkNode(document));
        toc.setClickable(bookmarksExtractor.isClickable());
        toc.setGenerated(bookmarksExtractor.isGenerated());
        // Only the non-clickable extractor's TOC page range is copied; for the other extractors
        // the start and end pages are not set here.
        if(bookmarksExtractor instanceof NonClickableBookmarksExtractor) {
            toc.setStartPage(((NonClickableBookmarksExtractor) bookmarksExtractor).getStartPage());
            toc.setEndPage(((NonClickableBookmarksExtractor) bookmarksExtractor).getEndPage());
        }
        // Boolean.valueOf is true only for the text "true" in any letter case, so a missing
        // property keeps the first result. The start and end pages set above stay as they are when
        // the fallback runs.
        if(Boolean.valueOf(PdfUtils.getProperty(USE_ML)) && !toc.getPdfBookmarkNode().hasChildren()){
            bookmarksExtractor = new MLBookMarkExtractor();
            toc.setPdfBookmarkNode(bookmarksExtractor.getTOCBookmarkNode(document));
            toc.setClickable(bookmarksExtractor.isClickable());
            toc.setGenerated(bookmarksExtractor.isGenerated());
        }

        return toc;
    }

    /**
     * Pre-processing data wins whenever it is given, even if the PDF has an outline. Otherwise an
     * outline with at least one top-level item selects the clickable extractor, and anything else
     * goes to the text-based non-clickable extractor.
     */
    private PdfBookmarksExtractor getBookmarksExtractor(PDDocument document, PreProcessingObject preProcessingObject) throws IOException{
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();

        if(preProcessingObject != null) {
            bookmarksExtractor = new PreProcessBookmarkExtractor();
            ((PreProcessBookmarkExtractor) bookmarksExtractor).setPreProcessingObject(preProcessingObject);
        } else if(outline != null && outline.getFirstChild() != null)
            bookmarksExtractor = new ClickableBookmarksExtractor();
        else
            bookmarksExtractor = new NonClickableBookmarksExtractor();

        return bookmarksExtractor;
    }

}
