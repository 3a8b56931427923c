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

public class ConsistentIndentationRule {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsistentIndentationRule.class);

    /**
     * Assuming each list item is in a new line, indentation can determine the hierarchy of a TOC item.
     * More the indentation, deeper the level of the item, and hence higher the precedence (in comparison to
     * less indented items i.e. it is a parent node)
     * So a bookmark is preceding item's parent bookmark (if left indent is less) or it is sibling of the preceding bookmark
     */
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
            // shrink together. The loops below stop at that null.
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

                // iterate through each line on the contents pages and find indentations and list them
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
                        // While the root has at most three top-level entries, any positive page
                        // number is accepted. After that, page numbers may not fall below the top
                        // bookmark's page: with the top at page 40, a line pointing to page 12 is
                        // dropped.
                        if (!TextUtils.isEmpty(heading) && pageNo > 0 && (rootNode != null && rootNode.getDirectChildren() != null && rootNode.getDirectChildren().size() <= 3 || pageNo >= bookmarkStack.peek().getPageNo())) {
                            if (!lineInserted && rootNode.hasChildren() && i > 0 && contentsPageLines.get(i-1).getLine().trim().length() > 0) {
                                HolmesPdfLineStripper.LineWithTextPositions prevLine = contentsPageLines.get(i - 1);
                                switch (currentTocRule) {
                                    case LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT: {
                                        PdfBookmark prevBookmark = bookmarkStack.peek();
                                        // Once the root has children, this top entry is never
                                        // null, because every insertion pushes the line's
                                        // positions.
                                        TextPosition prevTextPosition = textPositionStack.peek().get(textPositionStack.peek().size()/2);
                                        if (PdfUtils.isSameFontStyle(prevLine.getTextPositions().get(0), prevTextPosition)) {
                                            String newHeading = prevBookmark.getHeading() + " " + prevLine.getLine().trim();
                                            prevBookmark.setHeading(newHeading);
                                        }
                                        break;
                                    }
                                    case LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO: {
                                        TextPosition prevLineMiddle = prevLine.getTextPositions().get(prevLine.getTextPositions().size()/2);
                                        if (PdfUtils.isSameFontStyle(prevLineMiddle, textPositions.get(1))) {
                                            String newHeading = prevLine.getLine().trim() + " " + heading;
                                            heading = newHeading;
                                            // The previous line's glyphs are placed in front, so
                                            // the x checks below start where the heading begins.
                                            textPositions.addAll(0, prevLine.getTextPositions());
                                        }
                                        break;
                                    }
                                }
                            }
                            PdfBookmark currentBookmark = new PdfBookmark(heading, pageNo);
                            if (!rootNode.hasChildren()) {
                                // current node is direct child of root
                                rootNode.addChild(currentBookmark);
                                bookmarkStack.push(currentBookmark);
                                textPositionStack.push(textPositions);
                            } else if (textPositionStack.peek() != null && (textPositions.get(0).getX() > textPositionStack.peek().get(textPositionStack.peek().size() - 1).getX())){
                                // line starts past the end of the previous entry, so it becomes a new top-level entry
                                rootNode.addChild(currentBookmark);
                                //empty the stack till only root is present.
                                while (bookmarkStack.peek() != rootNode) {
                                    bookmarkStack.pop();
                                }
                                bookmarkStack.push(currentBookmark);
                                // Pops down to the null entry, so both stacks again hold only the
                                // root before the push.
                                while (textPositionStack.peek() != null) {
                                    textPositionStack.pop();
                                }
                                textPositionStack.push(textPositions);
                            } else {
                                //next line is probably a heading of same level or parent of stack top element
                                int textPositionIndex = -1;
                                // Skips leading space glyphs. The line must contain at least one
                                // visible glyph, or the index runs past the end of the list.
                                do {
                                    textPositionIndex += 1;
                                } while (PdfUtils.resolveSpaceCharacter(textPositions.get(textPositionIndex).getUnicode()).isEmpty());
                                while (textPositionStack.peek() != null) {
                                    int textPositionStackIndex = -1;
                                    do {
                                        textPositionStackIndex += 1;
                                    } while (PdfUtils.resolveSpaceCharacter(textPositionStack.peek().get(textPositionStackIndex).getUnicode()).isEmpty());
                                    // A line indented more than about one unit becomes a child of
                                    // the top entry. Otherwise the top is a sibling or deeper
                                    // entry and is popped. Example: 90 minus 72 rounds to 18, so
                                    // the line is a child; 73.4 minus 72 rounds to 1, so the top
                                    // is popped as the same level.
                                    if (Math.round(textPositions.get(textPositionIndex).getX() - textPositionStack.peek().get(textPositionStackIndex).getX()) > 1)
                                        break;
                                    else {
                                        bookmarkStack.pop();
                                        textPositionStack.pop();
                                    }
                                }
                                // At worst the root is reached, so every bookmark gets a parent.
                                bookmarkStack.peek().addChild(currentBookmark);
                                bookmarkStack.push(currentBookmark);
                                textPositionStack.push(textPositions);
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

}
