/*
 * Uses a line's font size, as text such as 12.0, as the property that HtmlMatcher compares. A size
 * of exactly 0.0 counts as absent, so such lines are left out of the counts.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class FontSizeMatcher extends HtmlMatcher {

    @Override
    public String getProperty(LineObject line) {
        if (line != null && line.getFontSize() != 0.0) {
            return String.valueOf(line.getFontSize());
        }
        return null;
    }

    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.FONTSIZE;

    }
}
