package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

public class PrefixRulesTest {

    @Test
    public void prefixesFilterCountAndMayBeMissing() {
        List<LineObject> lines = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            lines.add(new LineObject(1, "Q" + i + ". Is dish number " + i + " spicy?"));
        }
        lines.add(new LineObject(1, "Answer: only the curries are spicy."));
        // One answer line against five questions is too few for an answer prefix.
        QuestionAnswerPattern faq = new FAQPrefixIdentifier().getPrefix(lines, new TreeMap<>());
        assertTrue(faq.getqPattern(), faq.getqPattern().startsWith("Q"));
        assertNull(faq.getaPattern());

        QuestionAnswerPattern none = new QPPrefixIdentifier().getPrefix(Collections.singletonList(new LineObject(1, "Plain text line")), new TreeMap<>());
        assertNull(none.getqPattern());

        TreeMap<Integer, LineObject> questions = new TreeMap<>();
        TreeMap<Integer, LineObject> candidates = new TreeMap<>();
        candidates.put(3, new LineObject(1, "Q3. Not in bold"));
        FAQPatternUtil.addQuestionsToMapUsingPrefix(questions, candidates, Arrays.asList(QuestionPattern.BOLD));
        assertTrue(questions.isEmpty());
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
