/*
 * Matcher for the COLOR question pattern; its matches returns false for every line, so a color
 * rule never selects a question line.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class FontColorMatcher extends AbstractMatcher {
    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        return false;
    }

    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.COLOR;
    }

}
