/*
 * Uses a line's HTML text, with every string in ignoretags removed, as the compared property for
 * the HTMLTEXT pattern.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.HashSet;
import java.util.Set;

public class HtmlTextMatcher extends HtmlMatcher {
    static Set<String> ignoretags = new HashSet<String>();

    static {
        ignoretags.add("</BR>");
    }

    @Override
    protected void setQuestionPattern() {
        questionPattern = QuestionPattern.HTMLTEXT;
    }

    @Override
    public String getProperty(LineObject line) {
        if (line != null && line.getHtmlText() != null) {
            // Removal is literal and case-sensitive: Q1</BR> becomes Q1, but a lowercase </br>
            // stays in the text.
            String text = line.getHtmlText();
            for (String curr : ignoretags) {
                text = text.replace(curr, "");
            }
            return text;
        }
        return null;
    }

}
