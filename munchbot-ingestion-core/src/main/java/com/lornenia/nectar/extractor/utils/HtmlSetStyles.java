/*
 * Reads inline CSS and formatting tags from a jsoup element tree and records color, font family,
 * font size and weight as offset ranges on the Paragraph given to the constructor. setStyles is
 * the entry point: each property is resolved by walking from the element up through its ancestors
 * until one sets it or body is reached. The element's text is then located in the paragraph
 * content, three offsets are appended, and the children are handled the same way. The paragraph is
 * the only shared state, and each call adds to it.
 */
package com.lornenia.nectar.extractor.utils;

import com.lornenia.nectar.models.ColorOffset;
import com.lornenia.nectar.models.FontOffset;
import com.lornenia.nectar.models.FontWeightType;
import com.lornenia.nectar.models.Offset;
import com.lornenia.nectar.models.Paragraph;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlSetStyles {

    /**
     * Anchored at the start of the style or after a semicolon, with group 1 running to the next
     * semicolon or the end.
     */
    private static final Pattern COLOR = Pattern.compile("(?:^|;)\\s*color\\s*:([^;]*)");

    /**
     * Target of every offset added by setStyles.
     */
    private Paragraph paragraph;
    public HtmlSetStyles(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Nearest inline color on the element or its ancestors; stops at body with "default", and
     * returns an empty string for null.
     */
    private String getColor(Element element)
    {
        if(element!=null)
        {
            String style = element.attr("style");
            String color = "default";
            Matcher colorMatcher = COLOR.matcher(style);
        if(colorMatcher.find()) {

                // The color property, not background-color. For example, "color:red;margin:0"
                // gives "red".
                color = colorMatcher.group(1).trim();
            }
            else
            {
                if(element.tagName().equals("body"))
                    return color;
                else
                return getColor(element.parent());
            }
            return color;
        }
        else{
            return "";
        }

    }

    /**
     * Nearest font-family value up the tree, or defaultFont at body or on null. The +12 skips the
     * 11-character property name and the colon after it, so "font-family:Arial;color:red" gives
     * "Arial".
     */
    private String getFontStyle(Element element)
    {
        if(element!=null)
        {
            String style = element.attr("style");
            String font_style = "defaultFont";
        if(style.contains("font-family")) {
                font_style = style.substring(style.indexOf("font-family")+12).split(";",2)[0].trim();
            }
            else
            {
                if(element.tagName().equals("body"))
                    return font_style;
                else
                return getFontStyle(element.parent());
            }
            return font_style;
        }
        else{
            return "defaultFont";
        }

    }

    /**
     * The sign carries the unit: positive values are relative factors and negative values are
     * absolute pixels. It returns 0 at html and when body sets no size.
     */
    private float getFontSize(Element element)
    {
        String style = element.attr("style");
        float font_size = 0;
        if(element.tagName().equals("html"))
        {
            return 0;
        }
        if(style!=null && !style.isEmpty())
        {
            if(style.contains("font-size"))
            {

                    // The +10 skips "font-size" and one more character, normally the colon; with
                    // "font-size :12px" that character is the space, leaving ":12px", which the
                    // next step strips.
                    String size = (style.substring(style.indexOf("font-size")+10)).split(";",2)[0].trim();
                    if(size.startsWith(":"))
                    {
                        size = size.substring(1).trim();
                    }
                    String endWord = "important";
                    if(size.endsWith(endWord))
                    {
                        // Drops a trailing !important, e.g. "12px !important" becomes "12px".
                        size = size.substring(0,size.indexOf("!")).trim();
                    }
                    if(size.endsWith("%"))
                    {
                        size = size.substring(0,size.indexOf("%")).trim();
                        // Percent becomes a factor: "150%" gives 1.5; "2em" below gives 2.0.
                        font_size=(float)Double.parseDouble(size)/100;
                    }
                    else if(size.endsWith("em"))
                    {
                        size = size.substring(0,size.indexOf("em")).trim();
                        font_size=(float)Double.parseDouble(size);
                    }
                    else if(size.endsWith("px"))
                    {
                        size = size.substring(0,size.indexOf("px")).trim();
                        // Pixels are negated: "12px" gives -12.
                        font_size=-1*(float)Double.parseDouble(size);
                    }
                    else if(size.endsWith("pt"))
                    {
                        size = size.substring(0,size.indexOf("pt")).trim();
                        // Points become pixels at 4/3 per point, negated: "12pt" gives -16.
                        font_size=-4*((float)Double.parseDouble(size)/3);
                    }
                    else if(size.matches("\\d+"))
                    {
                        // A bare number such as "14" is taken as pixels, giving -14.
                        font_size=-1*(float)Double.parseDouble(size);
                    }
                    else
                    {
                        // Any other value, such as "inherit", defers to the parent's size.
                        return getFontSize(element.parent());
                    }

            }
            else
            {
                if(element.tagName().equals("body"))
                    return font_size;
                else
                return getFontSize(element.parent());
            }
            return font_size;
        }
        else
        {
            if(element.tagName().equals("body"))
                return font_size;
            else
            return getFontSize(element.parent());
        }
    }

    /**
     * The nearest b/strong, i/em or u at or above the element decides the weight, so in
     * <b><i>x</i></b> the text is ITALIC; none up to body, or null, gives REGULAR.
     */
    private FontWeightType getType(Element element)
    {
        if(element!=null)
        {
            if(element.tagName().equals("b") || element.tagName().equals("strong")) {
                return FontWeightType.BOLD;
            } else if(element.tagName().equals("i") || element.tagName().equals("em")) {
                return FontWeightType.ITALIC;
            } else if(element.tagName().equals("u")) {
                return FontWeightType.UNDERLINE;
            } else {
                if(element.tagName().equals("body"))
                    return FontWeightType.REGULAR;
                else
                return getType(element.parent());
            }
        }
        else
        {
            return FontWeightType.REGULAR;
        }
    }

    public void setStyles(Element element)
    {
        String color = getColor(element);
        String font_style = getFontStyle(element);
        float font_size = getFontSize(element);
        FontWeightType type = getType(element);

        // indexOf finds the first occurrence, so in "ab ab" the text "ab" always maps to 0 to 2;
        // if the text is absent, startIndex is -1 and endIndex is its length minus one.
        int startIndex = paragraph.getContent().indexOf(element.text());
        // The end is exclusive: text "ab" found at 3 gives the range 3 to 5.
        int endIndex = startIndex + element.text().length();

        Offset offset = new Offset(type,startIndex,endIndex);
        FontOffset fontOffset = new FontOffset(font_style,font_size,startIndex, endIndex);
        ColorOffset colorOffset = new ColorOffset(color,startIndex,endIndex);

        paragraph.addOffset(offset);
        paragraph.addFontOffset(fontOffset);
        paragraph.addColorOffset(colorOffset);
        Elements children = element.children();

        // Each descendant is styled after its parent, so nested elements add overlapping ranges,
        // one set of three per element.
        for (int i=0; i<children.size();i++)
        {
        	setStyles(children.get(i));
        }

    }
}
