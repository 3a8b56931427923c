/*
 * Builds a small menu-book PDF for the contents tests and prints a bookmark tree in the same
 * compact form as TREE, so tests can compare whole trees as strings. build draws a title page on
 * page 1. If a layout is given, it then draws a printed contents page on page 2, laid out as that
 * TocRules value reads and with its two levels set apart as Levels says. Body pages follow for the
 * ENTRIES headings, and each heading can also be added as a PDF outline bookmark. tree walks any
 * PdfBookmark root recursively.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc;

import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * A menu book: a title page, a printed contents page (optional), then one page a group of dishes
 * with headings of two levels. Its contents tree is Starters [Soups, Breads and butters], Mains
 * [Curries], Desserts.
 */
public class ContentsPdf {

    /**
     * The string tree() should give for a contents tree read from ENTRIES: the printed page
     * follows each heading in brackets, and children follow their parent in square brackets.
     */
    public static final String TREE = "Starters(3)[Soups(3), Breads and butters(4)], Mains(5)[Curries(5)], Desserts(6)";

    /**
     * Each row is {level, heading, printed page}, in reading order. Level 1 is a top heading and
     * level 2 sits under the nearest level 1 above it. Pages count the title page as 1 and the
     * contents page as 2.
     */
    private static final Object[][] ENTRIES = {
            {1, "Starters", 3}, {2, "Soups", 3}, {2, "Breads and butters", 4}, {1, "Mains", 5}, {2, "Curries", 5}, {1, "Desserts", 6}};

    /** How the two levels of the contents page are set apart. */
    public enum Levels { INDENTATION, FONT_STYLE, FONT_WEIGHT }

    /**
     * A null layout leaves out the contents page, and levels is then never read. withOutline adds
     * an outline bookmark for each heading at its entry's level.
     */
    public static TestPdf build(TocRules layout, Levels levels, boolean withOutline) throws IOException {
        TestPdf pdf = new TestPdf().page().line(72, TestPdf.REGULAR, 24, Color.BLACK, "Green Leaf Kitchen");
        if (layout != null) {
            pdf.page().line(72, TestPdf.BOLD, 16, Color.BLACK, "Contents").gap(10);
            for (Object[] entry : ENTRIES) {
                boolean top = (int) entry[0] == 1;
                // Under INDENTATION only the second level moves right, from 72 to 100. Under the
                // other two rules every entry starts at 72, so the font alone tells the levels
                // apart.
                float x = levels == Levels.INDENTATION && !top ? 100 : 72;
                // FONT_STYLE sets top entries in Times Roman and FONT_WEIGHT sets them in bold.
                // Every other combination, including every INDENTATION entry, uses the regular
                // font.
                PDFont font = levels == Levels.FONT_STYLE && top ? PDType1Font.TIMES_ROMAN
                        : levels == Levels.FONT_WEIGHT && top ? TestPdf.BOLD : TestPdf.REGULAR;
                String heading = (String) entry[1];
                int page = (int) entry[2];
                // "Breads and butters" is split over two lines, so that each layout also meets an
                // entry that wraps.
                boolean wrapped = heading.startsWith("Breads");
                if (layout == TocRules.LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT) {
                    // Number-first lines read "4  Breads and", and the wrapped tail "butters"
                    // follows 20 points further right with no number. Any layout other than the
                    // number-first one is drawn text-first by the else branch.
                    pdf.line(x, font, 11, Color.BLACK, page + "  " + (wrapped ? "Breads and" : heading));
                    if (wrapped) {
                        pdf.line(x + 20, font, 11, Color.BLACK, "butters");
                    }
                } else {
                    // Text-first entries put the page at the end after dot leaders, so the wrapped
                    // part "Breads and" comes first on its own line, with no page number.
                    if (wrapped) {
                        pdf.line(x, font, 11, Color.BLACK, "Breads and");
                    }
                    pdf.line(x, font, 11, Color.BLACK, (wrapped ? "butters" : heading) + " .......... " + page);
                }
            }
        }
        // The body starts after page 2, so a new page opens only when an entry's page rises. With
        // pages 3,3,4,5,5,6 that gives four body pages: Soups shares Starters' page and Curries
        // shares Mains'. Without a contents page the first of these is physical page 2, one less
        // than the printed number.
        int page = 2;
        for (Object[] entry : ENTRIES) {
            if ((int) entry[2] > page) {
                page = (int) entry[2];
                pdf.page();
            }
            if (withOutline) {
                pdf.bookmark((String) entry[1], (int) entry[0]);
            }
            // Top headings are drawn at 18 points and second-level ones at 14. Each heading gets
            // two body lines in TestPdf's default style and a 12-point gap.
            pdf.line(72, TestPdf.BOLD, (int) entry[0] == 1 ? 18 : 14, Color.BLACK, (String) entry[1])
                    .line("Every dish here is cooked fresh in the morning.")
                    .line("Ask the staff about the " + ((String) entry[1]).toLowerCase() + ".").gap(12);
        }
        return pdf;
    }

    /** The tree as "heading(page)[children]", children of the root only. */
    public static String tree(PdfBookmark root) {
        // Each call has its own builder, so the ", " separator falls only between siblings of one
        // parent. A root with no children gives an empty string.
        StringBuilder text = new StringBuilder();
        if (root.hasChildren()) {
            for (PdfBookmark child : root.getDirectChildren()) {
                text.append(text.length() == 0 ? "" : ", ").append(child.getHeading()).append('(').append(child.getPageNo()).append(')');
                if (child.hasChildren()) {
                    text.append('[').append(tree(child)).append(']');
                }
            }
        }
        return text.toString();
    }
}
