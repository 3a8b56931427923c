package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.text.TextPosition;

/**
 * Finds the runs of a line that are mathematics rather than words: words holding a symbol or an
 * operator, digits next to letters ("2x", "x2"), glyphs set smaller as sub- or superscripts, and
 * short letter groups that are no English word ("x", "dx", "sin"). Neighbouring such words, and
 * numbers among them, form one run.
 */
public class EquationExtractor {

    private static final Pattern WORD = Pattern.compile("\\S+");
    private static final Pattern MATH_SYMBOL = Pattern.compile("[=+\\-*/^<>\u00B1\u00D7\u00F7\u2212\u221A\u222B\u2211\u03C0\u2264\u2265\u2260\u221E\u2202]");
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("\\d\\p{L}|\\p{L}\\d");
    private static final Pattern SHORT_LETTERS = Pattern.compile("\\p{L}{1,3}");
    // An enumerator label such as "(b)", "b)", "b." or "B:" is no mathematics.
    private static final Pattern ENUMERATOR = Pattern.compile("\\(\\p{L}{1,3}\\)|\\p{L}{1,3}[).:]");
    // A glyph smaller than this part of the line's first glyph is a sub- or superscript.
    private static final float SCRIPT_SIZE_RATIO = 0.8f;

    /**
     * A run of the line: startIndex and endIndex are inclusive indexes into the line's text.
     */
    public static class Equation {
        public int startIndex;
        public int endIndex;
        public LineObject lineObject;
    }

    public List<Equation> getEquations(LineObject lineObject) {
        List<Equation> equations = new ArrayList<>();
        String line = lineObject.getLine();
        Matcher word = WORD.matcher(line);
        Equation current = null;
        while (word.find()) {
            int glyphs = word.group().length();
            boolean numberInRun = current != null && word.group().matches("[0-9.,]+");
            if (numberInRun || isMath(word.group(), lineObject.getTextPositions(), glyphIndex(lineObject, word.start()), glyphs)) {
                if (current == null) {
                    current = new Equation();
                    current.startIndex = word.start();
                    current.lineObject = lineObject;
                    equations.add(current);
                }
                current.endIndex = word.end() - 1;
            } else {
                current = null;
            }
        }
        return equations;
    }

    /**
     * The glyph of the character at a text index: one glyph per character when the line's spaces
     * are drawn, else the spaces between words have none.
     */
    public static int glyphIndex(LineObject lineObject, int textIndex) {
        String line = lineObject.getLine();
        if (lineObject.getTextPositions() != null && lineObject.getTextPositions().size() >= line.length()) {
            return textIndex;
        }
        return textIndex - StringUtils.countMatches(line.substring(0, textIndex), ' ');
    }

    private static boolean isMath(String word, List<TextPosition> positions, int firstGlyph, int glyphs) {
        if (ENUMERATOR.matcher(word).matches()) {
            return false;
        }
        String bare = word.replaceAll("^[(\\[]+|[)\\].,;:?!]+$", "");
        if (bare.isEmpty()) {
            return false;
        }
        if (MATH_SYMBOL.matcher(bare).find() || LETTERS_AND_DIGITS.matcher(bare).find()) {
            return true;
        }
        if (SHORT_LETTERS.matcher(bare).matches() && !DictionaryWordChecker.getInstance().isEnglishWord(bare)) {
            return true;
        }
        if (positions != null && !positions.isEmpty()) {
            float lineSize = positions.get(0).getFontSizeInPt();
            for (int i = firstGlyph; i < Math.min(positions.size(), firstGlyph + glyphs); i++) {
                if (positions.get(i).getFontSizeInPt() < SCRIPT_SIZE_RATIO * lineSize) {
                    return true;
                }
            }
        }
        return false;
    }
}
