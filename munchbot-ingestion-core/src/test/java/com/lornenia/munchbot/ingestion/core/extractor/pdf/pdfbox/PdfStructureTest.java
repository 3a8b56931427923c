/*
 * Integration tests that run PdfExtractor over a PdfBoxExtractor on generated PDFs and check the
 * InfoNode tree it returns. They cover nested sections from a contents page or from heading rules,
 * tables and images as child sections, FAQ and question-paper sections, the extractor's page,
 * text, metadata, image and table calls, and the equation finder. Settings are changed only inside
 * a try-with-resources TestSettings block, so each change lasts for one extraction. Files go to a
 * per-test TemporaryFolder, and headings renders the tree so that one string comparison checks the
 * whole structure.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.InfoNodes;
import com.lornenia.munchbot.ingestion.core.LocalServer;
import com.lornenia.munchbot.ingestion.core.StandIns;
import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.PdfExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.FaqPdfs;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.ContentsPdf;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.ContentsPdf.Levels;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.EquationExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfStructureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Expected headings output: three top-level sections, the first with two children, the second
     * with one and the third with none.
     */
    private static final String SECTIONS = "Starters[Soups, Breads and butters], Mains[Curries], Desserts";

    /** The headings of the tree as "heading[children]". */
    private static String headings(InfoNode node) {
        StringBuilder text = new StringBuilder();
        // A node whose sections are null is treated as having none, so a leaf adds nothing to the
        // text.
        for (InfoNode section : node.getSections() == null ? java.util.Collections.<InfoNode>emptyList() : node.getSections()) {
            // Unheaded sections are skipped and add no separator.
            if (section.getHeading() == null) {
                continue;
            }
            text.append(text.length() == 0 ? "" : ", ").append(section.getHeading());
            // Brackets are written only when some child has a heading; for a Mains node whose only
            // child is Curries the output is Mains[Curries].
            if (section.getSections() != null && section.getSections().stream().anyMatch(s -> s.getHeading() != null)) {
                text.append('[').append(headings(section)).append(']');
            }
        }
        return text.toString();
    }

    @Test
    public void contentsGiveNestedSectionsWithEitherStrategy() throws Exception {
        // The contents page follows the rule for lines that start with text and end with a number,
        // and indentation marks each entry's level.
        File pdf = ContentsPdf.build(TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO, Levels.INDENTATION, false).save(folder.newFile("menu.pdf"));
        // Both section strategies run on the same file and must give the same tree; the strategy
        // name is the assertion message, so a failure shows which one differed.
        for (String strategy : new String[] {"TextBoundaryExtractor", "GenericSectionExtractor"}) {
            try (TestSettings settings = new TestSettings(java.util.Collections.singletonMap("sectionExtractionStrategy", strategy))) {
                InfoNode root = new PdfExtractor(new PdfBoxExtractor()).extract(pdf.getPath(), null, false);
                assertEquals(strategy, SECTIONS, headings(root));
                // The first child of the first top-level section, Soups under Starters.
                InfoNode soups = root.getSections().get(0).getSections().get(0);
                assertEquals(strategy, "Every dish here is cooked fresh in the morning. Ask the staff about the soups.",
                        soups.getParagraphs().get(0).getContent());
                assertEquals("6", root.getMetadata().get("page_count"));
                // The dot leaders of the contents page must not reach the extracted text.
                assertFalse(strategy, InfoNodes.text(root).contains(".........."));
            }
        }
    }

    @Test
    public void withoutContentsTheHeadingRulesGiveTheSections() throws Exception {
        // The PDF is served over HTTP by a LocalServer that the try block closes, so extractUrl is
        // used and the url metadata must equal the served address.
        try (LocalServer server = new LocalServer()) {
            // Built with no contents rule and no level scheme, so the sections can only come from
            // the heading rules.
            String url = server.put("/menu.pdf", ContentsPdf.build(null, null, false).bytes());
            InfoNode root = new PdfExtractor(new PdfBoxExtractor()).extractUrl(url, null, false);
            assertEquals(SECTIONS, headings(root));
            assertEquals(url, root.getMetadata().get("url"));
            // The title line, which comes before the first heading, becomes the root's first
            // paragraph.
            assertEquals("Green Leaf Kitchen", root.getParagraphs().get(0).getContent());
        }
    }

    @Test
    public void tablesAndImagesBecomeSectionsOfTheirHeading() throws Exception {
        // Headings are bold 18 point at x 72, and the table's last row has a null price cell.
        TestPdf pdf = new TestPdf().page().line(72, TestPdf.BOLD, 18, Color.BLACK, "Prices").line("Prices are for one plate.")
                .table(new String[][] {{"Dish", "Price"}, {"Soup", "5"}, {"Curry of the day", null}})
                .line(72, TestPdf.BOLD, 18, Color.BLACK, "Signs").line("This sign hangs at the door.")
                .image(StandIns.printedWords("OPEN DAILY"), 240, 60);
        Map<String, String> settings = new HashMap<>();
        // Image text reading is switched on, with the vision API root URL taken from the test's
        // settings.
        settings.put("useGoogleVisionApi", "true");
        settings.put("visionApiRootUrl", StandIns.rootUrl());
        File file = pdf.save(folder.newFile("prices.pdf"));
        // The same document is read once from bytes in memory and once from the saved file, and
        // both reads must give the same tree.
        for (InputStream stream : new InputStream[] {new ByteArrayInputStream(pdf.bytes()), new FileInputStream(file)}) {
            try (TestSettings changed = new TestSettings(settings)) {
                InfoNode root = new PdfExtractor(new PdfBoxExtractor()).extract(stream, null, false);
                // The whole tree text is the failure message, so it is shown when the table is not
                // the first child of Prices.
                assertTrue(InfoNodes.text(root), root.getSections().get(0).getSections().get(0) instanceof InfoSectionTable);
                InfoSectionTable table = (InfoSectionTable) root.getSections().get(0).getSections().get(0);
                assertEquals("Soup", table.getRows().get(1).getCells().get(0).getContent());
                assertEquals("5", table.getRows().get(1).getCells().get(1).getContent());
                // The row whose price is null must come back as one cell spanning both columns.
                assertEquals(2, table.getRows().get(2).getCells().get(0).getColSpan());
                // The table's text must not also appear among its heading's paragraphs.
                assertFalse(root.getSections().get(0).getParagraphs().toString().contains("Soup"));
                InfoSectionImage image = (InfoSectionImage) root.getSections().get(1).getSections().get(0);
                // A saved image gets a URL under the pdf-images upload path and a matching file
                // under target/uploads.
                assertTrue(image.getPath(), image.getPath().startsWith("http://127.0.0.1/uploads/pdf-images/"));
                assertTrue(new File("target/uploads", image.getPath().substring("http://127.0.0.1/uploads/".length())).isFile());
                assertEquals("OPEN DAILY", image.getText().trim());
            }
        }
    }

    @Test
    public void faqDocumentGivesItsQuestions() throws Exception {
        // The test expects one top-level section per FAQ entry, each headed by its question text.
        InfoNode root = new PdfExtractor(new PdfBoxExtractor()).extract(new ByteArrayInputStream(FaqPdfs.faq().bytes()), null, true);
        assertEquals(FaqPdfs.FAQ.length, root.getSections().size());
        assertEquals(FaqPdfs.FAQ[1][0], root.getSections().get(1).getHeading());
    }

    /** A question paper whose second question has an image, whose first holds an equation, and whose answers hold an instruction line. */
    private static TestPdf questionPaperForPostProcessing() throws Exception {
        TestPdf pdf = new TestPdf().page();
        String[] questions = {"Solve x + 2 = 5 for the unknown.", "Which shape is shown in the picture?", "Which planet is closest to the sun?",
                "How many legs does an insect have?", "Which organ pumps blood through the body?"};
        for (int i = 0; i < questions.length; i++) {
            pdf.line((i + 1) + ". " + questions[i]);
            // The image follows the second question's line, before its options.
            if (i == 1) {
                pdf.image(StandIns.printedWords("CIRCLE"), 160, 40);
            }
            for (int o = 0; o < 4; o++) {
                // Options are indented to x 90 in regular 11 point and labelled (a) to (d) by
                // adding o to the letter a.
                pdf.line(90, TestPdf.REGULAR, 11, Color.BLACK, "(" + (char) ('a' + o) + ") Option number " + (o + 1));
            }
            // The instruction line follows the third question's options, so it falls inside that
            // question's answer block.
            if (i == 2) {
                pdf.line("Section B: answer the next questions in one word");
            }
        }
        return pdf;
    }

    @Test
    public void clientPropertiesRunTheirPostProcessors() throws Exception {
        Map<String, String> settings = new HashMap<>();
        // Question-paper strategy, with question starts found by prefix and the ignoreAnsEmpty
        // continuation rule.
        settings.put("questionStrategyToUse", "qp");
        settings.put("questionStartLineStrategy", "prefix");
        settings.put("quesAnsContStrategy", "ignoreAnsEmpty");
        // Equation screenshots are switched on, with the equation service URL taken from the
        // test's settings.
        settings.put("captureScreenshotsForEquations", "1");
        settings.put("mathpixApiUrl", StandIns.mathpixUrl());
        Map<String, String> client = new HashMap<>();
        client.put("paperType", "Q");
        // Post-processors are named in one semicolon-separated value, and paperType is expected to
        // reach each question's metadata.
        client.put("pdfPostProcessors", "QuestionImageExtractor;QuestionScreenshotExtractor;AakashPostProcessor");
        ExtractParams params = new ExtractParams();
        params.setClientSpecProperties(client);
        try (TestSettings changed = new TestSettings(settings)) {
            InfoNode root = new PdfExtractor(new PdfBoxExtractor()).extract(new ByteArrayInputStream(questionPaperForPostProcessing().bytes()), params, true);
            assertEquals(5, root.getSections().size());
            InfoNode withImage = root.getSections().get(1);
            assertTrue(withImage.getSections().get(0) instanceof InfoSectionImage);
            assertEquals("Q", withImage.getMetadata().get("paperType"));
            // The first question's heading line must be rewritten around its equation, keeping the
            // text before and after it, and the equation must survive with spaces removed as 2=5.
            LineObject equationLine = root.getSections().get(0).getHeadingLineObjects().get(0);
            assertNotEquals("1. Solve x + 2 = 5 for the unknown.", equationLine.getLine());
            assertTrue(equationLine.getLine(), equationLine.getLine().startsWith("1. Solve ") && equationLine.getLine().endsWith(" for the unknown."));
            assertTrue(equationLine.getLine(), equationLine.getLine().replace(" ", "").contains("2=5"));
            // Each question's first paragraph must begin with its (a) option line.
            for (InfoNode question : root.getSections()) {
                assertTrue(InfoNodes.text(question), question.getParagraphs().get(0).getLineObjects().get(0).getLine().startsWith("(a) Option"));
            }
            assertTrue(new File("target/uploads/faq-images").isDirectory());
            // The instruction line after the third question must not remain in that question's
            // paragraphs.
            for (InfoParagraph paragraph : root.getSections().get(2).getParagraphs()) {
                for (LineObject line : paragraph.getLineObjects()) {
                    assertFalse(line.getLine(), line.getLine().startsWith("Section B"));
                }
            }
        }
    }

    @Test
    public void otherCallsOfThePdfBoxExtractor() throws Exception {
        File file = ContentsPdf.build(TocRules.LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO, Levels.INDENTATION, false).save(folder.newFile("menu.pdf"));
        HolmesPdfDocument pdf = new HolmesPdfDocument(file);
        PdfBoxExtractor extractor = new PdfBoxExtractor();
        // The contents PDF has six pages; getText with the range 3 to 3 must hold Soups but not
        // Curries.
        assertEquals(6, extractor.getNoOfPages(pdf));
        assertTrue(extractor.getCompleteText(pdf).contains("Green Leaf Kitchen"));
        String third = extractor.getText(pdf, 3, 3);
        assertTrue(third.contains("Soups") && !third.contains("Curries"));
        assertEquals("6", extractor.getMetadata(pdf).get("page_count"));
        // The contents PDF has no images or tables, so both lists are empty.
        assertTrue(extractor.getImages(pdf).isEmpty());
        assertTrue(extractor.getTabularData(pdf).isEmpty());
    }

    @Test
    public void equationsAreTheRunsOfMathematics() {
        // Two runs are expected, x + 2 = 5 and y2, while the (b) label and the count in 3 cakes
        // are left out.
        LineObject line = new LineObject(1, "(b) Find x + 2 = 5 and then y2 for 3 cakes");
        List<EquationExtractor.Equation> equations = new EquationExtractor().getEquations(line);
        assertEquals(2, equations.size());
        // endIndex is inclusive, hence the +1 passed to substring.
        assertEquals("x + 2 = 5", line.getLine().substring(equations.get(0).startIndex, equations.get(0).endIndex + 1));
        assertEquals("y2", line.getLine().substring(equations.get(1).startIndex, equations.get(1).endIndex + 1));
        // A line with only a letter label and a count gives no equations.
        assertTrue(new EquationExtractor().getEquations(new LineObject(1, "B: Ask the staff about 3 cakes.")).isEmpty());
    }
}
