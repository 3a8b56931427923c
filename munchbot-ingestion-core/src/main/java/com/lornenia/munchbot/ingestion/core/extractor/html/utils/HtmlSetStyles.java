/*
 * Records the styling of an HTML element subtree onto a Paragraph as offset runs: an emphasis
 * type, a font family and size, and a text color for each element. Each value is resolved by
 * walking up the ancestors until one supplies it through its inline style or its tag, stopping at
 * body (or html for size). setStyles visits elements in pre-order, so a parent's runs are added
 * before its children's narrower runs, each covering where the element's text first appears in the
 * paragraph content.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.utils;

import com.lornenia.munchbot.ingestion.models.ColorOffset;
import com.lornenia.munchbot.ingestion.models.FontOffset;
import com.lornenia.munchbot.ingestion.models.FontWeightType;
import com.lornenia.munchbot.ingestion.models.Offset;
import com.lornenia.munchbot.ingestion.models.Paragraph;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlSetStyles {
    /**
     * Group 1 holds the raw value up to the next semicolon or the end of the style string.
     */
    private static final Pattern COLOR = Pattern.compile("(?:^|;)\\s*color\\s*:([^;]*)");
    /**
     * Receives every offset; its content must already contain the element text, since positions
     * are found by searching it.
     */
    private Paragraph paragraph;
    public HtmlSetStyles(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Uses the nearest ancestor whose inline style sets color; background-color is not the text
     * color. Reaching body gives "default", and a null element gives an empty string.
     */
    private String getColor(Element element) {
        if (element != null) {
            String style = element.attr("style");
            String color = "default";
            Matcher colorMatcher = COLOR.matcher(style);
            if (colorMatcher.find()) {
                // "color:red; x" yields "red".
                color = colorMatcher.group(1).trim();
            } else {
                if (element.tagName().equals("body")) {
                    return color;
                }
                return getColor(element.parent());
            }
            return color;
        }
        return "";
    }

    /**
     * Takes the text after "font-family" plus one character, up to the next semicolon, so
     * "font-family:Arial; x" gives "Arial". With no font-family it climbs to body; body, a null
     * element, or an element with no body ancestor all give "defaultFont".
     */
    private String getFontStyle(Element element) {
        if (element != null) {
            String style = element.attr("style");
            String fontStyle = "defaultFont";
            if (style.contains("font-family")) {
                fontStyle = style.substring(style.indexOf("font-family") + 12).split(";", 2)[0].trim();
            } else {
                if (!element.tagName().equals("body")) {
                    return getFontStyle(element.parent());
                }
            }
            return fontStyle;
        }
        return "defaultFont";
    }

    /**
     * Encodes the size by its sign: % and em give a positive multiplier, while px, pt and bare
     * digits give a negative pixel count, and 0 means no size was found up to body. For example
     * "font-size: 150%" gives 1.5, "14px" gives -14 and "12pt" gives -4 * 12 / 3 = -16. A number
     * that does not parse throws NumberFormatException.
     */
    private float getFontSize(Element element) {
        String style = element.attr("style");
        float fontSize = 0;
        if (element.tagName().equals("html")) {
            return 0;
        }
        if (style != null && !style.isEmpty() && style.contains("font-size")) {
            String size = style.substring(style.indexOf("font-size") + 10).split(";", 2)[0].trim();
            // Skipping ten characters lands after the colon only when it follows the name
            // directly; "font-size : 9px" leaves ": 9px" here.
            if (size.startsWith(":"))
                size = size.substring(1).trim();
            if (size.endsWith("important"))
                size = size.substring(0, size.indexOf("!")).trim();
            if (size.endsWith("%")) {
                size = size.substring(0, size.indexOf("%")).trim();
                fontSize = (float) Double.parseDouble(size) / 100f;
            } else if (size.endsWith("em") && !size.endsWith("rem")) {
                size = size.substring(0, size.indexOf("em")).trim();
                fontSize = (float) Double.parseDouble(size);
            } else if (size.endsWith("px")) {
                size = size.substring(0, size.indexOf("px")).trim();
                fontSize = -1 * (float) Double.parseDouble(size);
            } else if (size.endsWith("pt")) {
                size = size.substring(0, size.indexOf("pt")).trim();
                fontSize = -4 * ((float) Double.parseDouble(size) / 3.0f);
            } else if (size.matches("\\d+")) {
                fontSize = -1 * (float) Double.parseDouble(size);
            } else {
                // any other unit, such as rem, or no plain number: fall back to the parent's size
                return getFontSize(element.parent());
            }
        } else {
            if (!element.tagName().equals("body")) {
                return getFontSize(element.parent());
            }
        }

        return fontSize;
    }

    /**
     * The nearest ancestor with a b, strong, i, em or u tag wins, so text in an i element inside a
     * b element is ITALIC; only one type is returned.
     */
    private FontWeightType getType(Element element) {
        if (element != null) {
            FontWeightType type;
            if (element.tagName().equals("b") || element.tagName().equals("strong")) {
                type = FontWeightType.BOLD;
            } else if (element.tagName().equals("i") || element.tagName().equals("em")) {
                type = FontWeightType.ITALIC;
            } else if (element.tagName().equals("u")) {
                type = FontWeightType.UNDERLINE;
            } else {
                if (element.tagName().equals("body")) {
                    type = FontWeightType.REGULAR;
                } else {
                    type = getType(element.parent());
                }
            }
            return type;
        }
        return FontWeightType.REGULAR;
    }

    public void setStyles(Element element) {

        String color = getColor(element);

        String fontStyle = getFontStyle(element);

        float fontSize = getFontSize(element);

        FontWeightType type = getType(element);

        // indexOf finds the first occurrence, so repeated text maps to the earlier position, and
        // text that is not found gives start -1 and end length - 1. The weight passed below is
        // fixed at 400.
        int startIndex = paragraph.getContent().indexOf(element.text());
        int endIndex = startIndex + element.text().length();

        Offset offset = new Offset(type, startIndex, endIndex);
        FontOffset fontOffset = new FontOffset(fontStyle, fontSize, 400, startIndex, endIndex);
        ColorOffset colorOffset = new ColorOffset(color, startIndex, endIndex);
        paragraph.addOffset(offset);
        paragraph.addFontOffset(fontOffset);
        paragraph.addColorOffset(colorOffset);
        Elements children = element.children();

        for (int i = 0; i < children.size(); i++) {
            setStyles(children.get(i));
        }
    }
}
