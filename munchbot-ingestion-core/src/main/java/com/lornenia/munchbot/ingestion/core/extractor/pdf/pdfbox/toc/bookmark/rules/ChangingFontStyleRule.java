package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.rules;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.PdfBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.util.TextUtils;
import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless: all work happens in the static builder, so nothing is shared between calls.
 */
public class ChangingFontStyleRule {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChangingFontStyleRule.class);

    /*
     * Builds the hierarchy from font styles: a line in a style not yet on the stack becomes a child
     * of the previous bookmark, a line in a style seen before becomes a sibling of the latest
     * bookmark with that style.
     * */
    public static PdfBookmark getTOCBookmarkNode(LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> tocPages, TocRules currentTocRule) {
        // used for storing the root node of the entire tree.
        // Root being a dummy node, the actual table of contents will be the children of this node
        PdfBookmark rootNode = new PdfBookmark(PdfBookmarksExtractor.ROOT_NODE_TITLE, PdfBookmarksExtractor.ROOT_NODE_PAGE);
        // only if lines have a potential TOC item, it populates the list
        if (tocPages.size() > 0) {
            // used for traversing the tree.
            // Stack implementation helps with popping of the elements if necessary in order to reach desired parent node
            Stack<PdfBookmark> bookmarkStack = new Stack<PdfBookmark>();
            // maintains list of text positions against each bookmark. Used for checking for sibling relationship.
            Stack<List<TextPosition>> textPositionStack = new Stack<List<TextPosition>>();
            // The root and a null entry sit at the bottom of the two stacks, which always grow and
            // shrink together. The loops below treat the null as their stop marker.
            bookmarkStack.push(rootNode);
            textPositionStack.push(null);
            // True only when the previous line became a bookmark. Only when it is false may the
            // previous line be merged as a wrapped part of a heading.
            boolean lineInserted = false;
            for (Map.Entry<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> contentsEntry : tocPages.entrySet()) {
                List<HolmesPdfLineStripper.LineWithTextPositions> contentsPageLines = contentsEntry.getValue();
                // contents page may be an image
                if (contentsPageLines == null)
                    continue;

                // iterate through each line on the contents pages
                for (int i = 0; i < contentsPageLines.size(); i++) {
                    HolmesPdfLineStripper.LineWithTextPositions currentLine = contentsPageLines.get(i);
                    String line = currentLine.getLine().trim();
                    List<TextPosition> textPositions = currentLine.getTextPositions();
                    // Lines at indexes 0, 1 and 3 that lie in the lower half of the page are
                    // skipped, since y grows downward.
                    if (i == 0 || i == 1 || i == 3) {
                        if (textPositions.get(0).getY() > textPositions.get(0).getPageHeight()/2) {
                            lineInserted = false;
                            continue; // not a heading term, it might be a page header/footer or invalid line
                        }
                    }
                    if (currentTocRule.followsRule(line)) {
                        String heading = currentTocRule.getHeading(line);
                        int pageNo = currentTocRule.getHeadingPageNo(line);
                        // A line with an empty heading or a page number of 0 or below is dropped
                        // and breaks any merge chain.
                        if (!TextUtils.isEmpty(heading) && pageNo > 0) {
                            if (!lineInserted && rootNode.hasChildren() && i > 0 && contentsPageLines.get(i-1).getLine().trim().length() > 0) {
                                HolmesPdfLineStripper.LineWithTextPositions prevLine = contentsPageLines.get(i - 1);
                                switch (currentTocRule) {
                                    case LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT: {
                                        // Once the root has children, the top text-position entry
                                        // is never null, because every insertion pushes the line's
                                        // positions. Here the previous line is treated as a
                                        // wrapped tail of the last bookmark.
                                        PdfBookmark prevBookmark = bookmarkStack.peek();
                                        TextPosition prevTextPosition = textPositionStack.peek().get(textPositionStack.peek().size()/2);
                                        if (PdfUtils.isSameFontStyle(prevLine.getTextPositions().get(0), prevTextPosition)) {
                                            String newHeading = prevBookmark.getHeading() + " " + prevLine.getLine().trim();
                                            prevBookmark.setHeading(newHeading);
                                        }
                                        break;
                                    }
                                    case LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO: {
                                        // Here the heading wrapped before its page number. The
                                        // previous line is prefixed when its middle glyph matches
                                        // the current line's second glyph, so the current line
                                        // needs at least two glyphs.
                                        TextPosition prevLineMiddle = prevLine.getTextPositions().get(prevLine.getTextPositions().size()/2);
                                        if (PdfUtils.isSameFontStyle(prevLineMiddle, textPositions.get(1))) {
                                            String newHeading = prevLine.getLine().trim() + " " + heading;
                                            heading = newHeading;
                                        }
                                        break;
                                    }
                                }
                            }
                            PdfBookmark currentBookmark = new PdfBookmark(heading, pageNo);
                            // The first bookmark always goes under the root.
                            if (!rootNode.hasChildren()) {
                                // current node is direct child of root
                                rootNode.addChild(currentBookmark);
                                bookmarkStack.push(currentBookmark);
                                textPositionStack.push(textPositions);
                            } else {
                                // A line's middle glyph stands for its style. Same-style entries
                                // on top are earlier siblings and are popped, so the new bookmark
                                // lands beside them.
                                while ((textPositionStack.peek() != null) && PdfUtils.isSameFontStyle(textPositions.get(textPositions.size()/2), textPositionStack.peek().get(textPositionStack.peek().size()/2))) {
                                    bookmarkStack.pop();
                                    textPositionStack.pop();
                                }
                                // A style already deeper in the stack closes the levels above it.
                                // Example: with the stack root, A (style 1), B (style 2), a
                                // style-1 line pops B and A and joins the root as A's sibling. A
                                // style not yet on the stack becomes a child of the top bookmark.
                                if (containsStyle(textPositionStack,textPositions.get(textPositions.size()/2))) {
                                    // This loop cannot reach the null entry, since the check above
                                    // found a matching entry.
                                    while (!PdfUtils.isSameFontStyle(textPositions.get(textPositions.size() / 2), textPositionStack.peek().get(textPositionStack.peek().size() / 2))) {
                                        bookmarkStack.pop();
                                        textPositionStack.pop();
                                    }
                                    bookmarkStack.pop();
                                    textPositionStack.pop();
                                    bookmarkStack.peek().addChild(currentBookmark);
                                    bookmarkStack.push(currentBookmark);
                                    textPositionStack.push(textPositions);
                                } else {
                                    bookmarkStack.peek().addChild(currentBookmark);
                                    bookmarkStack.push(currentBookmark);
                                    textPositionStack.push(textPositions);
                                }
                            }
                            lineInserted = true;
                        } else {
                            lineInserted = false;
                        }
                    } else {
                        lineInserted = false;
                    }
                }
            }
        } else {
            LOGGER.debug("Couldn't find any bookmarks/table of contents inside the document");
        }
        return rootNode;
    }

    // checks if current style (given by t1) has already been encountered in the stack. Returns false if first time.
    // else returns true
    private static boolean containsStyle(Stack<List<TextPosition>> textPositionStack, TextPosition t1) {
        // The stack is walked from bottom to top. A null top means only the root is present, so
        // there is nothing to match.
        if (!textPositionStack.isEmpty() && textPositionStack.peek() != null) {
            for (List<TextPosition> stackItem : textPositionStack) {
                if (stackItem != null) {
                    TextPosition middle = stackItem.get(stackItem.size() / 2);
                    if (PdfUtils.isSameFontStyle(middle, t1))
                        return true;
                }
            }
        } else
                return false;
        return false;
    }
}
