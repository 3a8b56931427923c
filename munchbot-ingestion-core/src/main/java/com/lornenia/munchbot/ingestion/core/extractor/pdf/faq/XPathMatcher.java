/*
 * Overrides getProperty to return the line's XPath string, or null for a null line or a missing
 * XPath, and tags itself with XPATH.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class XPathMatcher extends HtmlMatcher {

    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.XPATH;
    }

    @Override
    public String getProperty(LineObject line) {

        if(line != null && line.getxPath()!= null){
            return line.getxPath();
        }
        return null;
    }
}
