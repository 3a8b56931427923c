/*
 * Holds whether one paragraph's text matched; the Boolean stays null until set, which gives a
 * third, unknown state.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

public class ParagraphEvaluation {

    private Boolean textMatched;

    public Boolean getTextMatched() {
        return textMatched;
    }

    public void setTextMatched(final Boolean textMatched) {
        this.textMatched = textMatched;
    }
}
