/*
 * Compares expected and produced question-to-answer maps after reducing every question and answer
 * to ASCII letters and digits. A question counts as found when its cleaned form is a key in the
 * cleaned results. Its answer counts as correct when the cleaned answers are equal. The two counts
 * come back in an AccuracyModelSummary.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import java.util.HashMap;
import java.util.Map;

public class FAQAccuracyCalculator {
    public AccuracyModelSummary getAcc(
            Map<String, String> exp,
            Map<String, String> res) {

        int qFnd = 0;
        int aFnd = 0;
        Map<String, String> cleanExp = new HashMap<>();
        Map<String, String> resExp = new HashMap<>();

        // Questions that clean to the same text collapse into one key, and the later put wins in
        // HashMap iteration order.
        for (Map.Entry<String, String> curr : exp.entrySet()) {
            String expQ = simple(curr.getKey());
            String expA = simple(curr.getValue());
            cleanExp.put(expQ, expA);
        }

        for (Map.Entry<String, String> curr : res.entrySet()) {
            String expQ = simple(curr.getKey());
            String expA = simple(curr.getValue());
            resExp.put(expQ, expA);
        }

        for (Map.Entry<String, String> curr : cleanExp.entrySet()) {
            String expQ = curr.getKey();
            String expA = curr.getValue();

            String actA = resExp.get(expQ);
            if(actA!=null){
                qFnd += 1; // question found
                if (actA.equals(expA)) {// answer was correct too
                    aFnd += 1;
                }
            }
        }

        // The printed sizes are those of the raw maps, not the cleaned ones.
        System.out.println("Exp " + exp.size() + ";Act " + res.size() + ";CurrQ " + qFnd + ";allCorr" + aFnd);

        AccuracyModelSummary modelSummary = new AccuracyModelSummary();

        modelSummary.setNoGoldSet(exp.size());
        modelSummary.setActSet(res.size());
        modelSummary.setExactMatchCount(aFnd);
        // startingMatchCorrect holds the questions found, and exactMatchCount holds the correct
        // answers; the model list is left unset.
        modelSummary.setStartingMatchCorrect(qFnd);


        return modelSummary;
    }


    /**
     * Null stays null, so a null answer in the results is counted as a missing question.
     */
    private String simple(String txt) {
        if (txt == null)
            return null;
        String q = txt.replaceAll("[^A-Za-z0-9]", "");

        return q;
    }
}
