/*
 * Tests table-of-contents extraction on PDFs built by ContentsPdf. A clickable outline is expected
 * to give the tree directly. A printed contents page must give the same tree for every TocRules
 * layout paired with each Levels rule. A contents page wins over an outline whose headings do not
 * agree with it, and sample headings passed in a PreProcessingObject also lead to the tree.
 * Lower-level checks cover finding contents pages, parsing single contents lines for each layout,
 * and the approximate string matching used to compare headings.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject.SingleLevelPreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.ContentsPdf.Levels;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.NonClickableBookmarksExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.ApproximateStringMatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

public class TableOfContentsTest {

    /**
     * Builds the menu book and parses its bytes back with PDFBox. The caller must close the
     * returned document.
     */
    private static PDDocument load(TocRules layout, Levels levels, boolean outline) throws Exception {
        return PDDocument.load(ContentsPdf.build(layout, levels, outline).bytes());
    }

    @Test
    public void outlineGivesAClickableTree() throws Exception {
        // With an outline, and a contents page before the body, the bookmark pages match the
        // printed pages, so the tree equals TREE. The result is expected to be clickable and not
        // generated.
        try (PDDocument document = load(TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO, Levels.INDENTATION, true)) {
            TableOfContents toc = new BasicTocExtractor().getTableOfContents(document, null);
            assertTrue(toc.isClickable());
            assertFalse(toc.isGenerated());
            assertEquals(ContentsPdf.TREE, ContentsPdf.tree(toc.getPdfBookmarkNode()));
        }
    }

    @Test
    public void printedContentsPageGivesTheTreeForEachLayoutAndHierarchyRule() throws Exception {
        // Indexed by Levels ordinal, so the order here must stay INDENTATION, FONT_STYLE,
        // FONT_WEIGHT. Reordering either side pairs a PDF with the wrong hierarchy rule.
        String[] rules = {"CONSISTENT_INDENTATION", "CHANGING_FONT_STYLE", "DECREASING_FONT_WEIGHT"};
        for (TocRules layout : TocRules.values()) {
            for (Levels levels : Levels.values()) {
                Map<String, String> settings = new HashMap<>();
                settings.put("tocRules", layout.name());
                settings.put("bookmarkHierarchyRules", rules[levels.ordinal()]);
                try (TestSettings changed = new TestSettings(settings); PDDocument document = load(layout, levels, false)) {
                    TableOfContents toc = new BasicTocExtractor().getTableOfContents(document, null);
                    // The message names the layout and level rule, so a failure points to the one
                    // combination out of the nested loops.
                    assertEquals(layout + " " + levels, ContentsPdf.TREE, ContentsPdf.tree(toc.getPdfBookmarkNode()));
                    assertFalse(toc.isClickable());
                    // The contents page is physical page 2, right after the title page, and it
                    // fits on a single page.
                    assertEquals(2, toc.getStartPage());
                    assertEquals(2, toc.getEndPage());
                }
            }
        }
    }

    @Test
    public void outlineThatDisagreesWithThePrintedContentsGivesWayToIt() throws Exception {
        TestPdf pdf = ContentsPdf.build(TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO, Levels.FONT_WEIGHT, false);
        // Four top-level bookmarks, all to page 1, with titles that match no printed heading. The
        // outline therefore disagrees with the contents page.
        pdf.bookmark("Cover", 1).bookmark("Photos", 1).bookmark("Map", 1).bookmark("Prices", 1);
        // The outline is checked only when the contents page lies in the first eighth or so.
        for (int page = 0; page < 12; page++) {
            // Twelve extra pages make 18 in all: title, contents, four body pages and the notes.
            // That puts the contents page at 2 of 18.
            pdf.page().line("Notes");
        }
        try (PDDocument document = PDDocument.load(pdf.bytes())) {
            TableOfContents toc = new BasicTocExtractor().getTableOfContents(document, null);
            assertEquals(ContentsPdf.TREE, ContentsPdf.tree(toc.getPdfBookmarkNode()));
        }
    }

    @Test
    public void sampleHeadingsGiveTheTreeOfHeadingsInTheirFonts() throws Exception {
        // A LinkedHashMap keeps the sample levels in order 1 then 2. The level-2 sample "soups" is
        // lower case while the page prints "Soups", and the full tree is still expected.
        Map<Integer, SingleLevelPreProcessingObject> levels = new LinkedHashMap<>();
        levels.put(1, new SingleLevelPreProcessingObject("Starters", 3));
        levels.put(2, new SingleLevelPreProcessingObject("soups", 3));
        try (PDDocument document = load(TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO, Levels.INDENTATION, false)) {
            TableOfContents toc = new BasicTocExtractor().getTableOfContents(document, new PreProcessingObject(2, levels));
            assertEquals(ContentsPdf.TREE, ContentsPdf.tree(toc.getPdfBookmarkNode()));
        }
    }

    @Test
    public void contentsPagesAreFoundForFeatureMarking() throws Exception {
        try (PDDocument document = load(TocRules.LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT, Levels.INDENTATION, false)) {
            // Only page 2 holds contents lines, so the found pages are keyed by 2 alone. Without a
            // contents page the map is empty.
            assertEquals("[2]", new NonClickableBookmarksExtractor().getTOCPages(document).keySet().toString());
        }
        try (PDDocument document = load(null, null, false)) {
            assertTrue(new NonClickableBookmarksExtractor().getTOCPages(document).isEmpty());
        }
    }

    @Test
    public void layoutsReadHeadingAndPageNumber() {
        TocRules textFirst = TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO;
        // Text-first lines keep any leading section number such as "2.1" in the heading. The page
        // is the trailing number, with dot leaders or a plain space before it.
        assertTrue(textFirst.followsRule("2.1 Soups of the day ....... 14"));
        assertEquals("2.1 Soups of the day", textFirst.getHeading("2.1 Soups of the day ....... 14"));
        assertEquals(14, textFirst.getHeadingPageNo("2.1 Soups of the day ....... 14"));
        assertEquals("Curries", textFirst.getHeading("Curries 7"));
        // A wrapped fragment with no trailing number fails the rule and reads as page 0. A bare
        // number fails too, since it has no heading text.
        assertFalse(textFirst.followsRule("Breads and"));
        assertFalse(textFirst.followsRule("2024"));
        assertEquals(0, textFirst.getHeadingPageNo("Breads and"));

        TocRules numberFirst = TocRules.LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT;
        // Number-first lines take the leading number as the page, whether one or two spaces follow
        // it. A trailing number does not count.
        assertTrue(numberFirst.followsRule("14  Soups of the day"));
        assertEquals("Soups of the day", numberFirst.getHeading("14  Soups of the day"));
        assertEquals(14, numberFirst.getHeadingPageNo("14 Soups of the day"));
        assertFalse(numberFirst.followsRule("butters"));
        assertFalse(numberFirst.followsRule("Soups 14"));
    }

    @Test
    public void approximateMatchAllowsCaseSpacingAndAFewCharacters() {
        // Case, spacing, a missing trailing letter and a trailing full stop are tolerated.
        // Different words of similar length are not.
        assertTrue(ApproximateStringMatcher.approxMatchStrings("Breads and Butters", "breadsand butter"));
        assertTrue(ApproximateStringMatcher.approxMatchStrings("Chapter 1  Getting started", "CHAPTER 1 GETTING STARTED."));
        assertFalse(ApproximateStringMatcher.approxMatchStrings("Soups", "Salads"));
        assertFalse(ApproximateStringMatcher.approxMatchStrings("Tea", "Pie"));
    }
}
