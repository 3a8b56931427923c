/*
 * Flags an extracted PDF line when it holds special content: a glyph whose code is in a fixed
 * list, a math operator, or a glyph that sits off the usual baseline at a smaller size. The line's
 * text positions are read twice. The first pass returns early on a listed code or operator, and
 * otherwise counts how often each Y, end Y, font size and height occurs. The second pass compares
 * each glyph with the most frequent Y, font size and height. The line text is used only for debug
 * logging.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecialCharChecker {

    private Character mathOperators[] = {'/','=','*','%','>','<'};

    private Integer nonUnicode[] = {	61472,61473,61474,61475,61476,61477,61478,61479,61480,61481,61482,61483,61484,61485,61486,61487,61488,61489,61490,61491,61492,61493,61494,61495,61496,61497,61498,61499,61500,61501,61502,61503,61504,61505,61506,61507,61508,61509,61510,61511,61512,61513,61514,61515,61516,61517,61518,61519,61520,61521,61522,61523,61524,61525,61526,61527,61528,61529,61530,61531,61532,61533,61534,61535,61536,61537,61538,61539,61540,61541,61542,61543,61544,61545,61546,61547,61548,61549,61550,61551,61552,61553,61554,61555,61556,61557,61558,61559,61560,61561,61562,61563,61564,61565,61566,61601,61602,61603,61604,61605,61606,61607,61608,61609,61610,61611,61612,61613,61614,61615,61616,61617,61618,61619,61620,61621,61622,61623,61624,61625,61626,61627,61628,61629,61630,61631,61632,61633,61634,61635,61636,61637,61638,61639,61640,61641,61642,61643,61644,61645,61646,61647,61648,61649,61650,61651,61652,61653,61654,61655,61656,61657,61658,61659,61660,61661,61662,61663,61664,61665,61666,61667,61668,61669,61670,61671,61672,61673,61674,61675,61676,61677,61678,61679,61681,61682,61683,61684,61685,61686,61687,61688,61689,61690,61691,61692,61693,61694};

    /**
     * These lists wrap the arrays so that contains can be used; their boxed Integer and Character
     * elements are matched by equals against the autoboxed values looked up in containSpecialChar.
     */
    private List<Integer> nonUnicode1 = Arrays.asList(nonUnicode);
    private List<Character> mathCharacters = Arrays.asList(mathOperators);


    private static final Logger LOGGER = LoggerFactory.getLogger(SpecialCharChecker.class);
    /**
     * Returns true at the first glyph that hits a listed code or operator, before any later glyph
     * is counted, or at the first glyph the second pass flags. An empty position list skips both
     * loops and returns false.
     */
    public boolean containSpecialChar(LineObject lineObject){

        String text = lineObject.getLine();

        List<TextPosition> textPositionList = lineObject.getTextPositions();

        // Keys are boxed floats compared exactly, so positions of 10.0 and 10.001 are counted as
        // separate values.
        Map<Float,Integer > y = new HashMap<>();
        Map<Float,Integer > endY = new HashMap<>();
        Map<Float,Integer> fontSize = new HashMap<Float, Integer>();
        Map<Float, Integer > maxHeight = new HashMap<>();

        float mostCommonY = 0;
        float mostCommonFontSize = 0;
        float mostCommonHeight = 0;

        for(TextPosition tp : textPositionList){
            // A one-character String hashes to its char code, so this compares the glyph's code
            // with the listed values; a longer unicode string hashes to a different number.
            if(nonUnicode1.contains(tp.getUnicode().hashCode())) {
                LOGGER.debug(text);
                LOGGER.debug("Contains non unicode character: " + tp.getUnicode().hashCode());
                return true;
            }
            // Only the first character of the glyph's unicode string is compared with the six
            // operators.
            if (mathCharacters.contains(tp.getUnicode().charAt(0))){
                LOGGER.debug(text);
                LOGGER.debug("Contains math operator: " + tp.getUnicode().charAt(0));
                return true;
            }
            // The first value seen is tracked, so the tracked key is present whenever
            // y.get(mostCommonY) runs. Another value takes over only when its count is greater.
            // Example: Y values 10, 10, 12 end with 10 tracked.
            if (y.containsKey(tp.getY())) {
                int count = y.get(tp.getY());
                count += 1;
                y.put(tp.getY(), count);
                if (count > y.get(mostCommonY)) {
                    mostCommonY = tp.getY();
                }
            } else {
                y.put(tp.getY(), 1);
                if (y.size() == 1) {
                    mostCommonY = tp.getY();
                }
            }
            if (endY.containsKey(tp.getEndY())) {
                int count = endY.get(tp.getEndY());
                count += 1;
                endY.put(tp.getEndY(), count);
            } else {
                endY.put(tp.getEndY(), 1);
            }
            // Font size is tracked the same way as Y. Ties keep the earlier value, so sizes 10
            // then 12 leave 10 as most common.
            if (fontSize.containsKey(tp.getFontSizeInPt())) {
                int count = fontSize.get(tp.getFontSizeInPt());
                count += 1;
                fontSize.put(tp.getFontSizeInPt(), count);
                if (count > fontSize.get(mostCommonFontSize)) {
                    mostCommonFontSize = tp.getFontSizeInPt();
                }
            } else {
                fontSize.put(tp.getFontSizeInPt(), 1);
                if (fontSize.size() == 1) {
                    mostCommonFontSize = tp.getFontSizeInPt();
                }
            }
            // Height uses the same tracking, and its result is the reference height for the second
            // pass.
            if (maxHeight.containsKey(tp.getHeight())) {
                int count = maxHeight.get(tp.getHeight());
                count += 1;
                maxHeight.put(tp.getHeight(), count);
                if (count > maxHeight.get(mostCommonHeight)) {
                    mostCommonHeight = tp.getHeight();
                }
            } else {
                maxHeight.put(tp.getHeight(), 1);
                if (maxHeight.size() == 1) {
                    mostCommonHeight = tp.getHeight();
                }
            }
        }
        for(TextPosition textPosition : textPositionList){
            // All three tests must hold. With heights 8, 8, 5, sizes 10, 10, 7 and Y values 100,
            // 100, 97, the third glyph gives 5 < 8, 7 < 10 and 97 != 100, so the line is flagged.
            // A glyph on the most common Y is never flagged here.
            if(textPosition.getHeight() < mostCommonHeight && textPosition.getFontSizeInPt() < mostCommonFontSize && textPosition.getY()!=mostCommonY) {
                LOGGER.debug(text);
                LOGGER.debug("Contains subscript or superscript: " + textPosition.getUnicode());
                return true;
            }
        }
        return false;
    }

}
