/*
 * Matches a line whose isTocLine flag is set, ignores the pattern argument, and tags itself with
 * TOC.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class TocMatcher extends AbstractMatcher {
    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        return line.isTocLine();
    }

    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.TOC;
    }

}
