package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.FontInfo;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.LineWithTextPositions;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.text.TextPosition;

/**
 * Rules that score how much a PDF line looks like a heading. Each gives ZERO when it does not hold,
 * else its weight; a line whose summed score (with isLineInsideAPara subtracted) is 0.5 or more is
 * a heading. Body text earns the small weights only (0.25 in all), so it takes a heavier font, a
 * larger size or capitals to reach 0.5. A line's font and size are those of its first glyph that
 * is not a space, its size the glyph's x-scale, as FeatureExtractor measures them.
 */
public class SectionHeadingRules {

    private static final BigDecimal STYLE_WEIGHT = new BigDecimal("0.25");
    private static final BigDecimal FONT_WEIGHT = new BigDecimal("0.15");
    private static final BigDecimal LAYOUT_WEIGHT = new BigDecimal("0.05");
    private static final BigDecimal PARA_WEIGHT = new BigDecimal("0.3");

    private static final float BOLD_FONT_WEIGHT = 600f;
    // A line's size must exceed the average by this many units.
    private static final double LARGER_FONT_MARGIN = 1.0;
    // Margins that differ by at most this part of the page width count as centred.
    private static final float CENTRE_TOLERANCE = 0.1f;
    // A line that starts within this part of the page width is left aligned.
    private static final float LEFT_MARGIN = 0.25f;

    public static BigDecimal isAllCaps(LineWithTextPositions line) {
        String text = line.getLine();
        return score(text.matches(".*\\p{L}.*") && text.equals(text.toUpperCase()), FONT_WEIGHT);
    }

    /** The line's font is not the one most of the document is set in. */
    public static BigDecimal isDifferentFont(LineWithTextPositions line, Collection<FontInfo> fontInfos) {
        FontInfo bodyFont = null;
        for (FontInfo fontInfo : fontInfos) {
            if (bodyFont == null || fontInfo.getCharCount() > bodyFont.getCharCount()) {
                bodyFont = fontInfo;
            }
        }
        TextPosition first = PdfUtils.getFirstValidTP(line.getTextPositions());
        return score(bodyFont != null && first != null && !bodyFont.getFont().getName().equals(first.getFont().getName()), FONT_WEIGHT);
    }

    public static BigDecimal isLargerThanAvgFontSize(LineWithTextPositions line, double avgFontSize) {
        TextPosition first = PdfUtils.getFirstValidTP(line.getTextPositions());
        return score(first != null && first.getXScale() > avgFontSize + LARGER_FONT_MARGIN, STYLE_WEIGHT);
    }

    /** A line follows within twice the usual spacing and the line's own height. */
    public static BigDecimal hasLineOfTextBelowIt(LineWithTextPositions line, LineWithTextPositions nextLine, LineWithTextPositions prevLine, double avgVerticalSpace) {
        if (nextLine == null) {
            return BigDecimal.ZERO;
        }
        TextPosition first = line.getTextPositions().get(0);
        double gap = nextLine.getTextPositions().get(0).getY() - first.getY() - first.getXScale();
        return score(gap <= 2 * avgVerticalSpace + first.getXScale(), LAYOUT_WEIGHT);
    }

    public static BigDecimal isCentreOrLeftAligned(LineWithTextPositions line) {
        List<TextPosition> positions = line.getTextPositions();
        TextPosition first = positions.get(0);
        TextPosition last = positions.get(positions.size() - 1);
        float pageWidth = first.getPageWidth();
        float left = first.getX();
        float right = pageWidth - (last.getX() + last.getWidth());
        return score(left < LEFT_MARGIN * pageWidth || Math.abs(left - right) < CENTRE_TOLERANCE * pageWidth, LAYOUT_WEIGHT);
    }

    public static BigDecimal startsWithNoOrUpperCase(LineWithTextPositions line) {
        return score(startsWith(line, "[0-9\\p{Lu}]"), LAYOUT_WEIGHT);
    }

    public static BigDecimal startsWithNo(LineWithTextPositions line) {
        return score(startsWith(line, "[0-9]"), LAYOUT_WEIGHT);
    }

    public static BigDecimal startsWithUpperCase(LineWithTextPositions line) {
        return score(startsWith(line, "\\p{Lu}"), LAYOUT_WEIGHT);
    }

    /** The line starts with a letter or digit, not a bullet or other sign. */
    public static BigDecimal doesntStartWithJunk(LineWithTextPositions line) {
        return score(startsWith(line, "[\\p{L}0-9]"), LAYOUT_WEIGHT);
    }

    public static BigDecimal isNotItalics(LineWithTextPositions line) {
        PDFont font = firstFont(line);
        if (font == null) {
            return BigDecimal.ZERO;
        }
        String name = font.getName().toLowerCase();
        PDFontDescriptor descriptor = font.getFontDescriptor();
        boolean italic = name.contains("italic") || name.contains("oblique") || (descriptor != null && descriptor.getItalicAngle() != 0);
        return score(!italic, LAYOUT_WEIGHT);
    }

    public static BigDecimal isBold(LineWithTextPositions line) {
        PDFont font = firstFont(line);
        if (font == null) {
            return BigDecimal.ZERO;
        }
        String name = font.getName().toLowerCase();
        PDFontDescriptor descriptor = font.getFontDescriptor();
        boolean bold = name.contains("bold") || name.contains("black") || name.contains("heavy")
                || (descriptor != null && (descriptor.getFontWeight() >= BOLD_FONT_WEIGHT || descriptor.isForceBold()));
        return score(bold, STYLE_WEIGHT);
    }

    /** The line goes on from the line above: the same font and size, no more than the usual space apart. */
    public static BigDecimal isLineInsideAPara(LineWithTextPositions line, LineWithTextPositions prevLine, double avgVerticalSpace) {
        if (prevLine == null) {
            return BigDecimal.ZERO;
        }
        TextPosition first = PdfUtils.getFirstValidTP(line.getTextPositions());
        TextPosition prevFirst = PdfUtils.getFirstValidTP(prevLine.getTextPositions());
        if (first == null || prevFirst == null) {
            return BigDecimal.ZERO;
        }
        double gap = first.getY() - prevFirst.getY() - prevFirst.getXScale();
        return score(PdfUtils.isSameFontStyle(first, prevFirst) && gap <= avgVerticalSpace + LARGER_FONT_MARGIN, PARA_WEIGHT);
    }

    private static boolean startsWith(LineWithTextPositions line, String charClass) {
        String text = line.getLine().trim();
        return !text.isEmpty() && text.substring(0, 1).matches(charClass);
    }

    private static PDFont firstFont(LineWithTextPositions line) {
        TextPosition first = PdfUtils.getFirstValidTP(line.getTextPositions());
        return first == null ? null : first.getFont();
    }

    private static BigDecimal score(boolean holds, BigDecimal weight) {
        return holds ? weight : BigDecimal.ZERO;
    }
}
