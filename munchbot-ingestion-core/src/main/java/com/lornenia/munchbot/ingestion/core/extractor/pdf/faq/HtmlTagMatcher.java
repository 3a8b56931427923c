/*
 * Uses a line's HTML tag as the compared property, read only when the line has an HTML id; a line
 * without an id gives null and is skipped.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class HtmlTagMatcher extends HtmlMatcher {


    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.HTMLTAG;
    }

    @Override
    public String getProperty(LineObject line) {
        if (line != null && line.getHtmlId() != null) {
            return line.getHtmltag();
        }
        return null;
    }
}
