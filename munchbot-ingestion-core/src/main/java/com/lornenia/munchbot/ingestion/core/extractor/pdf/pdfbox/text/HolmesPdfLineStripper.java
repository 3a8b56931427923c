/*
 * Strips text from a range of PDF pages with PDFBox's PDFTextStripper and discards the written
 * text. Instead it collects what the requested Data values ask for: each page's lines with their
 * glyph positions, a character count and mean size per font, a character-weighted mean glyph size,
 * and a mean gap between lines. PDFBox drives the callbacks. startPage and writeLineSeparator mark
 * where a line starts, processTextPosition records each glyph's fill colour, writeString joins the
 * chunks of a line and updates the statistics, and endPage files the page's lines. getLinesInfo
 * resets the per-call fields, turns the Data values into flags, runs the stripper and gathers the
 * results into a map. With FONT_OFFSETS, each line also gets character ranges for its styled or
 * coloured words.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.ColorOffset;
import com.lornenia.munchbot.ingestion.models.FontOffset;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceRGBColor;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

//extension of PDFTextStripper with additional functionality like Line-Map(D), FontInfo(D), AvgFontSize(D), AvgVerticalSpaceBetweenLines(D), FontOffsets
public class HolmesPdfLineStripper extends PDFTextStripper {
    //line

    private boolean startOfLine = true;
    /**
     * Text of the line being built on the current page; writeString appends each later chunk of
     * the line after a single space.
     */
    private String currentLine;
    /**
     * Glyph list of the line being built. It is the same list object the last
     * LineWithTextPositions in currentPageLines holds, so appending to it also extends that stored
     * line.
     */
    private List<TextPosition> currentLineTextPositions;
    /**
     * Lines of the page in progress. startPage creates the list only when lines are requested, and
     * endPage files it under the page number.
     */
    private List<LineWithTextPositions> currentPageLines;
    /**
     * Maps page number, as getCurrentPageNo gives it, to that page's lines, in page order. A page
     * that yields no line gets no entry, so every stored list holds at least one line.
     */
    private LinkedHashMap<Integer, List<LineWithTextPositions>> lineTextPositionsMap;

    //font
    private Map<String, FontInfo> fontInfoMap;

    //avgfontsize
    private long currentCharCount;
    /**
     * Character-weighted mean of the x-scale of each chunk's sample glyph; it is returned as
     * AVG_FONT_SIZE.
     */
    private double currentFontSizeAvg;
    /**
     * Reference size for the larger-than-usual test on the offset path. It is 9 until more than 40
     * lines have been started there, then currentFontSizeAvg.
     */
    private double adjustedAvgFontSize;
    private double totalParsedLines;

    //avgverticalspace
    private long currentLineCount;
    /**
     * Running mean of the vertical gaps between consecutive lines; it is returned as
     * AVG_VERTICAL_SPACE_BETWEEN_LINES.
     */
    private double currentAvgVerticalSpace;
    /**
     * Sample glyph of the previous line's first chunk, from which the next gap is measured.
     * startPage clears it, so no gap spans two pages.
     */
    private TextPosition lastLine;

    //to check what to calculate
    private boolean getLines;
    private boolean getFonts;
    private boolean getAvgFontSize;
    private boolean getAvgVerticalSpaceBetweenLines;

    /**
     * Only FONT_OFFSETS sets this, and it also sets getLines, so the offset path always has
     * currentPageLines to write into.
     */
    private boolean getFontOffsets;

    // The fill colour of each glyph, which PDFBox's TextPosition does not hold.
    private final Map<TextPosition, Color> glyphColors = new IdentityHashMap<TextPosition, Color>();

    /**
     * Registers the colour-setting operators so that the graphics state's stroking and fill
     * colours follow the content stream while text is processed; processTextPosition reads the
     * fill colour from that state.
     */
    public HolmesPdfLineStripper() throws IOException {
        addOperator(new SetStrokingColorSpace());
        addOperator(new SetNonStrokingColorSpace());
        addOperator(new SetStrokingDeviceCMYKColor());
        addOperator(new SetNonStrokingDeviceCMYKColor());
        addOperator(new SetNonStrokingDeviceRGBColor());
        addOperator(new SetStrokingDeviceRGBColor());
        addOperator(new SetNonStrokingDeviceGrayColor());
        addOperator(new SetStrokingDeviceGrayColor());
        addOperator(new SetStrokingColor());
        addOperator(new SetStrokingColorN());
        addOperator(new SetNonStrokingColor());
        addOperator(new SetNonStrokingColorN());
    }

    /**
     * Each page starts a new line and, when lines are requested, a fresh line list. The gap
     * reference is also dropped here.
     */
    @Override
    protected void startPage(PDPage page) throws IOException {
        startOfLine = true;
        if (getLines) {
            currentPageLines = new ArrayList<LineWithTextPositions>();
        }
        if (getAvgVerticalSpaceBetweenLines) {
            lastLine = null;
        }
        super.startPage(page);
    }


    /**
     * Runs the stripper's own handling, then stores the fill colour in force for this glyph,
     * converted to RGB and keyed by the TextPosition object itself. writeString later looks up a
     * word's first glyph by that same object. If the conversion throws, the glyph gets no colour
     * and so no colour offset.
     */
    @Override
    protected void processTextPosition(TextPosition text) {
        super.processTextPosition(text);
        try {
            PDGraphicsState graphicsState = getGraphicsState();
            Color color = new Color(graphicsState.getNonStrokingColor().toRGB());
            glyphColors.put(text, color);
        } catch (IOException ioError) {

        }
    }

    /**
     * Files the page's lines only when there are any, which keeps every list in
     * lineTextPositionsMap non-empty; markRepeatedLines relies on that.
     */
    @Override
    protected void endPage(PDPage page) throws IOException {
        if (getLines) {
            if (!CollectionUtils.isEmpty(currentPageLines)) {
                lineTextPositionsMap.put(getCurrentPageNo(), currentPageLines);
            }
        }
    }

    /**
     * PDFBox calls this between lines. Setting startOfLine makes the next visible chunk open a new
     * line instead of being appended to the last one.
     */
    @Override
    protected void writeLineSeparator() throws IOException {
        startOfLine = true;
        super.writeLineSeparator();
    }

    @Override
    protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
        // A chunk that is only whitespace changes nothing, not even startOfLine, so a line begins
        // at the first chunk with visible text.
        if (text.trim().length() > 0) {

            // The chunk's sample glyph is the first valid glyph of its second half; for a chunk of
            // 6 positions the search starts at index 3.
            TextPosition middlePoint = PdfUtils.getFirstValidTP(textPositions.subList(textPositions.size() / 2, textPositions.size()));
            if (getAvgVerticalSpaceBetweenLines) {
                if (startOfLine) {
                    if (lastLine != null) {
                        // The gap is measured from the previous line's glyph top plus its x-scale.
                        // For example, previous y 100 with x-scale 10 and this y 114 give a gap of
                        // 4.
                        float verticalSpace = middlePoint.getY() - lastLine.getY() - lastLine.getXScale();
                        // Gaps of 90 or more, or of 0 or less, are kept out of the mean. The line
                        // still becomes the reference for the next gap and still counts in
                        // currentLineCount.
                        if (verticalSpace < 90.00f && verticalSpace > 0) {
                            currentAvgVerticalSpace = (currentAvgVerticalSpace * currentLineCount + verticalSpace) / (currentLineCount + 1);
                        }
                    }
                    lastLine = middlePoint;
                    currentLineCount += 1;
                }
            }
            if (getFonts) {
                // Fonts are grouped by name, so two font objects with one name share a FontInfo.
                // The chunk's trimmed length and the sample glyph's x-scale feed that FontInfo's
                // count and mean size.
                PDFont currentFont = middlePoint.getFont();
                FontInfo fontInfo;
                if (fontInfoMap.containsKey(currentFont.getName())) {
                    fontInfo = fontInfoMap.get(currentFont.getName());
                } else {
                    fontInfo = new FontInfo(currentFont);
                    fontInfoMap.put(currentFont.getName(), fontInfo);
                }
                fontInfo.addPageNo(getCurrentPageNo());
                fontInfo.updateCountAndAvg(text.trim().length(), middlePoint.getXScale());
            }
            if (getAvgFontSize) {
                int charCount = text.trim().length();

                // This is a character-weighted running mean of XScale. Example: 10 over 20 chars,
                // then 5 chars at 12, gives (200+60)/25 = 10.4. totalParsedLines only increases on
                // the font-offset path and resetValues does not clear it, so it keeps counting
                // across calls on one instance.
                currentFontSizeAvg = ((currentFontSizeAvg * currentCharCount) + (middlePoint.getXScale() * charCount)) / (currentCharCount + charCount);
                // until enough lines are parsed, a fixed default is used as the reference size
                if (totalParsedLines > 40.00) {
                    adjustedAvgFontSize = currentFontSizeAvg;
                } else {
                    adjustedAvgFontSize = 9.00;
                }
                currentCharCount += charCount;
            }

            if (getLines) {
                // The offset path; the else branch below builds the same lines without offsets.
                if (getFontOffsets && textPositions.size() > 0) {
                    // split the trimmed text into words along with their text positions
                    String trimmedText = text.trim();
                    int prevIndex = 0;
                    List<String> words = new ArrayList<String>();
                    List<List<TextPosition>> textpositionList = new ArrayList<>();
                    // Splits at spaces and no-break spaces, taking one glyph per character. For
                    // example, "ab cd" with 5 positions gives the words "ab" and "cd", with
                    // positions 0 to 2 and 3 to 5, end exclusive.
                    for (int index = 1; index < trimmedText.length(); index++) {
                        if ((trimmedText.charAt(index) == ' ' || trimmedText.charAt(index) == '\u00A0') && !trimmedText.substring(prevIndex, index).trim().isEmpty()) {
                            // A space past the end of the position list stops the split, and the
                            // rest of the text becomes the last word.
                            if (index > textPositions.size()) {
                                break;
                            }
                            words.add(trimmedText.substring(prevIndex, index));
                            // Each glyph that maps to more than one character shortens the word's
                            // position range by one, and the next word starts that much earlier.
                            int extra = 0;
                            for (TextPosition tp : textPositions.subList(prevIndex, index)) {
                                if (tp.getUnicode().length() > 1) {
                                    extra++;
                                }
                            }
                            textpositionList.add(textPositions.subList(prevIndex, index - extra));
                            prevIndex = index + 1 - extra;
                        }
                    }
                    words.add(trimmedText.substring(prevIndex));
                    // When the split has run past the positions, the last word gets no position
                    // list, so words can hold one more entry than textpositionList. The loop below
                    // checks the list size for this.
                    if (prevIndex <= textPositions.size()) {
                        textpositionList.add(textPositions.subList(prevIndex, textPositions.size()));
                    }
                    // A new line: it is added to the page as a new LineWithTextPositions that
                    // shares currentLineTextPositions, and it counts toward the 40 lines behind
                    // adjustedAvgFontSize.
                    if (startOfLine) {
                        totalParsedLines += 1.00;
                        currentLine = text;
                        currentLineTextPositions = textPositions;
                        currentPageLines.add(new LineWithTextPositions(currentLine, currentLineTextPositions));
                        // For a one-word line, a single font offset and a single colour offset
                        // cover the whole line, from 0 to the last glyph index.
                        if (words.size() == 1) {
                            TextPosition textPosition = currentLineTextPositions.get(0);
                            // The first glyph counts as styled when its font name contains bold,
                            // italic or black, its descriptor weight is above 600, or its size
                            // exceeds the reference by more than 1. With the reference at 9, a
                            // 10.5 pt glyph qualifies and a 10 pt one does not.
                            if (textPosition.getFont().getName().toLowerCase().contains("bold")
                                    || textPosition.getFont().getName().toLowerCase().contains("italic")
                                    || textPosition.getFont().getName().toLowerCase().contains("black")
                                    || (textPosition.getFont().getFontDescriptor() != null
                                    && textPosition.getFont().getFontDescriptor().getFontWeight() > 600.00f)
                                    || textPosition.getFontSizeInPt() > (adjustedAvgFontSize + 1.00)) {
                                FontOffset fontOffset = new FontOffset(
                                        textPosition.getFont().getName(),
                                        textPosition.getFontSizeInPt(),
                                        fontWeight(textPosition),
                                        0,
                                        currentLineTextPositions.size() - 1);
                                List<FontOffset> fontOffsets = new ArrayList<FontOffset>();
                                fontOffsets.add(fontOffset);
                                LineWithTextPositions currentLineWithTextPositions = currentPageLines.get(currentPageLines.size() - 1);
                                currentLineWithTextPositions.setFontOffsets(fontOffsets);
                            } else {
                                // An empty list is set rather than null, because a later chunk of
                                // this line adds to the stored list in place.
                                currentPageLines.get(currentPageLines.size() - 1).setFontOffsets(new ArrayList<FontOffset>());
                            }
                            // A colour is recorded only when some channel is above 28. For
                            // example, (0,0,0) and (20,20,20) get no offset, while (200,0,0) gives
                            // "200,0,0".
                            Color glyphColor = glyphColors.get(textPosition);
                            if (glyphColor != null
                                    && (glyphColor.getRed() > 28
                                    || glyphColor.getGreen() > 28
                                    || glyphColor.getBlue() > 28)) {
                                String rgbString = glyphColor.getRed()
                                        + "," + glyphColor.getGreen()
                                        + "," + glyphColor.getBlue();
                                ColorOffset colorOffset = new ColorOffset(
                                        rgbString,
                                        0,
                                        currentLineTextPositions.size() - 1);
                                List<ColorOffset> colorOffsets = new ArrayList<ColorOffset>();
                                colorOffsets.add(colorOffset);
                                LineWithTextPositions currentLineWithTextPositions = currentPageLines.get(currentPageLines.size() - 1);
                                currentLineWithTextPositions.setColorOffsets(colorOffsets);

                            } else {
                                currentPageLines.get(currentPageLines.size() - 1).setColorOffsets(new ArrayList<ColorOffset>());
                            }
                        } else {
                            // For several words, offsets are character indexes into the line.
                            // prevIndex is reused here as the start of the current word, and each
                            // word is judged by its first glyph.
                            prevIndex = 0;
                            List<FontOffset> fontOffsets = new ArrayList<>();
                            List<ColorOffset> colorOffsets = new ArrayList<>();
                            for (int index = 0; index < words.size(); index++) {
                                if (textpositionList.size() > index && textpositionList.get(index).size() != 0) {
                                    TextPosition textPosition = textpositionList.get(index).get(0);
                                    if (textPosition != null
                                            && textPosition.getFont() != null
                                            && textPosition.getFont().getName() != null) {
                                        if (textPosition.getFont().getName().toLowerCase().contains("bold")
                                                || textPosition.getFont().getName().toLowerCase().contains("italic")
                                                || textPosition.getFont().getName().toLowerCase().contains("black")
                                                || (textPosition.getFont().getFontDescriptor() != null
                                                && textPosition.getFont().getFontDescriptor().getFontWeight() > 600.00f)
                                                || (textPosition.getFontSizeInPt() > (adjustedAvgFontSize + 1.00))) {
                                            FontOffset fontOffset = new FontOffset(
                                                    textPosition.getFont().getName(),
                                                    textPosition.getFontSizeInPt(),
                                                    fontWeight(textPosition),
                                                    prevIndex,
                                                    prevIndex + textpositionList.get(index).size() - 1);
                                            fontOffsets.add(fontOffset);
                                        }
                                    }

                                    Color glyphColor = glyphColors.get(textPosition);
                                    if (glyphColor != null
                                            && (glyphColor.getRed() > 28
                                            || glyphColor.getGreen() > 28
                                            || glyphColor.getBlue() > 28)) {
                                        String rgbString =
                                                glyphColor.getRed()
                                                        + "," + glyphColor.getGreen()
                                                        + "," + glyphColor.getBlue();
                                        ColorOffset colorOffset = new ColorOffset(
                                                rgbString,
                                                prevIndex,
                                                prevIndex + textpositionList.get(index).size() - 1);
                                        colorOffsets.add(colorOffset);
                                    }
                                    // Each word moves the start on by its glyph count plus one
                                    // separator. Words of 2 and 3 glyphs get ranges 0 to 1 and 3
                                    // to 5, inclusive.
                                    prevIndex += textpositionList.get(index).size() + 1;
                                }
                            }
                            LineWithTextPositions currentLineWithTextPositions = currentPageLines.get(currentPageLines.size() - 1);
                            currentLineWithTextPositions.setFontOffsets(fontOffsets);
                            currentLineWithTextPositions.setColorOffsets(colorOffsets);
                        }
                    } else {
                        // A further chunk of the same line: it is appended after one space, and
                        // the line's offset lists grow in place.
                        LineWithTextPositions currentLineWithTextPositions = currentPageLines.get(currentPageLines.size() - 1);
                        List<FontOffset> currentLineFontOffsets = currentLineWithTextPositions.getFontOffsets();
                        List<ColorOffset> currentLineColorOffsets = currentLineWithTextPositions.getColorOffsets();
                        // The offsets cover the appended text only. For example, "Intro" (length
                        // 5) plus " 1.2" becomes "Intro 1.2", with offset 6 to 8.
                        int startIndex = currentLine.length();
                        currentLine += " " + text;
                        currentLineTextPositions.addAll(textPositions);
                        // Strings are immutable, so the stored line's text must be replaced. Its
                        // glyph list has already grown through the shared list.
                        currentPageLines.get(currentPageLines.size() - 1).line = currentLine;
                        {
                            // Only the chunk's first glyph decides the font offset for the whole
                            // appended chunk, and the same goes for the colour block below.
                            TextPosition textPosition = textPositions.get(0);
                            if (textPosition != null
                                    && textPosition.getFont() != null
                                    && textPosition.getFont().getName() != null) {

                                if (textPosition.getFont().getName().toLowerCase().contains("bold")
                                        || textPosition.getFont().getName().toLowerCase().contains("italic")
                                        || textPosition.getFont().getName().toLowerCase().contains("black")
                                        || (textPosition.getFont().getFontDescriptor() != null
                                        && textPosition.getFont().getFontDescriptor().getFontWeight() > 600.00f)
                                        || textPosition.getFontSizeInPt() > (adjustedAvgFontSize + 1.00)) {
                                    FontOffset fontOffset = new FontOffset(
                                            textPosition.getFont().getName(),
                                            textPosition.getFontSizeInPt(),
                                            fontWeight(textPosition),
                                            startIndex + 1,
                                            currentLine.length() - 1);
                                    currentLineFontOffsets.add(fontOffset);
                                }
                            }

                        }
                        {
                            TextPosition textPosition = textPositions.get(0);
                            Color glyphColor = glyphColors.get(textPosition);
                            if (glyphColor != null
                                    && (glyphColor.getRed() > 28
                                    || glyphColor.getGreen() > 28
                                    || glyphColor.getBlue() > 28)) {
                                String rgbString = glyphColor.getRed()
                                        + "," + glyphColor.getGreen()
                                        + "," + glyphColor.getBlue();
                                ColorOffset colorOffset = new ColorOffset(
                                        rgbString,
                                        startIndex + 1,
                                        currentLine.length() - 1);
                                currentLineColorOffsets.add(colorOffset);
                            }
                        }
                        currentPageLines.get(currentPageLines.size() - 1).setFontOffsets(currentLineFontOffsets);
                        currentPageLines.get(currentPageLines.size() - 1).setColorOffsets(currentLineColorOffsets);

                    }
                } else {
                    // Without offsets, a line is just its chunks joined by single spaces, with
                    // their glyphs in one list.
                    if (startOfLine) {
                        currentLine = text;
                        currentLineTextPositions = textPositions;
                        currentPageLines.add(new LineWithTextPositions(currentLine, currentLineTextPositions));
                    } else {
                        currentLine += " " + text;
                        currentLineTextPositions.addAll(textPositions);
                        currentPageLines.get(currentPageLines.size() - 1).line = currentLine;
                    }
                }
            }
            // Any visible chunk ends the start of a line until the next separator or page. The
            // chunk then goes to the stripper, whose writer discards it.
            startOfLine = false;
            super.writeString(text, textPositions);
        }
    }

    /**
     * Requests lines only. The returned map is the field itself, which stays set until the next
     * call resets it.
     */
    public LinkedHashMap<Integer, List<LineWithTextPositions>> getTextWithTextPositions(PDDocument doc, int startPage, int endPage) throws IOException, UnsupportedDataTypeException {
        getLinesInfo(doc, startPage, endPage, Data.PAGE_LINES_MAP);
        return lineTextPositionsMap;
    }

    public Map<Data, Object> getLinesInfo(PDDocument doc, int startPage, int endPage, Data... data) throws IOException, UnsupportedDataTypeException {
        return getLinesInfo(doc, startPage, endPage, false, data);
    }

    /**
     * As above; with markPageHeaderFooter, the first and last lines of the pages that repeat on
     * other pages (digits aside, so page numbers count as the same) are marked as page header and
     * page footer lines.
     */
    public Map<Data, Object> getLinesInfo(PDDocument doc, int startPage, int endPage, boolean markPageHeaderFooter, Data... data) throws IOException, UnsupportedDataTypeException {
        // Flags and accumulators from an earlier call are cleared first, so each call collects
        // only what its own Data values ask for.
        resetValues();
        for (Data d : data) {
            setBooleanFlags(d);
        }
        // Any invalid range selects the whole document; for example, (0, 0) and (3, 2) both strip
        // page 1 to the last page.
        if (startPage > 0 && endPage > 0 && endPage >= startPage) {
            this.setStartPage(startPage);
            this.setEndPage(endPage);
        } else {
            this.setStartPage(1);
            this.setEndPage(doc.getNumberOfPages());
        }

        // The map is also made when only the vertical space is asked for. endPage fills it only
        // when getLines is set, so it then stays empty.
        if (getLines || getAvgVerticalSpaceBetweenLines) {

            lineTextPositionsMap = new LinkedHashMap<Integer, List<LineWithTextPositions>>();
        }
        if (getFonts) {
            fontInfoMap = new HashMap<String, FontInfo>();
        }
        // A writer that drops everything, since the results come from the callbacks and not from
        // the text output.
        Writer outputStream = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
            }

            @Override
            public void flush() throws IOException {
            }

            @Override
            public void close() throws IOException {
            }
        };
        super.writeText(doc, outputStream);
        // Colours are needed only during the run, so the map is emptied here and keeps no glyphs
        // from this document.
        glyphColors.clear();
        // Runs after every page is stripped, so that repeats can be counted across pages. Header
        // lines are marked first, then footer lines.
        if (markPageHeaderFooter && lineTextPositionsMap != null) {
            markRepeatedLines(true);
            markRepeatedLines(false);
        }
        // The map holds only the requested keys; ALL and FONT_OFFSETS each give four. Offsets are
        // not a key; they sit on the lines themselves.
        Map<Data, Object> linesInfo = new HashMap<Data, Object>();
        if (getLines) {
            linesInfo.put(Data.PAGE_LINES_MAP, lineTextPositionsMap);
        }
        if (getFonts) {
            linesInfo.put(Data.FONT_INFO_LIST, fontInfoMap.values());
        }
        if (getAvgFontSize) {
            linesInfo.put(Data.AVG_FONT_SIZE, currentFontSizeAvg);
        }
        if (getAvgVerticalSpaceBetweenLines) {
            linesInfo.put(Data.AVG_VERTICAL_SPACE_BETWEEN_LINES, currentAvgVerticalSpace);
        }
        return linesInfo;
    }

    /**
     * Counts each page's first (or last) line by its key, then marks that line on every page whose
     * key occurs on more than one page. On a one-line page, the same line is both first and last.
     */
    private void markRepeatedLines(boolean header) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (List<LineWithTextPositions> lines : lineTextPositionsMap.values()) {
            counts.merge(edgeLineKey(lines, header), 1, Integer::sum);
        }
        for (List<LineWithTextPositions> lines : lineTextPositionsMap.values()) {
            // For example, "Page 3 of 10" and "Page 4 of 10" share the key "Page # of #", so both
            // footers are marked.
            if (counts.get(edgeLineKey(lines, header)) > 1) {
                LineWithTextPositions line = lines.get(header ? 0 : lines.size() - 1);
                if (header) {
                    line.setInPageHeader(true);
                } else {
                    line.setInPageFooter(true);
                }
            }
        }
    }

    private static String edgeLineKey(List<LineWithTextPositions> lines, boolean header) {
        // Each run of digits becomes one "#", so numbers of any length compare equal.
        return lines.get(header ? 0 : lines.size() - 1).getLine().replaceAll("\\d+", "#").trim();
    }

    /**
     * One line of a page: its text, its glyphs in order, and the marks set by the stripper and by
     * callers.
     */
    public final static class LineWithTextPositions {
        private String line;
        private List<TextPosition> textPositions;
        /**
         * Heading score and flag are set by callers that classify lines; the stripper leaves them
         * unset.
         */
        private BigDecimal headingConfScore;
        private boolean isHeading;
        private boolean isInPageHeader;
        private boolean isInPageFooter;
        /**
         * These are set only on the offset path and stay null otherwise. Each offset's start and
         * end index into the line, and the end is included in the range.
         */
        private List<FontOffset> fontOffsets;
        private List<ColorOffset> colorOffsets;

        public List<ColorOffset> getColorOffsets() {
            return colorOffsets;
        }

        public void setColorOffsets(List<ColorOffset> colorOffsets) {
            this.colorOffsets = colorOffsets;
        }

        public List<FontOffset> getFontOffsets() {
            return fontOffsets;
        }

        public void setFontOffsets(List<FontOffset> fontOffsets) {
            this.fontOffsets = fontOffsets;
        }

        public LineWithTextPositions(String word, List<TextPosition> positions) {
            line = word;
            textPositions = positions;
        }

        public String getLine() {
            return line;
        }

        public List<TextPosition> getTextPositions() {
            return textPositions;
        }

        public boolean isHeading() {
            return isHeading;
        }

        public void setHeading(boolean heading) {
            isHeading = heading;
        }

        public BigDecimal getHeadingConfScore() {
            return headingConfScore;
        }

        public void setHeadingConfScore(BigDecimal headingConfScore) {
            this.headingConfScore = headingConfScore;
        }

        /**
         * Moves every font offset by the same amount. It needs fontOffsets to be set, so it fails
         * on lines stripped without FONT_OFFSETS.
         */
        public void shiftFontOffsetIndexes(int offset) {
            for (FontOffset fontOffset : fontOffsets) {
                fontOffset.shiftIndex(offset);
            }
        }

        /**
         * Same as shiftFontOffsetIndexes, for the colour offsets.
         */
        public void shiftColorOffsetIndexes(int offset) {
            for (ColorOffset colorOffset : colorOffsets) {
                colorOffset.shiftIndex(offset);
            }
        }

        public boolean isInPageHeader() {
            return isInPageHeader;
        }

        public void setInPageHeader(boolean inPageHeader) {
            isInPageHeader = inPageHeader;
        }

        public boolean isInPageFooter() {
            return isInPageFooter;
        }

        public void setInPageFooter(boolean inPageFooter) {
            isInPageFooter = inPageFooter;
        }
    }

    /**
     * Usage of one font name across the stripped pages: characters set in it, their mean size, and
     * the pages where it appears.
     */
    public final static class FontInfo {
        private PDFont font;
        private long charCount;
        private double avgFontSize;
        private Set<Integer> pages;

        public FontInfo(PDFont font) {
            this.font = font;
        }

        /**
         * Character-weighted mean size; a count of zero or less changes nothing. For example, 10
         * chars at 12 and then 5 at 9 give (120 + 45) / 15 = 11.
         */
        private void updateCountAndAvg(long currentCharCount, double fontSize) {

            if (currentCharCount > 0) {
                long newCount = charCount + currentCharCount;
                avgFontSize = ((avgFontSize * charCount) + (currentCharCount * fontSize)) / (newCount);
                charCount = newCount;
            }
        }

        /**
         * The set is created on the first positive page number, so getPages returns null for a
         * font never recorded on a page.
         */
        private void addPageNo(int pageNo) {
            if (pageNo > 0) {
                if (pages == null) {
                    pages = new HashSet<Integer>();
                }
                pages.add(pageNo);
            }
        }

        public PDFont getFont() {
            return font;
        }

        public long getCharCount() {
            return charCount;
        }

        public double getAvgFontSize() {
            return avgFontSize;
        }

        public Set<Integer> getPages() {
            return pages;
        }
    }

    /**
     * A glyph, or a word separator when it has no glyph.
     */
    private static final class LineItem {
        public static LineItem WORD_SEPARATOR = new LineItem();
        private final TextPosition textPosition;

        public static LineItem getWordSeparator() {
            return WORD_SEPARATOR;
        }

        private LineItem() {
            textPosition = null;
        }

        LineItem(TextPosition textPosition) {
            this.textPosition = textPosition;
        }

        public TextPosition getTextPosition() {
            return textPosition;
        }

        /**
         * A missing glyph, as in WORD_SEPARATOR, or a glyph whose text is only whitespace counts
         * as a separator.
         */
        public boolean isWordSeparator() {
            return textPosition == null || textPosition.getUnicode().trim().isEmpty();
        }
    }

    /**
     * Flags accumulate across the Data values of one call, so passing several of them is the same
     * as asking for their union.
     */
    private void setBooleanFlags(Data data) throws UnsupportedDataTypeException {
        switch (data) {
            case PAGE_LINES_MAP:
                getLines = true;
                break;
            case FONT_INFO_LIST:
                getFonts = true;
                break;
            case AVG_FONT_SIZE:
                getAvgFontSize = true;
                break;
            case AVG_VERTICAL_SPACE_BETWEEN_LINES:
                getAvgVerticalSpaceBetweenLines = true;
                break;
            case ALL:
                getLines = true;
                getFonts = true;
                getAvgFontSize = true;
                getAvgVerticalSpaceBetweenLines = true;
                break;
            // FONT_OFFSETS implies everything ALL sets, plus the per-line offsets.
            case FONT_OFFSETS: {
                getFontOffsets = true;
                getLines = true;
                getFonts = true;
                getAvgFontSize = true;
                getAvgVerticalSpaceBetweenLines = true;
                break;
            }
            default:
                throw new UnsupportedDataTypeException();
        }
    }

    /**
     * totalParsedLines and adjustedAvgFontSize are not reset here.
     */
    private void resetValues() {
        startOfLine = true;
        currentLine = null;
        currentLineTextPositions = null;
        currentPageLines = null;
        lineTextPositionsMap = null;
        fontInfoMap = null;
        currentCharCount = 0;
        currentFontSizeAvg = 0;
        currentLineCount = 0;
        currentAvgVerticalSpace = 0.0;
        lastLine = null;
        getLines = false;
        getFonts = false;
        getAvgFontSize = false;
        getFontOffsets = false;
        getAvgVerticalSpaceBetweenLines = false;
    }


    /**
     * Fetches one sample document over the network, strips every page with ALL (0, 0 selects the
     * whole document) and prints the result map.
     */
    public static void main(String[] args) throws Exception {
        String url = "https://thesis-archive.example/bitstream/handle/10024/110354/sample_thesis.pdf?sequence=1";
        String url1 = "http://www.whirlpool.com/digitalassets/WRL767SIAM/Use%20and%20Care_EN.pdf";
        String url2 = "http://www.downloads.netgear.com/files/wnr854t_setup_manual.pdf";
        String url3 = "http://www.fokker.com/sites/default/files/media/Files/LOAD%20TEST%20WITH%20JMETER%20V1%201.pdf";
        String url4 = "https://www.lenovo.com/shop/americas/content/user_guides/z380_z480_z580_z585_ug_en.pdf";
        PDDocument document = PDDocument.load(new URL(url4).openStream());
        HolmesPdfLineStripper stripper = new HolmesPdfLineStripper();
        Map<Data, Object> map = stripper.getLinesInfo(document, 0, 0, Data.ALL);
        System.out.println(map);
    }

    /**
     * The weight in the glyph's font descriptor, 0 (unknown, as PDFBox gives for an unset weight)
     * when the font has none.
     */
    private static float fontWeight(TextPosition textPosition) {
        PDFontDescriptor descriptor = textPosition.getFont().getFontDescriptor();
        return descriptor == null ? 0 : descriptor.getFontWeight();
    }
}
