/*
 * Finds a table of contents printed in the page text and turns it into a bookmark tree. Rule names
 * from the tocRules property are tried in order until one returns TOC pages, which records that
 * rule and the pages' range. Every rule named in bookmarkHierarchyRules then builds a tree from
 * those pages, and the tallest tree is kept.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.rules.BookmarkHierarchyRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NonClickableBookmarksExtractor implements PdfBookmarksExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(NonClickableBookmarksExtractor.class);

    private int startPage;
    private int endPage;

    /**
     * Both rule lists are enum constant names separated by semicolons, read once per instance in
     * the constructor. A name that is not a constant makes valueOf throw IllegalArgumentException
     * when the list is used.
     */
    private String[] tocRules;
    /**
     * The TocRules constant that found the TOC pages, passed to every hierarchy rule; it stays
     * null when no rule found any.
     */
    private TocRules currentRule;
    private String[] bookmarkHierarchyRules;

    public NonClickableBookmarksExtractor() throws IOException {
        this.tocRules = PdfUtils.getProperty("tocRules").split(";");
        this.bookmarkHierarchyRules = PdfUtils.getProperty("bookmarkHierarchyRules").split(";");
    }

    /**
     * Returns the first map with at least one key, where keys are page numbers and values are the
     * lines on those pages; keys 3, 4 and 5 give startPage 3 and endPage 5. If no rule succeeds,
     * the last rule's result is returned as is and the page range is left unchanged.
     */
    public LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> getTOCPages(PDDocument document) throws IOException, UnsupportedDataTypeException {

        LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> contentsPageNoVsLinesMap = null;
        for(String rule: tocRules) {
            TocRules tocRule = TocRules.valueOf(rule);
            contentsPageNoVsLinesMap = tocRule.applyRule(document);
            if(contentsPageNoVsLinesMap!=null &&contentsPageNoVsLinesMap.keySet().size()>0) {
                currentRule = tocRule;
                Set<Integer> pages = contentsPageNoVsLinesMap.keySet();
                startPage = Collections.min(pages);
                endPage = Collections.max(pages);
                break;
            }
        }
        return contentsPageNoVsLinesMap;
    }

    @Override
    public PdfBookmark getTOCBookmarkNode(PDDocument document) throws IOException {
        PdfBookmark rootNode = new PdfBookmark(PdfBookmarksExtractor.ROOT_NODE_TITLE, PdfBookmarksExtractor.ROOT_NODE_PAGE);
        try {
            LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> tocPages = getTOCPages(document);
            for (String rule : bookmarkHierarchyRules) {

                BookmarkHierarchyRules bookmarkHierarchyRule = BookmarkHierarchyRules.valueOf(rule);
                PdfBookmark bookmarkNode = bookmarkHierarchyRule.applyRule(tocPages, currentRule);
                // Only a strictly taller tree replaces the current root, so on equal height the
                // earlier rule's tree stays: heights 2 then 3 pick the second, while 2 then 2 keep
                // the first. If no tree is taller than the bare root, the bare root is returned.
                if(bookmarkNode != null && bookmarkNode.getHeight()>rootNode.getHeight())
                    rootNode = bookmarkNode;

            }
        } catch (UnsupportedDataTypeException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return rootNode;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isGenerated() {
        return true;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }


    /**
     * Prints each node of the text TOC tree of the document loaded from the web, with its page
     * number, in depth-first order.
     */
    public static void main(String[] args) throws Exception {
        NonClickableBookmarksExtractor extractor = new NonClickableBookmarksExtractor();
        String bUrl = "http://www.whirlpool.com/digitalassets/WRL767SIAM/Use%20and%20Care_EN.pdf";
        String url     = "https://thesis.example/bitstream/handle/sample_thesis.pdf?sequence=1";
        String url1 = "http://www.drjava.org/docs/quickstart.pdf";
        String url2 = "http://support.wacom.com.hk/manuals/IntuosProUsersManual.pdf";
        String url3 = "https://www.humanscale.com/userfiles/file/SwitchMouseUserManual_0213.pdf";
        String url4 = "https://www.jcperreault.com/_data_/fiche/343.pdf";
        String url5 = "https://www.ceskapojistovna.cz/documents/10262/49998/General-Insurance-Conditions.pdf";
        String url6 = "http://ceur-ws.org/Vol-813/ldow2011-paper12.pdf";

        PDDocument document = PDDocument.load(new URL(url6).openStream());
        PDDocument document2 = PDDocument.load(new File("/home/user/test.1.pdf"));
        PdfBookmark root = extractor.getTOCBookmarkNode(document);
        PdfBookmarkIterator iterator = new PdfBookmarkIterator(root);
        while(iterator.hasNext()){
            PdfBookmark current = iterator.next();
            System.out.println(current.getHeading() + "  " + "..........   " +  current.getPageNo());
        }
    }

}
