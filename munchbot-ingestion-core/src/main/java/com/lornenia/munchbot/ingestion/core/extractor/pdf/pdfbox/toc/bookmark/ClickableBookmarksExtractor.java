/*
 * Builds a bookmark tree from a PDF's outline, one node per outline item with its 1-based
 * destination page, then checks it against the TOC that NonClickableBookmarksExtractor finds in
 * the page text. If a text TOC near the start fails to match enough outline headings in order, the
 * text TOC's top-level entries replace the outline on the root. Its page range is then kept in
 * startPage and endPage.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.ClickablePdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.ApproximateStringMatcher;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

public class ClickableBookmarksExtractor implements PdfBookmarksExtractor {

    /**
     * Page range of the text TOC, filled only when checkIfTocValid rejects the outline; a new
     * instance otherwise keeps 0 in both fields.
     */
    private int startPage;

    private int endPage;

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
     * Expects an outline to exist; BasicTocExtractor picks this class only when the outline has a
     * first child. The top-level items are attached only on acceptance, because on rejection
     * checkIfTocValid has already set the root's children.
     */
    public PdfBookmark getTOCBookmarkNode(PDDocument document) throws IOException {
        PdfBookmark rootNode = new PdfBookmark(PdfBookmarksExtractor.ROOT_NODE_TITLE, PdfBookmarksExtractor.ROOT_NODE_PAGE);

        List<PdfBookmark> bookmarks = new ArrayList<>();
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();

        for(PDOutlineItem current = outline.getFirstChild(); current != null; current = current.getNextSibling()) {
            bookmarks.add(getCurrentBookmark(current,document));
        }

        if(checkIfTocValid(document, bookmarks, rootNode))
            rootNode.setChildren(bookmarks);

        return rootNode;
    }

    /**
     * Recurses depth-first, so nested outline items keep their order and nesting; each node wraps
     * its PDOutlineItem.
     */
    private PdfBookmark getCurrentBookmark(PDOutlineItem outlineItem, PDDocument document){
        int pageNo = getPageNoForBookmark(outlineItem, document);
        PdfBookmark bookmark = new ClickablePdfBookmark<>(outlineItem, outlineItem.getTitle(), pageNo);
        if (outlineItem.hasChildren()) {
            List<PdfBookmark> children = new ArrayList<>();
            for(PDOutlineItem child : outlineItem.children()){
                children.add(getCurrentBookmark(child, document));
            }
            bookmark.setChildren(children);
        }
        return  bookmark;
    }

    /**
     * Returns the 1-based position of the destination page in the page tree. A bookmark with no
     * resolvable page, or whose lookup throws, gets 0; indexOf gives -1 for a page not in the
     * tree, so that case also ends as 0.
     */
    private int getPageNoForBookmark(PDOutlineItem item, PDDocument document){
        try {
            PDPage page = item.findDestinationPage(document);
            if (page != null)
                return document.getDocumentCatalog().getPages().indexOf(page)+1;
            else
                return 0;
        } catch (IOException e) {
            return 0;
        }
    }

    // Keeps the outline unless a text TOC near the start of the document mostly disagrees with it;
    // in that case the text TOC bookmarks are put on the root node instead.
    private boolean checkIfTocValid(PDDocument document, List<PdfBookmark> clickableBookmarks, PdfBookmark rootNode) throws IOException {
        NonClickableBookmarksExtractor nonClickableBookmarksExtractor = new NonClickableBookmarksExtractor();
        PdfBookmark nonClickableBookmarkNode = nonClickableBookmarksExtractor.getTOCBookmarkNode(document);

        // In a 50-page document the limit is 6.0, so a text TOC starting on page 6 or later leaves
        // the outline untouched, while one on page 3 is compared.
        if(!nonClickableBookmarkNode.hasChildren() || nonClickableBookmarksExtractor.getStartPage()>=0.12*document.getNumberOfPages())
            return true;

        int previousBookmarkIndex = -1, currentBookmarkIndex, validBookmarksCount = 0;
        List<PdfBookmark> nonClickableBookmarks = nonClickableBookmarkNode.getAllChildren();

        for(PdfBookmark clickableBookmark: clickableBookmarks) {
            // Matches must come in the same order: each search starts just after the last matched
            // index, and a miss leaves that index unchanged.
            currentBookmarkIndex = checkIfBookmarkPresentInTOC(clickableBookmark, nonClickableBookmarks, previousBookmarkIndex);
            if(currentBookmarkIndex!=-1){
                previousBookmarkIndex = currentBookmarkIndex;
                validBookmarksCount++;
            }
            // Uses integer division: with 7 outline entries, 3 matches accept the outline, and
            // with 30 entries, 11 matches are enough. With one entry the limit is 0, so the first
            // pass returns true. With no entries the loop never runs and the text TOC is used.
            if(validBookmarksCount>=(clickableBookmarks.size()/2)||validBookmarksCount>10)
                return true;
        }
        startPage = nonClickableBookmarksExtractor.getStartPage();
        endPage = nonClickableBookmarksExtractor.getEndPage();
        rootNode.setChildren(nonClickableBookmarkNode.getDirectChildren());

        return false;
    }

    /**
     * Makes three passes over the remaining text TOC entries, each trying the earliest index
     * first: case-insensitive equality, then ApproximateStringMatcher, then containment after
     * resolveSpaceCharacter and removing spaces. In that last pass, "1. Getting Started" becomes
     * "1.gettingstarted", which contains "gettingstarted". Returns -1 when no pass matches.
     */
    private int checkIfBookmarkPresentInTOC(PdfBookmark clickableBookmark, List<PdfBookmark> nonClickableBookmarks, int previousBookmarkIndex){

        int i;
        for(i = (previousBookmarkIndex+1); i < nonClickableBookmarks.size(); i++) {
            if (nonClickableBookmarks.get(i).getHeading().toLowerCase().equals(clickableBookmark.getHeading().toLowerCase())) {
                return i;
            }
        }
        for(i = (previousBookmarkIndex+1); i < nonClickableBookmarks.size(); i++) {
            if (ApproximateStringMatcher.approxMatchStrings(nonClickableBookmarks.get(i).getHeading().toLowerCase(), clickableBookmark.getHeading().toLowerCase())) {
                return i;
            }
        }
        for(i = (previousBookmarkIndex+1); i < nonClickableBookmarks.size(); i++) {
            String clickableBookmarkHeading = PdfUtils.resolveSpaceCharacter(clickableBookmark.getHeading().toLowerCase()).replaceAll(" ","");
            String nonclickableBookmarkHeading = PdfUtils.resolveSpaceCharacter(nonClickableBookmarks.get(i).getHeading().toLowerCase()).replaceAll(" ","");
            if(clickableBookmarkHeading.contains(nonclickableBookmarkHeading))
                return i;
        }
        return -1;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isGenerated() {
        return false;
    }


    /**
     * Loads one sample PDF from the web and prints every node of the result, root included, with
     * its page number in depth-first order.
     */
    public static void main(String[] args) throws Exception{

        String url = "https://shop.evry.com/pdf/86DF3BE0-159F-44C3-A959-FCFAA2B52EA9.pdf";
        String url1 = "https://www.chaffey.edu/its/Cisco_IP_Phone_7960-7940_UG.pdf";
        String url2 = "http://www.downloads.netgear.com/files/wnr854t_setup_manual.pdf";
        PdfBookmarksExtractor extractor = new ClickableBookmarksExtractor();
        PDDocument document = PDDocument.load(new URL(url2).openStream());
        PdfBookmark bookmark = extractor.getTOCBookmarkNode(document);
        PdfBookmarkIterator iterator = new PdfBookmarkIterator(bookmark);
        while(iterator.hasNext()){
            PdfBookmark current = iterator.next();
            System.out.println(current.getHeading() + "  " + "..........   " +  current.getPageNo());
        }
    }
}
