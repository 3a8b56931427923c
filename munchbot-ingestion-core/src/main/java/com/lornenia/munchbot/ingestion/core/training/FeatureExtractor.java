/*
 * Builds one feature record per text line of a PDF so a heading classifier can be trained or run
 * on it. The constructor turns on optional feature groups from properties, each only when its
 * value is exactly "1". getLinesWithFeatures asks the line stripper for every kind of line data,
 * computes document-wide averages once, and walks pages and their lines in order. For each kept
 * line it uses the previous, next and next-to-next line on the same page and optionally adds
 * parse-tree, TOC and rule-score features. Ratio features come last because they read the font
 * size, weight and spacing that only setConfidenceScore stores.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.core.OpenNLPParser;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section.SectionHeadingRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.Data;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.FontInfo;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.LineWithTextPositions;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.NonClickableBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.ColorOffset;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.parser.Parse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.text.TextPosition;

public class FeatureExtractor {

    private HolmesPdfLineStripper pdfLineStripper;
    /**
     * Created only when NLP features are enabled and null otherwise, so updateNLPFeatures may only
     * be called with that flag on.
     */
    private OpenNLPParser openNLPParser;
    private NonClickableBookmarksExtractor bookmarksExtractor;
    /**
     * These flags start off and are set only by the constructor; a missing property or any value
     * other than the matching constant leaves a feature group off.
     */
    private boolean useNLPFeatures = false;
    // whether to use rules score, toc, ratio, min length features
    private boolean useMinLineLength = false;
    private boolean getRulesScore = false;
    private boolean getTOCFeatures = false;
    private boolean getRatioFeatures = false;
    public static final String USE_NLP_FEATURES = "useNLPFeatures";
    public static final String USE_NLP_FEATURES_VALUE = "1";
    public static final String USE_MIN_LINE_LENGTH = "useMinLineLength";
    public static final String USE_MIN_LINE_LENGTH_VALUE = "1";
    public static final String USE_RULES_SCORE_FEATURES = "getRulesScore";
    public static final String USE_RULES_SCORE_FEATURES_VAL = "1";
    public static final String USE_TOC_FEATURES = "getTOCFeatures";
    public static final String USE_TOC_FEATURES_VAL = "1";
    public static final String USE_RATIO_FEATURES = "getRatioFeatures";
    public static final String USE_RATIO_FEATURES_VAL = "1";
    /**
     * Divisor for the word-count feature: 7 words give 0.1 and 14 give 0.2, while lines longer
     * than 70 words give values above 1.
     */
    public static final int MAX_WORD_COUNT = 70;

    public FeatureExtractor() throws IOException {
        this.pdfLineStripper = new HolmesPdfLineStripper();
        this.bookmarksExtractor = new NonClickableBookmarksExtractor();

        String prop = PdfUtils.getProperty(USE_NLP_FEATURES);
        if (prop != null && prop.equals(USE_NLP_FEATURES_VALUE)) {
            useNLPFeatures = true;
            openNLPParser = new OpenNLPParser();
        }

        String useMinL = PdfUtils.getProperty(USE_MIN_LINE_LENGTH);
        if (useMinL != null && useMinL.equals(USE_MIN_LINE_LENGTH_VALUE)) {
            useMinLineLength = true;
        }

        String useTOC = PdfUtils.getProperty(USE_TOC_FEATURES);
        if (useTOC != null && useTOC.equals(USE_TOC_FEATURES_VAL)) {
            getTOCFeatures = true;
        }

        String useRatio = PdfUtils.getProperty(USE_RATIO_FEATURES);
        if (useRatio != null && useRatio.equals(USE_RATIO_FEATURES_VAL)) {
            getRatioFeatures = true;
        }

        String useRulesScore = PdfUtils.getProperty(USE_RULES_SCORE_FEATURES);
        if (useRulesScore != null && useRulesScore.equals(USE_RULES_SCORE_FEATURES_VAL)) {
            getRulesScore = true;
        }
    }

    /**
     * Stores the parse tree text on every call, but sets the noun-phrase, prepositional-phrase and
     * sentence flags only when the parse has children, judging by the type of the first child
     * alone, case-insensitively; a first child of type NP sets the noun-phrase flag true and the
     * other two false.
     */
    public void updateNLPFeatures(String text, LineObject lineObject) {
        Parse parse = openNLPParser.getParseTree(text);
        if (parse.getChildren().length > 0) {
            boolean isNP = parse.getChildren()[0].getType().equalsIgnoreCase("NP");
            boolean isPP = parse.getChildren()[0].getType().equalsIgnoreCase("PP");
            boolean isSentence = parse.getChildren()[0].getType().equalsIgnoreCase("S");
            lineObject.setNounPhrase(isNP);
            lineObject.setPrepPhrase(isPP);
            lineObject.setSentence(isSentence);
        }
        StringBuffer buffer = new StringBuffer();
        parse.show(buffer);
        lineObject.setLineParse(buffer.toString());
    }

    /**
     * The stripper returns a map of Object values keyed by Data, and the casts below assume the
     * value type for each key; unboxing a missing average would throw a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public List<LineObject> getLinesWithFeatures(PDDocument document)
            throws IOException, UnsupportedDataTypeException {

        List<LineObject> lineObjects = new ArrayList<>();
        Map<Data, Object> linesInfoMap = pdfLineStripper.getLinesInfo(document, 0, 0, true, new Data[]{Data.ALL});

        // Keys are 1-based page numbers, matching currentPage in the loop below.
        LinkedHashMap<Integer, List<LineWithTextPositions>> pageLinesMap =
                (LinkedHashMap<Integer, List<LineWithTextPositions>>) linesInfoMap.get(Data.PAGE_LINES_MAP);

        Collection<FontInfo> fontInfoList = (Collection<FontInfo>) linesInfoMap.get(Data.FONT_INFO_LIST);
        double avgFontWeight = calculateAvgFontWeight(fontInfoList);

        double avgFontSize = (double) linesInfoMap.get(Data.AVG_FONT_SIZE);
        double avgVerticalSpaceBetweenLines = (double) linesInfoMap.get(Data.AVG_VERTICAL_SPACE_BETWEEN_LINES);

        // Stays null unless TOC features are on; every line on a page that is a key of this map is
        // then marked as a TOC line.
        LinkedHashMap<Integer, List<LineWithTextPositions>> tocPages = null;
        if (getTOCFeatures) {
            tocPages = bookmarksExtractor.getTOCPages(document);
        }

        // Pages are visited by index from 0 but looked up as 1-based numbers; pages with no entry
        // in the map contribute nothing.
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            int currentPage = i + 1;
            if (pageLinesMap.containsKey(currentPage)) {
                List<LineWithTextPositions> pageLines = pageLinesMap.get(currentPage);
                for (int j = 0; j < pageLines.size(); j++) {

                    LineWithTextPositions currentLine = pageLines.get(j);
                    String text = currentLine.getLine().trim();
                    // With the length filter on, a trimmed line of three characters or fewer, such
                    // as "12", or one with no letter or digit, such as "----", is printed and
                    // skipped, so the output list can have fewer entries than the stripper
                    // produced.
                    if (useMinLineLength && (text.length() <= 3 || !text.matches(".*[a-zA-Z0-9]+.*"))) {
                        System.out.println(text);
                        continue;
                    }
                    LineWithTextPositions nextLine;
                    // Neighbours come from the full page list, so a skipped short line can still
                    // be another line's previous or next line, and they never reach into another
                    // page.
                    LineWithTextPositions nextToNextLine = null;
                    LineWithTextPositions prevLine = null;

                    LineObject lineObject = new LineObject(currentPage, text);
                    lineObject.setTextPositions(currentLine.getTextPositions());
                    lineObject.setInPageFooter(currentLine.isInPageFooter());
                    lineObject.setInPageHeader(currentLine.isInPageHeader());

                    if (useNLPFeatures) {
                        updateNLPFeatures(text, lineObject);
                    }

                    if (tocPages != null && tocPages.containsKey(currentPage)) {
                        lineObject.setTocLine(true);
                    }

                    /*
                     * we try to set as many features as
                     * possible(non - ratio features) of the current line being
                     * iterated upon.
                     */
                    int wordCount = getWordCount(currentLine.getLine());
                    // The word count is scaled by MAX_WORD_COUNT and wrapped with the double
                    // constructor of BigDecimal, so a value such as 0.1 keeps its exact binary
                    // expansion.
                    lineObject.setWordCount(new BigDecimal(wordCount / (double) MAX_WORD_COUNT));
                    lineObject.setAvgFontSize(avgFontSize);
                    lineObject.setAvgVerticalSpaceBetweenLines(avgVerticalSpaceBetweenLines);
                    lineObject.setAvgFontWeight(avgFontWeight);

                    // next line
                    if ((j + 1) == pageLines.size()) {
                        // The last line of a page has no next line, and nextToNextLine and
                        // prevLine stay null at the page edges.
                        nextLine = null;
                    } else {
                        nextLine = pageLines.get(j + 1);
                    }
                    // 2 lines below if you count the current line
                    if (j + 2 < pageLines.size()) {
                        nextToNextLine = pageLines.get(j + 2);
                    }
                    // prev line
                    if (j > 0) {
                        prevLine = pageLines.get(j - 1);
                    }

                    if (getRulesScore) {
                        setConfidenceScore(lineObject, currentLine, nextLine, nextToNextLine, prevLine,
                                fontInfoList, avgFontSize, avgVerticalSpaceBetweenLines);
                        // compareTo returns -1 only for a smaller value, so a score of exactly 0.5
                        // counts as a heading while 0.49 does not.
                        lineObject.setIdentifiedAsHeading(lineObject.getScore()
                                        .compareTo(new BigDecimal(0.5)) != -1);
                    }

                    if (getRatioFeatures) {
                        lineObject.setRelativeSpan(getRelativeSpan(currentLine, nextLine));
                        if (avgFontSize != 0d) {
                            // Each ratio is 1 minus value over average: a line at the average
                            // gives 0, at twice the average -1, at half 0.5; a zero average skips
                            // the ratio and leaves the field unset.
                            lineObject.setFontSizeToAvgFontSizeRatio(
                                    1 - lineObject.getFontSize() / avgFontSize);
                        }
                        if (avgFontWeight != 0d) {
                            lineObject.setFontWeightToAvgFontWeightRatio(
                                    1 - lineObject.getFontWeight() / avgFontWeight);
                        }
                        if (avgVerticalSpaceBetweenLines != 0d) {
                            // The three spacing ratios share the average line gap, so all three
                            // are skipped together when it is zero.
                            lineObject.setVerticalSpaceAboveToAvgRatio(
                                    1 - lineObject.getVerticalSpaceAbove() / avgVerticalSpaceBetweenLines);
                            lineObject.setVerticalSpaceBelowToAvgRatio(
                                    1 - lineObject.getVerticalSpaceBelow() / avgVerticalSpaceBetweenLines);
                            lineObject.setVerticalSpaceBetweenNextTwoLinesToAvgRatio(1 -
                                    lineObject.getVerticalSpaceBetweenNextTwoLines() / avgVerticalSpaceBetweenLines);
                        }
                    }
                    lineObjects.add(lineObject);
                }
            }
        }
        return lineObjects;
    }

    /**
     * Character-weighted mean of font weights over fonts that have a descriptor; 100 characters at
     * weight 400 and 50 at 700 give (40000 + 35000) / 150 = 500. With no such characters it
     * returns 0, which turns the weight ratio off.
     */
    private double calculateAvgFontWeight(Collection<FontInfo> fontInfoList) {
        long totalCharCount = 0;
        float totalFontWeight = 0f;
        for (FontInfo fontInfo : fontInfoList) {
            if (fontInfo.getFont().getFontDescriptor() != null) {
                float fontWeight = fontInfo.getFont().getFontDescriptor().getFontWeight();

                long charCount = fontInfo.getCharCount();
                totalCharCount += charCount;
                totalFontWeight += fontWeight * charCount;
            }
        }
        double avgFontWeight = totalCharCount != 0 ? totalFontWeight / totalCharCount : 0d;
        return avgFontWeight;
    }

    private int getWordCount(String text) {
        // An empty string still splits into one element, so a blank line counts as one word.
        int wordCount = text.trim().split("\\s+").length;
        return wordCount;
    }

    // Value of this feature is calculated as (current line
    // total span/next line total span)

    private double getRelativeSpan(LineWithTextPositions line, LineWithTextPositions nextLine) {
        // Each span is the x of the first text position minus the x of the last, and the result is
        // their quotient: a line from x 100 to 300 over one from 100 to 200 gives -200 / -100 = 2.
        // A missing next line or a zero next span gives 0, and both lines need at least one text
        // position.
        double relSpan;
        if (nextLine == null || (nextLine.getTextPositions().get(0).getX() -
                nextLine.getTextPositions().get(nextLine.getTextPositions().size() - 1).getX()) == 0) {
            relSpan = 0;
        } else {
            relSpan = (line.getTextPositions().get(0).getX() -
                    line.getTextPositions().get(line.getTextPositions().size() - 1).getX()) /
                    (nextLine.getTextPositions().get(0).getX() -
                            nextLine.getTextPositions().get(nextLine.getTextPositions().size() - 1).getX());
        }
        return relSpan;
    }

    // Calculates confidence score in terms of BigDecimals
    private void setConfidenceScore(LineObject lineObject, LineWithTextPositions line, LineWithTextPositions nextLine,
                                    LineWithTextPositions nextToNextLine, LineWithTextPositions prevLine,
                                    Collection<FontInfo> fontInfoCollection, double avgFontSize,
                                    double avgVerticalSpace) throws IOException {
        // Each rule returns a BigDecimal, and any nonzero result becomes a true flag on the line.
        // The score adds nine rule results and subtracts the inside-a-paragraph result;
        // startsWithNo and startsWithUpperCase only set flags, while their combined rule is the
        // one summed.
        BigDecimal allCapsScore = SectionHeadingRules.isAllCaps(line);
        BigDecimal differentFontScore = SectionHeadingRules.isDifferentFont(line, fontInfoCollection);
        BigDecimal largerThanAvgFontSizeScore = SectionHeadingRules.isLargerThanAvgFontSize(line, avgFontSize);
        BigDecimal lineOfTextBelowItScore = SectionHeadingRules.hasLineOfTextBelowIt(line, nextLine, prevLine,
                avgVerticalSpace);
        BigDecimal centreOrLeftAlignedScore = SectionHeadingRules.isCentreOrLeftAligned(line);
        BigDecimal startsWithNoOrUpperCaseScore = SectionHeadingRules.startsWithNoOrUpperCase(line);
        BigDecimal startsWithNoScore = SectionHeadingRules.startsWithNo(line);
        BigDecimal startsWithUpperCaseScore = SectionHeadingRules.startsWithUpperCase(line);
        BigDecimal doesntStartWithJunkScore = SectionHeadingRules.doesntStartWithJunk(line);
        BigDecimal notItalicsScore = SectionHeadingRules.isNotItalics(line);
        BigDecimal boldScore = SectionHeadingRules.isBold(line);
        BigDecimal lineInsideAParaScore = SectionHeadingRules.isLineInsideAPara(line, prevLine, avgVerticalSpace);

        // The font color is taken from the first color offset only; without offsets it keeps this
        // initial value.
        String color = "";
        if (line.getColorOffsets() != null && line.getColorOffsets().size() > 0) {
            ColorOffset colorOffset = line.getColorOffsets().get(0);
            color = colorOffset.getColor();
        }
        // BigDecimal.equals also compares scale, so only a zero whose scale matches
        // BigDecimal.ZERO clears a flag; a rule returning 0.0 would set it.
        lineObject.setAllCaps(!allCapsScore.equals(BigDecimal.ZERO));
        lineObject.setDifferentFont(!differentFontScore.equals(BigDecimal.ZERO));
        lineObject.setLargerThanAvgFontSize(!largerThanAvgFontSizeScore.equals(BigDecimal.ZERO));
        lineObject.setLineOfTextBelow(!lineOfTextBelowItScore.equals(BigDecimal.ZERO));
        lineObject.setCentreOrLeftAligned(!centreOrLeftAlignedScore.equals(BigDecimal.ZERO));
        lineObject.setStartsWithNo(!startsWithNoScore.equals(BigDecimal.ZERO));
        lineObject.setStartsWithUpperCase(!startsWithUpperCaseScore.equals(BigDecimal.ZERO));
        lineObject.setDoesntStartWithJunk(!doesntStartWithJunkScore.equals(BigDecimal.ZERO));
        lineObject.setNotItalics(!notItalicsScore.equals(BigDecimal.ZERO));
        lineObject.setBold(!boldScore.equals(BigDecimal.ZERO));
        lineObject.setFontColor(color);
        lineObject.setLineWithinPara(!lineInsideAParaScore.equals(BigDecimal.ZERO));

        // Font name, size and weight all come from the text position picked by
        // PdfUtils.getFirstValidTP, and the size is that position's XScale.
        TextPosition bestTp = PdfUtils.getFirstValidTP(line.getTextPositions());
        lineObject.setFontName(bestTp.getFont().getName());
        lineObject.setFontSize(bestTp.getXScale());

        if (nextLine != null) {
            // Gap below is the next line's first y minus this line's first y minus this line's
            // XScale: y 100 and 118 with scale 12 give 6.
            lineObject.setVerticalSpaceBelow(nextLine.getTextPositions().get(0).getY() -
                    line.getTextPositions().get(0).getY() - line.getTextPositions().get(0).getXScale());
            if (nextToNextLine != null) {
                // Set only when both following lines exist on the page, using the next line's own
                // XScale.
                lineObject.setVerticalSpaceBetweenNextTwoLines(
                        nextToNextLine.getTextPositions().get(0).getY() -
                                nextLine.getTextPositions().get(0).getY() -
                                nextLine.getTextPositions().get(0).getXScale());
            }
        }

        if (prevLine != null) {
            // Gap above subtracts the previous line's XScale in the same way, so the first line of
            // a page keeps its default.
            lineObject.setVerticalSpaceAbove(line.getTextPositions().get(0).getY() -
                    prevLine.getTextPositions().get(0).getY() - prevLine.getTextPositions().get(0).getXScale());
        }

        PDFont font = bestTp.getFont();
        if (font.getFontDescriptor() != null) {
            lineObject.setFontWeight(font.getFontDescriptor().getFontWeight());
        }

        BigDecimal sum = BigDecimal.ZERO;
        sum = sum.add(allCapsScore);
        sum = sum.add(differentFontScore);
        sum = sum.add(largerThanAvgFontSizeScore);
        sum = sum.add(lineOfTextBelowItScore);
        sum = sum.add(centreOrLeftAlignedScore);
        sum = sum.add(startsWithNoOrUpperCaseScore);
        sum = sum.add(doesntStartWithJunkScore);
        sum = sum.add(notItalicsScore);
        sum = sum.add(boldScore);
        sum = sum.subtract(lineInsideAParaScore);
        lineObject.setScore(sum);
    }
}
