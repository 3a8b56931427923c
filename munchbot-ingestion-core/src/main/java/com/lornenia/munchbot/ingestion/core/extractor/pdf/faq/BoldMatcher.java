/*
 * Treats a line as a question start whenever the line is bold.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

public class BoldMatcher extends AbstractMatcher {

    /**
     * Called from the superclass constructor, so it runs before any subclass field initializers.
     */
    public void setQuestionPattern() {
        questionPattern = QuestionPattern.BOLD;
    }


    /**
     * The pattern argument is ignored.
     */
    public boolean matches(LineObject line, QuestionPattern pattern) {
        return line.isBold();
    }
}
