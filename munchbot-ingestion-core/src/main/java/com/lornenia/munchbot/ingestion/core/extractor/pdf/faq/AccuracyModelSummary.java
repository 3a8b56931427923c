/*
 * Carries the counts and per-question rows from one accuracy run. AccuracyCalculator and
 * FAQAccuracyCalculator fill it through package-private setters, and callers read most values
 * through public getters.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import java.util.List;

public class AccuracyModelSummary {


    private List<AccuracyModel> accuracyModelList;

    /**
     * Number of gold questions compared.
     */
    private int noGoldSet;
    /**
     * Number of extracted questions compared.
     */
    private int actSet;
    /**
     * Exact question matches in AccuracyCalculator, or correct answers in FAQAccuracyCalculator.
     */
    private int exactMatchCount;
    /**
     * Prefix matches in AccuracyCalculator, or questions found in FAQAccuracyCalculator.
     */
    private int startingMatchCorrect;
    private int noStartAndEndMatchCount;

    List<AccuracyModel> getAccuracyModelList() {
        return accuracyModelList;
    }

    void setAccuracyModelList(List<AccuracyModel> accuracyModelList) {
        this.accuracyModelList = accuracyModelList;
    }

    public int getNoGoldSet() {
        return noGoldSet;
    }

    void setNoGoldSet(int noGoldSet) {
        this.noGoldSet = noGoldSet;
    }

    public int getActSet() {
        return actSet;
    }

    void setActSet(int actSet) {
        this.actSet = actSet;
    }

    public int getExactMatchCount() {
        return exactMatchCount;
    }

    void setExactMatchCount(int exactMatchCount) {
        this.exactMatchCount = exactMatchCount;
    }

    public int getStartingMatchCorrect() {
        return startingMatchCorrect;
    }

    void setStartingMatchCorrect(int startingMatchCorrect) {
        this.startingMatchCorrect = startingMatchCorrect;
    }

    void setNoStartAndEndMatchCount(int noStartAndEndMatchCount) {
        this.noStartAndEndMatchCount = noStartAndEndMatchCount;
    }


}
