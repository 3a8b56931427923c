/*
 * Tests of line features, FAQ and question-paper extraction, CSV round trips, accuracy reports,
 * OpenNLP parsing and prefix patterns. Most tests draw a PDF with TestPdf or FaqPdfs, turn it into
 * LineObjects through lines, and pass those to the class under test. questionPaperSettings gives
 * the settings the question-paper path needs, and the caller must close what it returns. The CSV
 * tests write files into a per-test TemporaryFolder and read back what the code wrote.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.OpenNLPParser;
import com.lornenia.munchbot.ingestion.core.OpenNLPTokenizer;
import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.AccuracyCalculator;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.AccuracyModelSummary;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.FAQAccuracyCalculator;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.FAQNodeCreator;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.SpecialCharChecker;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.util.LineObjectPrefixIdentifier;
import com.lornenia.munchbot.ingestion.util.QAPatternUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.supercsv.cellprocessor.FmtBool;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class QuestionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Loads the PDF bytes and returns the lines with their features; the document is closed before
     * returning, so only the lines are kept.
     */
    private static List<LineObject> lines(TestPdf pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf.bytes())) {
            return new FeatureExtractor().getLinesWithFeatures(document);
        }
    }

    /**
     * Selects the question-paper strategy, prefix-based question starts and the ignoreAnsEmpty
     * continuation rule; closing the returned TestSettings ends these changes.
     */
    private static TestSettings questionPaperSettings() throws Exception {
        Map<String, String> settings = new HashMap<>();
        settings.put("questionStrategyToUse", "qp");
        settings.put("questionStartLineStrategy", "prefix");
        settings.put("quesAnsContStrategy", "ignoreAnsEmpty");
        return new TestSettings(settings);
    }

    @Test
    public void lineFeaturesWithEverySwitchOnAndOff() throws Exception {
        List<LineObject> lines = lines(FaqPdfs.questionPaper());
        // Index 0 is the Contents heading, 1 and 2 are contents entries, 3 is the paper title and
        // 4 is the first question.
        LineObject contentsLine = lines.get(1);
        assertEquals("Plants and planets ........ 2", contentsLine.getLine());
        assertTrue(contentsLine.isTocLine());
        LineObject question = lines.get(4);
        assertEquals("1. Which gas do plants take in from the air?", question.getLine());
        assertFalse(question.isTocLine());
        assertTrue(question.getLineParse(), question.getLineParse().startsWith("(TOP"));
        assertNotNull(question.getScore());
        assertTrue(question.getFontSizeToAvgFontSizeRatio() != 0);
        assertTrue(lines.get(3).isIdentifiedAsHeading());

        Map<String, String> off = new HashMap<>();
        // With these five switches at 0 the same number of lines comes back, but the contents
        // flag, parse, score and font ratio stay unset.
        for (String key : new String[] {"useNLPFeatures", "useMinLineLength", "getTOCFeatures", "getRatioFeatures", "getRulesScore"}) {
            off.put(key, "0");
        }
        try (TestSettings settings = new TestSettings(off)) {
            List<LineObject> plain = lines(FaqPdfs.questionPaper());
            assertEquals(lines.size(), plain.size());
            assertFalse(plain.get(1).isTocLine());
            assertNull(plain.get(4).getLineParse());
            assertNull(plain.get(4).getScore());
            // The third argument is the delta, so the ratio must be exactly 0.
            assertEquals(0, plain.get(4).getFontSizeToAvgFontSizeRatio(), 0);
        }
    }

    @Test
    public void faqQuestionsAndAnswersEvenOverThePage() throws Exception {
        InfoNode root = QuestionExtractorFactory.getFaqExtractor().getQuestions(lines(FaqPdfs.faq()));
        assertEquals(FaqPdfs.FAQ.length, root.getSections().size());
        for (int i = 0; i < FaqPdfs.FAQ.length; i++) {
            InfoNode section = root.getSections().get(i);
            assertEquals(FaqPdfs.FAQ[i][0], section.getHeading());
            // The expected answer is the answer lines joined by single spaces, so the second
            // entry's two lines become one string.
            String answer = String.join(" ", Arrays.copyOfRange(FaqPdfs.FAQ[i], 1, FaqPdfs.FAQ[i].length));
            assertEquals(answer, section.getContent().trim());
            // The answer must appear both as the section content and as its first paragraph,
            // including the last answer, which crosses the page.
            assertEquals(answer, section.getParagraphs().get(0).getContent().trim());
        }
    }

    @Test
    public void questionPaperQuestionsWithTheirOptions() throws Exception {
        try (TestSettings settings = questionPaperSettings()) {
            InfoNode root = QuestionExtractorFactory.getFaqExtractor().getQuestions(lines(FaqPdfs.questionPaper()));
            assertEquals(6, root.getSections().size());
            assertEquals("2. What is the boiling point of water at sea level?", root.getSections().get(1).getHeading());
            // The four options are joined by single spaces into the question's content.
            assertEquals("(a) Ninety degrees (b) One hundred degrees (c) Fifty degrees (d) Ten degrees", root.getSections().get(1).getContent().trim());
            assertEquals("4. How many legs does an insect have?", root.getSections().get(3).getHeading());
            // A line with no number prefix gives a root whose sections are null or empty.
            InfoNode unnumbered = QuestionExtractorFactory.getFaqExtractor().getQuestions(lines(new TestPdf().page().line("Plain text line here")));
            assertTrue(unnumbered.getSections() == null || unnumbered.getSections().isEmpty());
        }
    }

    /** A question paper line that ends with a raised, smaller glyph holds a superscript. */
    @Test
    public void lineEndingInASuperscriptHasASpecialCharacter() throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.beginText();
                stream.setFont(TestPdf.REGULAR, 11);
                stream.newLineAtOffset(72, 700);
                stream.showText("Find the area of the square of side x");
                // The 2 is drawn at 7 point and raised by 4, right after the 11 point text on the
                // same line.
                stream.setFont(TestPdf.REGULAR, 7);
                stream.setTextRise(4);
                stream.showText("2");
                stream.endText();
            }
            LineObject line = new FeatureExtractor().getLinesWithFeatures(document).get(0);
            assertTrue(line.getLine(), new SpecialCharChecker().containSpecialChar(line));
        }
    }

    @Test
    public void faqNodeCreatorWritesTheQuestionsOfACsvOfLines() throws Exception {
        // outputClass appears twice, and the loop below indexes FAQNodeCreator.processors by each
        // header position, so that array must be at least this long.
        String[] header = {"pageNo", "line", "wordCount", "score", "tocLine", "lineParse", "nounPhrase", "prepPhrase", "sentence",
                "allCaps", "differentFont", "largerThanAvgFontSize", "lineOfTextBelow", "centreOrLeftAligned", "startsWithNo",
                "startsWithUpperCase", "doesntStartWithJunk", "notItalics", "bold", "startsBold", "lineWithinPara", "inPageHeader",
                "inPageFooter", "identifiedAsHeading", "avgFontWeight", "avgFontSize", "avgVerticalSpaceBetweenLines", "fontName",
                "fontColor", "fontSize", "fontSizeToAvgFontSizeRatio", "verticalSpaceAbove", "verticalSpaceAboveToAvgRatio",
                "verticalSpaceBelow", "verticalSpaceBelowToAvgRatio", "verticalSpaceBetweenNextTwoLines",
                "verticalSpaceBetweenNextTwoLinesToAvgRatio", "fontWeight", "fontWeightToAvgFontWeightRatio", "outputClass", "outputClass"};
        CellProcessor[] processors = new CellProcessor[header.length];
        for (int i = 0; i < header.length; i++) {
            // Where FAQNodeCreator parses a boolean, the writer formats it as 1 or 0 so it can be
            // read back; every other column is written through Optional.
            processors[i] = FAQNodeCreator.processors[i].getClass().getSimpleName().equals("ParseBool") ? new FmtBool("1", "0") : new Optional();
        }
        File csv = folder.newFile("faq.csv");
        try (CsvBeanWriter writer = new CsvBeanWriter(new FileWriter(csv), CsvPreference.STANDARD_PREFERENCE)) {
            writer.writeHeader(header);
            for (LineObject line : lines(FaqPdfs.faq())) {
                writer.write(line, header, processors);
            }
        }
        File questions = folder.newFile("faq_questions.csv");
        try (FileWriter writer = new FileWriter(questions)) {
            // The lines CSV is read back and the questions are written to faq_questions.csv.
            new FAQNodeCreator().readCsvAndCreateFAQNodes(csv, writer);
        }
        List<String> rows = Files.readAllLines(questions.toPath(), StandardCharsets.UTF_8);
        // The first row is the CSV file name and the first quoted question, and the file holds one
        // row more than the FAQ has questions.
        assertEquals("faq.csv,\"" + FaqPdfs.FAQ[0][0] + "\"", rows.get(0));
        assertEquals(FaqPdfs.FAQ.length + 1, rows.size());
    }

    /** Questions are compared without spaces and punctuation; a 90% match needs the same first five characters, so it is a START match first. */
    @Test
    public void accuracyGivesEachMatchType() throws Exception {
        File gold = folder.newFile("gold.csv");
        File results = folder.newFile("results.csv");
        // Each pair is a gold question and the result found for it, ordered to give the match
        // types below in turn; the null result leaves one gold question MISSED.
        String[][] pairs = {
                {"What is the Green Leaf loyalty card?", "What is the Green-Leaf loyalty card"},
                {"How do I order food for a big party at the hall at home?", "How do I order food for a big party of ten people at the hall at home?"},
                {"Where can I park my car near the restaurant today?", "Where can I park my car near the restaurant or the hall?"},
                {"Can I bring cake?", "Can I bring in my big cake?"},
                {"When does it close?", "When does the shop open?"},
                {"Do you deliver?", null}};
        StringBuilder goldCsv = new StringBuilder("fileName,question\n");
        StringBuilder resultsCsv = new StringBuilder("fileName,question\n");
        for (String[] pair : pairs) {
            goldCsv.append("menu.pdf,\"").append(pair[0]).append("\"\n");
            if (pair[1] != null) {
                resultsCsv.append("menu.pdf,\"").append(pair[1]).append("\"\n");
            }
        }
        // A result with no gold question is expected to be reported as ADDITIONAL.
        resultsCsv.append("menu.pdf,\"Zebra crossing\"\n");
        Files.write(gold.toPath(), goldCsv.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(results.toPath(), resultsCsv.toString().getBytes(StandardCharsets.UTF_8));

        new AccuracyCalculator().calculateAcc(gold.getPath(), results.getPath());

        // The report is written next to the results file with _accuracy.csv added; the test skips
        // its first row and checks that rows 1 to 7 end with the types in the order of pairs.
        List<String> report = Files.readAllLines(new File(results.getPath() + "_accuracy.csv").toPath());
        String[] types = {"EXACT", "START_N_END_MATCH", "START_MATCH", "START_5_END_5_MATCH", "START_5_MATCH", "MISSED", "ADDITIONAL"};
        for (int i = 0; i < types.length; i++) {
            assertTrue(report.get(i + 1), report.get(i + 1).endsWith("," + types[i]));
        }

        Map<String, String> expected = new HashMap<>();
        expected.put("Can I park here?", "Yes, behind the hall.");
        expected.put("Do you deliver?", "No.");
        Map<String, String> result = new HashMap<>();
        result.put("Can I park here", "Yes behind the hall");
        result.put("Do you deliver?", "Only on Sundays.");
        // The keys differ only by the first entry's question mark, its answers differ only in
        // punctuation and the second entry's answers differ wholly; the expected counts are two
        // starting matches and one exact match.
        AccuracyModelSummary summary = new FAQAccuracyCalculator().getAcc(expected, result);
        assertEquals(2, summary.getStartingMatchCorrect());
        assertEquals(1, summary.getExactMatchCount());
    }

    @Test
    public void openNlpParsesAndTokenizes() {
        // The first child of the parse tree for a wh-question is SBARQ, the Penn Treebank label
        // for a direct question.
        assertEquals("SBARQ", new OpenNLPParser().getParseTree("How do I order food for a party?").getChildren()[0].getType());
        OpenNLPTokenizer tokenizer = new OpenNLPTokenizer();
        assertEquals(Arrays.asList("Call", "us", "at", "nine", "."), tokenizer.getTokens("Call us at nine."));
        // tokenizePos gives character spans, so the second token, us, starts at offset 5, after
        // Call and a space.
        assertEquals(5, tokenizer.tokenizePos("Call us at nine.")[1].getStart());
    }

    @Test
    public void prefixesAreGroupedIntoPatternsAndRegexes() {
        List<LineObject> lines = Arrays.asList(new LineObject(1, "Q1. What is on the menu today?"), new LineObject(1, "Q2. Is there a menu for children?"),
                new LineObject(1, "(a) Soup of the day"), new LineObject(1, "(b) Bread and butter"), new LineObject(1, "(c) Rice"),
                new LineObject(1, "Answer: the menu changes daily"), new LineObject(1, "Plain text line here"));
        // The three option lines form the first pattern and the two Q-number lines the second; #N#
        // takes the place of digits and #A# of letters, as the regex checks below show.
        List<Map.Entry<String, List<String>>> top = LineObjectPrefixIdentifier.sortAndGetTopNPatterns(lines, 2, 5);
        assertEquals("\\(#A#\\)", top.get(0).getKey());
        assertEquals(3, top.get(0).getValue().size());
        assertEquals("Q#N#\\.", top.get(1).getKey());
        // Called with 4 and 10, the list holds three entries.
        assertEquals(3, LineObjectPrefixIdentifier.sortAndGetTopNPatterns(lines, 4, 10).size());
        // A prefix with neither #N# nor #A# gives no regex.
        assertNull(LineObjectPrefixIdentifier.getRegexStrFromNAndA("Answer:"));
        String regex = LineObjectPrefixIdentifier.getRegexStrFromNAndA("Q#N#\\.");
        // lookingAt matches only at the start of the text, so leading spaces are accepted but a
        // prefix later in the line is not.
        assertTrue(QAPatternUtil.getQPatternRegex(regex).matcher("  Q12. Why?").lookingAt());
        assertFalse(QAPatternUtil.getQPatternRegex(regex).matcher("Why Q12.").lookingAt());
        assertTrue(QAPatternUtil.getQPatternRegex("\\(#A#\\)").matcher("(iv) Rice").lookingAt());
        assertNull(QAPatternUtil.getQPatternRegex(null));
    }

    @Test
    public void headingRulesMarkTheirKindOfLine() throws Exception {
        TestPdf pdf = new TestPdf().page();
        // The title is placed at x 260 rather than the usual 72, in bold 18 point capitals.
        pdf.line(260, TestPdf.BOLD, 18, Color.BLACK, "OUR MENU");
        pdf.line("Every dish here is cooked fresh in the morning by our cooks.");
        pdf.line("We buy the vegetables from the farms around the town.");
        // This italic line starts with a dash and a lower-case letter, so it fails the italics,
        // junk and capital checks.
        pdf.line(72, TestPdf.ITALIC, 11, Color.BLACK, "- served with rice or bread");
        pdf.line("2 soups and 3 salads are on the menu every single day.");
        List<LineObject> lines = lines(pdf);
        LineObject title = lines.get(0);
        assertTrue(title.isAllCaps() && title.isBold() && title.isDifferentFont() && title.isLargerThanAvgFontSize());
        assertTrue(title.isCentreOrLeftAligned() && title.isStartsWithUpperCase() && title.isLineOfTextBelow());
        assertTrue(title.isIdentifiedAsHeading());
        LineObject body = lines.get(2);
        assertTrue(body.isLineWithinPara() && body.isNotItalics() && body.isDoesntStartWithJunk());
        assertFalse(body.isIdentifiedAsHeading() || body.isBold() || body.isAllCaps() || body.isLargerThanAvgFontSize());
        LineObject italic = lines.get(3);
        assertFalse(italic.isNotItalics() || italic.isDoesntStartWithJunk() || italic.isStartsWithUpperCase());
        // The last line starts with the digit 2.
        assertTrue(lines.get(4).isStartsWithNo());
    }
}
