/*
 * Matches a line whose isStartsBold flag is set, ignores the pattern argument, and tags itself
 * with STARTSBOLD.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class StartsBoldMatcher extends PrefixMatcher{
    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        return line.isStartsBold();
    }

    protected void setQuestionPattern(){
        questionPattern = QuestionPattern.STARTSBOLD;
    }
}
