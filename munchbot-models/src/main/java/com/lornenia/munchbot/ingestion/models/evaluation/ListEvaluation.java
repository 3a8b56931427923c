/*
 * Records how one list fared: expected, actual and matched paragraph counts plus one
 * ParagraphEvaluation per paragraph. Unlike the table and row types, it has no helper to bump the
 * matched count, so matchedParagraphs changes only through its setter.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

import java.util.ArrayList;
import java.util.List;

public class ListEvaluation {

    private Integer actualParagraphs;
    private Integer expectedParagraphs;
    private Integer matchedParagraphs;

    /**
     * Null until the first addParagraphEvaluation or setter call. The setter stores the caller's
     * list itself, and later adds append to that list.
     */
    private List<ParagraphEvaluation> paragraphEvaluations;

    public Integer getActualParagraphs() {
        return actualParagraphs;
    }

    public void setActualParagraphs(final Integer actualParagraphs) {
        this.actualParagraphs = actualParagraphs;
    }

    public Integer getExpectedParagraphs() {
        return expectedParagraphs;
    }

    public void setExpectedParagraphs(final Integer expectedParagraphs) {
        this.expectedParagraphs = expectedParagraphs;
    }

    public Integer getMatchedParagraphs() {
        return matchedParagraphs;
    }

    public void setMatchedParagraphs(final Integer matchedParagraphs) {
        this.matchedParagraphs = matchedParagraphs;
    }

    public List<ParagraphEvaluation> getParagraphEvaluations() {
        return paragraphEvaluations;
    }

    public void setParagraphEvaluations(final List<ParagraphEvaluation> paragraphEvaluations) {
        this.paragraphEvaluations = paragraphEvaluations;
    }

    public void addParagraphEvaluation(final ParagraphEvaluation paragraphEvaluation) {
        if (paragraphEvaluations == null) {
            paragraphEvaluations = new ArrayList<>();
        }
        paragraphEvaluations.add(paragraphEvaluation);
    }
}
