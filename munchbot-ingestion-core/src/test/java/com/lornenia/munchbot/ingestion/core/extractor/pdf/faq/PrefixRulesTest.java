/*
 * Unit tests for finding question and answer prefixes among extracted lines. A prefix identifier
 * returns a question pattern and possibly no answer pattern. The prefix and NLP question-line
 * determiners fill a TreeMap keyed by line index. An HTML tag matcher reports which questions
 * share a tag. Lines are either built by hand or drawn with TestPdf and read back through
 * FeatureExtractor, so the map keys index into that same list.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

public class PrefixRulesTest {

    @Test
    public void prefixesFilterCountAndMayBeMissing() {
        List<LineObject> lines = new ArrayList<>();
        // Five lines, Q1. to Q5., give the identifier one repeated question prefix, while only one
        // line carries the Answer: prefix.
        for (int i = 1; i <= 5; i++) {
            lines.add(new LineObject(1, "Q" + i + ". Is dish number " + i + " spicy?"));
        }
        lines.add(new LineObject(1, "Answer: only the curries are spicy."));
        // One answer line against five questions is too few for an answer prefix.
        QuestionAnswerPattern faq = new FAQPrefixIdentifier().getPrefix(lines, new TreeMap<>());
        assertTrue(faq.getqPattern(), faq.getqPattern().startsWith("Q"));
        assertNull(faq.getaPattern());

        // The result for a single unprefixed line is still an object, with a null question
        // pattern, so getqPattern can be called on it directly.
        QuestionAnswerPattern none = new QPPrefixIdentifier().getPrefix(Collections.singletonList(new LineObject(1, "Plain text line")), new TreeMap<>());
        assertNull(none.getqPattern());

        TreeMap<Integer, LineObject> questions = new TreeMap<>();
        TreeMap<Integer, LineObject> candidates = new TreeMap<>();
        candidates.put(3, new LineObject(1, "Q3. Not in bold"));
        // With only BOLD allowed, the candidate built without bold features is not copied, so the
        // question map stays empty.
        FAQPatternUtil.addQuestionsToMapUsingPrefix(questions, candidates, Arrays.asList(QuestionPattern.BOLD));
        assertTrue(questions.isEmpty());
    }

    /** A line read from a CSV of lines may have no text. */
    @Test
    public void prefixedQuestionsAmongLinesWithoutText() throws Exception {
        TestPdf pdf = new TestPdf().page();
        for (int i = 1; i <= 4; i++) {
            pdf.line("Q" + i + ". What is served on day " + i + " of the week?").line("Soup and bread are served on that day.");
        }
        List<LineObject> lines;
        try (PDDocument document = PDDocument.load(pdf.bytes())) {
            lines = new FeatureExtractor().getLinesWithFeatures(document);
        }
        // The empty LineObject is appended after feature extraction, so it comes last; the
        // expected count of four shows it adds no question.
        lines.add(new LineObject());
        TreeMap<Integer, LineObject> questions = new TreeMap<>();
        FAQPattern pattern = new NLPQuestionLineDeterminer().populateQuestionsMapAndGetPatterns(lines, questions);
        assertTrue(pattern.getqPattern(), pattern.getqPattern().startsWith("Q"));
        assertEquals(4, questions.size());
    }

    /** A second part restarts its numbering; one of its numbers repeats the last of the first part. */
    @Test
    public void restartedNumberingKeepsEachQuestionLine() throws Exception {
        TestPdf pdf = new TestPdf().page();
        // Nineteen numbers: 1 to 10, then 1 to 5, 10 and 6 to 8, so ten appears twice right after
        // five; the test expects nineteen entries, one per line.
        int[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4, 5, 10, 6, 7, 8};
        for (int number : numbers) {
            pdf.line(number + ". Which dish is number " + number + " on the menu?");
        }
        List<LineObject> lines;
        try (PDDocument document = PDDocument.load(pdf.bytes())) {
            lines = new FeatureExtractor().getLinesWithFeatures(document);
        }
        TreeMap<Integer, LineObject> questions = new TreeMap<>();
        new PrefixQuestionLineDeterminer().populateQuestionsMapAndGetPatterns(lines, questions);
        // Each stored LineObject must carry the text of the line at its own key, so a repeated
        // number cannot shift a question onto another index.
        for (Integer index : questions.keySet()) {
            assertEquals(lines.get(index).getLine(), questions.get(index).getLine());
        }
        assertEquals(numbers.length, questions.size());
    }

    @Test
    public void matcherMarksTheLinesThatHaveTheValue() {
        TreeMap<Integer, LineObject> questions = new TreeMap<>();
        for (int i = 0; i < 4; i++) {
            LineObject line = new LineObject(1, "Question " + i);
            line.setHtmlId("q" + i);
            line.setHtmltag(i == 0 ? null : "b");
            questions.put(i, line);
        }
        HtmlMatcher.StringNBitSet pattern = new HtmlTagMatcher().getPattern(questions);
        assertEquals("b", pattern.pattern);
        assertEquals("{1, 2, 3}", pattern.bitSet.toString());
    }
}
