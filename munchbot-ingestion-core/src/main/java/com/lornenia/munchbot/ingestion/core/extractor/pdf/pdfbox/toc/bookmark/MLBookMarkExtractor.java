/*
 * Builds a generated heading tree from model output. FeatureExtractor turns the document into
 * lines with layout features, and the heading identifier maps the indexes of heading lines to
 * levels. Those entries are nested in map order using a stack of bookmarks and a matching stack of
 * levels. A heading line that continues the one before it is merged into that bookmark rather than
 * added as a new node.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.core.training.HeadingIdentifierFactory;
import com.lornenia.munchbot.ingestion.core.training.IMLHeadingIdentifier;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;

public class MLBookMarkExtractor implements PdfBookmarksExtractor {

    @Override
    public PdfBookmark getTOCBookmarkNode(PDDocument document) throws IOException, UnsupportedDataTypeException {


        PdfBookmark rootNode = new PdfBookmark(PdfBookmarksExtractor.ROOT_NODE_TITLE, PdfBookmarksExtractor.ROOT_NODE_PAGE);
        FeatureExtractor featureExtractor = new FeatureExtractor();
        List<LineObject> listLines = featureExtractor.getLinesWithFeatures(document);
        IMLHeadingIdentifier headingIdentifier = HeadingIdentifierFactory.getHeadingIdentifier();
        // The LinkedHashMap keeps the identifier's entry order, which is the order the tree is
        // built in; each key is an index into listLines.
        LinkedHashMap<Integer, Integer> output = headingIdentifier.markHeadings(listLines);
        Stack<PdfBookmark> bookmarkStack = new Stack<>();
        bookmarkStack.push(rootNode);
        // The levels of the headings on bookmarkStack; the root's is 0.
        Stack<Integer> levelStack = new Stack<>();
        levelStack.push(0);
        // lastNodeLineObject is set only when a node is added. After a merge it still points at
        // the heading's first line, so any further line is measured against that first line.
        LineObject lineObject, lastNodeLineObject = null;
        int lastNodeLevel, currentNodeLevel;
        for(Map.Entry<Integer,Integer> mlOutputEntry: output.entrySet()){
            lineObject = listLines.get(mlOutputEntry.getKey());
            Integer mlOutput = mlOutputEntry.getValue();
            // The stack holds the path from the root to the last heading, and levelStack the
            // level of each.
            lastNodeLevel = levelStack.peek();
            currentNodeLevel = mlOutput;
            if(currentNodeLevel == lastNodeLevel) {
                if (lastNodeLineObject != null && isPartOfLastHeading(lastNodeLineObject, lineObject)) {
                    PdfBookmark lastBookmark = bookmarkStack.peek();
                    // Continuation lines are joined with the platform line separator, so "Getting"
                    // and "Started" become one heading on two lines.
                    lastBookmark.setHeading(lastBookmark.getHeading() + System.lineSeparator() + lineObject.getLine());
                    continue;
                }
                // Same level and not a continuation, so the new heading is a sibling.
                bookmarkStack.pop();
                levelStack.pop();
            }
            else {
                // Pops until the top is of a higher level: a level 3 right after a level 1 nests
                // under it, and a following level 3 is its sibling.
                while(currentNodeLevel <= lastNodeLevel){
                    bookmarkStack.pop();
                    levelStack.pop();
                    lastNodeLevel = levelStack.peek();
                }
            }

            // Each new heading takes the page number of its line and becomes the new top, so later
            // deeper levels nest under it.
            PdfBookmark bookmark = new PdfBookmark(lineObject.getLine(), lineObject.getPageNo());
            bookmarkStack.peek().addChild(bookmark);
            bookmarkStack.push(bookmark);
            levelStack.push(currentNodeLevel);
            lastNodeLineObject = lineObject;
        }
        return rootNode;
    }

    /**
     * All five tests must hold. The style test passes if any one holds: both bold, both not
     * italic, or equal weight. The line-break test needs the new line to start left of where the
     * last line ended, and its Y minus the last line's first Y to be under twice that first
     * position's xScale. With an xScale of 10, a difference of 19 passes and 20 does not.
     */
    private boolean isPartOfLastHeading(LineObject last, LineObject current) {
        boolean isSamePageNo = current.getPageNo() == last.getPageNo();
        boolean isSameFont = current.getFontName() != null && current.getFontName().equals(last.getFontName());
        boolean isSameFontSize = current.getFontSize() == last.getFontSize();
        boolean isSameStyle = (current.isBold() && last.isBold())
                || (current.isNotItalics() && last.isNotItalics())
                || (current.getFontWeight() == last.getFontWeight());
        TextPosition prevHeadingStartTP = PdfUtils.getFirstValidTP(last.getTextPositions());
        TextPosition prevHeadingEndTP = PdfUtils.getLastValidTP(last.getTextPositions());
        TextPosition currentHeadingStartTP = PdfUtils.getFirstValidTP(current.getTextPositions());
        boolean isNextLine = currentHeadingStartTP.getX() < prevHeadingEndTP.getX() &&
                (currentHeadingStartTP.getY()-prevHeadingStartTP.getY())<(2*prevHeadingStartTP.getXScale());

        return isSamePageNo && isSameFont && isSameFontSize && isSameStyle && isNextLine;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isGenerated() {
        return true;
    }

}
