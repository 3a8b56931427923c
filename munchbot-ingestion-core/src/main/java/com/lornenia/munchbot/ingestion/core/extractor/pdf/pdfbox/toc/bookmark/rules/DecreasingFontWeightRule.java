/*
 * Builds a bookmark tree from contents-page lines, nesting entries by font weight. Each line is
 * parsed with the given TocRules. A line that does not match is held as a wrapped fragment and
 * joined to a neighbouring entry. Two parallel stacks hold the open path of bookmarks and their
 * weights, with the root at the bottom.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.rules;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.PdfBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import org.apache.http.util.TextUtils;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.text.TextPosition;

public class DecreasingFontWeightRule {

    private static final float BOLD_WEIGHT = 700f;
    private static final float REGULAR_WEIGHT = 400f;

    /**
     * Heavier entries are the higher levels: an entry is a child of the last entry whose font is
     * heavier than its own, and a sibling of the last one of the same weight. A line that does not
     * follow the rule right before an entry is, as in the sibling rules, part of a wrapped heading.
     */
    public static PdfBookmark getTOCBookmarkNode(LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> tocPages, TocRules currentTocRule) {
        PdfBookmark rootNode = new PdfBookmark(PdfBookmarksExtractor.ROOT_NODE_TITLE, PdfBookmarksExtractor.ROOT_NODE_PAGE);
        Stack<PdfBookmark> bookmarkStack = new Stack<PdfBookmark>();
        Stack<Float> weightStack = new Stack<Float>();
        bookmarkStack.push(rootNode);
        // Float.MAX_VALUE keeps the root above any ordinary weight, so the pop loop stops at it
        // and the stack is never emptied.
        weightStack.push(Float.MAX_VALUE);
        for (Map.Entry<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> contentsEntry : tocPages.entrySet()) {
            List<HolmesPdfLineStripper.LineWithTextPositions> contentsPageLines = contentsEntry.getValue();
            if (contentsPageLines == null)
                continue;
            String wrappedLine = null;
            for (HolmesPdfLineStripper.LineWithTextPositions currentLine : contentsPageLines) {
                String line = currentLine.getLine().trim();
                if (!currentTocRule.followsRule(line)) {
                    // Only the last non-blank unmatched line is kept, and a blank line clears it.
                    // For a heading wrapped over three lines, only the line just before the entry
                    // survives.
                    wrappedLine = line.isEmpty() ? null : line;
                    continue;
                }
                String heading = currentTocRule.getHeading(line);
                int pageNo = currentTocRule.getHeadingPageNo(line);
                if (TextUtils.isEmpty(heading) || pageNo <= 0) {
                    // A matched line with no heading or a non-positive page is dropped, along with
                    // its fragment.
                    wrappedLine = null;
                    continue;
                }
                // When the page number leads the line, a wrapped line continues the previous
                // entry, so it is appended to the top of the stack. Otherwise it starts the next
                // heading and is prefixed. Before any entry exists, the fragment is discarded,
                // which also keeps the root's title unchanged.
                if (wrappedLine != null && rootNode.hasChildren()) {
                    if (currentTocRule == TocRules.LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT) {
                        bookmarkStack.peek().setHeading(bookmarkStack.peek().getHeading() + " " + wrappedLine);
                    } else {
                        heading = wrappedLine + " " + heading;
                    }
                }
                wrappedLine = null;
                // The middle glyph is more likely to be heading text than the page number at
                // either end.
                float weight = getFontWeight(currentLine.getTextPositions().get(currentLine.getTextPositions().size() / 2));
                // With weights root, 700, 400 on the stack, a new 700 pops 400 and 700 and becomes
                // a sibling of the earlier 700. A new 400 pops nothing and becomes a child.
                while (weightStack.peek() <= weight) {
                    bookmarkStack.pop();
                    weightStack.pop();
                }
                PdfBookmark currentBookmark = new PdfBookmark(heading, pageNo);
                bookmarkStack.peek().addChild(currentBookmark);
                bookmarkStack.push(currentBookmark);
                weightStack.push(weight);
            }
        }
        return rootNode;
    }

    /**
     * The weight the font declares, else 700 for a bold or black font name and 400 for others.
     */
    private static float getFontWeight(TextPosition textPosition) {
        PDFontDescriptor descriptor = textPosition.getFont().getFontDescriptor();
        // A declared weight of 0 means none is set, so the font name decides.
        if (descriptor != null && descriptor.getFontWeight() > 0) {
            return descriptor.getFontWeight();
        }
        String name = textPosition.getFont().getName().toLowerCase();
        return name.contains("bold") || name.contains("black") ? BOLD_WEIGHT : REGULAR_WEIGHT;
    }
}
