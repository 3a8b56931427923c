/*
 * Matches a line whose text begins with a digit, so "12) Refunds" matches and "Q1" does not. A
 * null line, null text or empty text gives false, and the pattern argument is ignored.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class StartsNoMatcher extends PrefixMatcher{
    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        if(line == null){
            return false;
        }
        String text = line.getLine();
        if(text != null && ! text.isEmpty()) {
            return Character.isDigit(text.charAt(0));
        }
        return false;
    }

    protected void setQuestionPattern(){
        questionPattern = QuestionPattern.STARTSNO;
    }
}
