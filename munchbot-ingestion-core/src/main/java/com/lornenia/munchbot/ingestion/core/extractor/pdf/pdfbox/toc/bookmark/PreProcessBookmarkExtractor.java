/*
 * Builds a PDF bookmark tree from sample headings held in a PreProcessingObject, one sample per
 * heading level. It first strips every page into lines. For each level, it then finds that level's
 * sample text on its recorded page and writes the matching line's font size and font name into the
 * level object. Next it walks all lines of all pages in order, gives each line the first level
 * whose font matches, and nests the resulting bookmarks under the latest bookmark of a shallower
 * level. The level objects are changed in place, and the pre-processing object must be set before
 * extraction.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject.SingleLevelPreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.Data;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.ApproximateStringMatcher;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;

/**
 * An extraction strategy that exploits multiple preprocessing to identify different heading levels and select heading candidates to be put in the hierarchy.
 * */
public class PreProcessBookmarkExtractor implements PdfBookmarksExtractor{

    /**
     * Largest amount by which the previous line may start to the right of the current one, in
     * TextPosition x units, for the current line to still count as a wrapped continuation.
     */
    private static final float MAX_X_INDENT = 20f;
    /**
     * Supplied through the setter. Its per-level objects gain font data during extraction.
     */
    private PreProcessingObject preProcessingObject;
    @Override
    public PdfBookmark getTOCBookmarkNode(PDDocument pdDocument) throws IOException {
        PdfBookmark tocRoot = null;
        try {
            HolmesPdfLineStripper pdfLineStripper = new HolmesPdfLineStripper();
            Map<Data,Object> linesInfoMap = pdfLineStripper.getLinesInfo(pdDocument, 0, 0, new Data[] {Data.ALL});

            LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> pageLinesMap = (LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>>) linesInfoMap.get(Data.PAGE_LINES_MAP);

            Map<Integer,PreProcessingObject.SingleLevelPreProcessingObject> levelVsHeadingObject = preProcessingObject.getLevelVsHeadingObjectMap();
            int level = 1;
            SingleLevelPreProcessingObject currentLevelObject = null;
            // Each level is calibrated only against its own page, so every level's page number
            // must be a key of the page-lines map. The boolean result is ignored, so a level whose
            // text is not found keeps whatever font values it already had.
            for (int key : levelVsHeadingObject.keySet()) {
                level = key;
                currentLevelObject = levelVsHeadingObject.get(level);
                findAndPopulateLevelHeading(currentLevelObject,pageLinesMap.get(currentLevelObject.getPageNo()));
            }

            // The map value is cast to double, so the stripper must store this entry as a Double.
            tocRoot = generateBookmarkNode(pageLinesMap, levelVsHeadingObject, (double)linesInfoMap.get(Data.AVG_VERTICAL_SPACE_BETWEEN_LINES));

        } catch (UnsupportedDataTypeException e) {
            e.printStackTrace();
        }
        return tocRoot;
    }

    private PdfBookmark generateBookmarkNode(LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> pageLinesMap, Map<Integer, SingleLevelPreProcessingObject> levelVsHeadingObject, double avgVerticalSpaceBetweenLines) {

        PdfBookmark rootNode = new PdfBookmark(ROOT_NODE_TITLE, ROOT_NODE_PAGE);
        // Slot k holds the latest bookmark at level k+1, across pages. Levels are therefore
        // expected to be numbered 1..n, since a key above n or below 1 falls outside the array.
        PdfBookmark[] allLevelsRecentBookmarks = new PdfBookmark[levelVsHeadingObject.size()];

        int prevHeadingLevel = 0;
        PdfBookmark prevBookmark = null;

        for (int page : pageLinesMap.keySet()) {
            List<HolmesPdfLineStripper.LineWithTextPositions> pageLines = pageLinesMap.get(page);
            // Reset per page, so a heading is never merged with a line from an earlier page.
            int prevBookmarkLineIndex = -1;
            for (int i = 0 ; i < pageLines.size(); i++) {
                HolmesPdfLineStripper.LineWithTextPositions line = pageLines.get(i);

                int headingLevel = findHeadingLevel(line, levelVsHeadingObject);

                if(headingLevel != -1) {

                    // check if this line could be a continuation to the previous bookmark or not
                    if (prevBookmarkLineIndex != -1 && i == (prevBookmarkLineIndex + 1) && headingLevel == prevHeadingLevel) {
                        // A candidate continuation is the line directly after the last bookmark
                        // line, at the same level.
                        TextPosition prevLineTP = PdfUtils.getFirstValidTP(pageLines.get(i - 1).getTextPositions());
                        TextPosition currentLineTP = PdfUtils.getFirstValidTP(line.getTextPositions());
                        double verticalSpace = currentLineTP.getY() - prevLineTP.getY() - prevLineTP.getXScale();
                        // Merge when the vertical gap (Y difference minus the previous glyph's
                        // x-scale) is at most the average line spacing and the indent difference
                        // stays under 20. For example, previous x=72 and current x=60 gives 12,
                        // which merges. The texts are joined with no separator.
                        if (verticalSpace <= avgVerticalSpaceBetweenLines && (prevLineTP.getX() - currentLineTP.getX()) < MAX_X_INDENT) {
                            //current line probably is a continuation of previous line
                            prevBookmark.setHeading((prevBookmark.getHeading() != null ? prevBookmark.getHeading() : "") +  line.getLine());
                            // Moving the index forward lets a third wrapped line merge as well.
                            prevBookmarkLineIndex = i;
                            continue;
                        }
                    }
                    PdfBookmark currentBookmark = new PdfBookmark(line.getLine(), page);

                    // The first heading found always goes under the root, whatever its level.
                    if (!rootNode.hasChildren() || headingLevel == 1) {
                        rootNode.addChild(currentBookmark);
                    } else {

                        //find parent node for current item
                        int headingLevelCounter = headingLevel;
                        while (headingLevelCounter > 1 && allLevelsRecentBookmarks[headingLevelCounter-- - 2] == null);

                        // The loop above stops with headingLevelCounter one past the nearest
                        // filled shallower slot. Example: at level 3 with only slot 0 filled, it
                        // checks slot 1 (empty, counter becomes 2) and then slot 0 (filled,
                        // counter becomes 1), so the parent is slot 0. If every slot is empty the
                        // counter ends at 1, slot 0 is null, and the bookmark goes under the root.
                        if (allLevelsRecentBookmarks[headingLevelCounter - 1] == null) {
                            // no recent bookmark of a lower level, so attach to the root node
                            rootNode.addChild(currentBookmark);
                        } else {
                            // current node is a direct child of the most recently added node with one level lesser heading level
                            allLevelsRecentBookmarks[headingLevelCounter - 1].addChild(currentBookmark);
                        }
                    }

                    // Recorded as the latest bookmark at its level, so later deeper headings nest
                    // under it.
                    allLevelsRecentBookmarks[headingLevel - 1] = currentBookmark;
                    prevBookmarkLineIndex = i;
                    prevHeadingLevel =headingLevel;
                    prevBookmark = currentBookmark;
                }
            }
        }
        return rootNode;
    }

    /**
     * Returns the first key, in the map's iteration order, whose style matches, or -1 if none
     * does. When several levels share a font, the earlier key wins.
     */
    private int findHeadingLevel(HolmesPdfLineStripper.LineWithTextPositions line, Map<Integer, SingleLevelPreProcessingObject> levelVsHeadingObject) {
        for (int key : levelVsHeadingObject.keySet()) {
            SingleLevelPreProcessingObject currentLevelObject = levelVsHeadingObject.get(key);
            if (matchHeadingStyle(currentLevelObject, line)) {
                return key;
            }
        }
        return -1;
    }

    private boolean matchHeadingStyle(SingleLevelPreProcessingObject currentLevelObject, HolmesPdfLineStripper.LineWithTextPositions line) {

        // Lines with fewer than two glyphs are never headings.
        if(line.getTextPositions().size() < 2)
            return false;


        //check same font
        if(!PdfUtils.isSamelevelFont(currentLevelObject, line.getTextPositions()))
            return false;

        return true;
    }

    /**
     * Three passes from strictest to loosest: case-insensitive equality, then approximate match,
     * then case-insensitive prefix. The first line matched in the earliest successful pass sets
     * the level's font.
     */
    private boolean findAndPopulateLevelHeading(SingleLevelPreProcessingObject currentLevelObject, List<HolmesPdfLineStripper.LineWithTextPositions> pageLines) {

        for (HolmesPdfLineStripper.LineWithTextPositions line : pageLines) {
            String lineText = line.getLine().trim();
            String currentLevelHeading = currentLevelObject.getHeadingText().trim();
            if(!lineText.isEmpty() && lineText.equalsIgnoreCase(currentLevelHeading)) {
                // Font size, point size and font name all come from the line's first glyph only.
                TextPosition firstTP = line.getTextPositions().get(0);
                currentLevelObject.setFontSize(firstTP.getFontSize());
                currentLevelObject.setFontSizePt(firstTP.getFontSizeInPt());
                currentLevelObject.setFontStyle(firstTP.getFont().getName());
                return true;
            }
        }

        // Reached only when no line equals the heading text exactly.
        for (HolmesPdfLineStripper.LineWithTextPositions line : pageLines) {
            String lineText = line.getLine().trim();
            String currentLevelHeading = currentLevelObject.getHeadingText().trim();
            if(!lineText.isEmpty() && ApproximateStringMatcher.approxMatchStrings(lineText, currentLevelHeading)) {
                TextPosition firstTP = line.getTextPositions().get(0);
                currentLevelObject.setFontSize(firstTP.getFontSize());
                currentLevelObject.setFontSizePt(firstTP.getFontSizeInPt());
                currentLevelObject.setFontStyle(firstTP.getFont().getName());
                return true;
            }
        }

        // The prefix pass catches lines that carry extra text after the heading, such as a
        // trailing page number.
        for (HolmesPdfLineStripper.LineWithTextPositions line : pageLines) {
            String lineText = line.getLine().trim();
            String currentLevelHeading = currentLevelObject.getHeadingText().trim();
            if(!lineText.isEmpty() && lineText.toLowerCase().startsWith(currentLevelHeading.toLowerCase())) {
                TextPosition firstTP = line.getTextPositions().get(0);
                currentLevelObject.setFontSize(firstTP.getFontSize());
                currentLevelObject.setFontSizePt(firstTP.getFontSizeInPt());
                currentLevelObject.setFontStyle(firstTP.getFont().getName());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isGenerated() {
        return true;
    }

    public PreProcessingObject getPreProcessingObject() {
        return preProcessingObject;
    }

    public void setPreProcessingObject(PreProcessingObject preProcessingObject) {
        this.preProcessingObject = preProcessingObject;
    }
}
