/*
 * Uses a line's HTML id as the compared property for the HTMLID pattern; lines without an id give
 * null and are left out of the counts.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class HtmlIDMatcher extends HtmlMatcher {


    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.HTMLID;
    }

    @Override
    public String getProperty(LineObject line) {
        if (line != null && line.getHtmlId() != null) {
            return line.getHtmlId();
        }
        return null;
    }

}
