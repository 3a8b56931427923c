/*
 * Matches a line against a literal prefix string rather than a regular expression.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

/**
 * Class that implements the matcher interface for checking prefixes based on the prefixes passed
 */
public class PrefixMatcher extends AbstractMatcher {

    /**
     * This assigns the static PREFIX value before setting its pattern string, so that string is
     * seen wherever PREFIX is used.
     */
    public void setQuestionPattern(QuestionPattern qp) {
        setQuestionPattern();
        questionPattern.setPattern(qp.getPattern());
    }

    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        if (line == null) {
            return false;
        }
        String text = line.getLine();
        if (text == null || text.isEmpty()) {
            return false;
        }
        String pat = pattern.getPattern();
        if (pat == null || pat.isEmpty()) {
            return false;
        }
        // Only the pattern argument is used here; "Q." matches "Q. Why" but not " Q. Why".
        return line.getLine().startsWith(pattern.getPattern());
    }

    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.PREFIX;
    }

}
