/*
 * Uses a line's HTML class as the compared property, read only when the line has an HTML id; a
 * line with no id gives null and is skipped.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class HtmlClassMatcher extends HtmlMatcher {
    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.HTMLCLASS;
    }


    @Override
    public String getProperty(LineObject line) {
        if (line != null && line.getHtmlId() != null) {
            return line.getHtmlclassObj();
        }
        return null;
    }
}
