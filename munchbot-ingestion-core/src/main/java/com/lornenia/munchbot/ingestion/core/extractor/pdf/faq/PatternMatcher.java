package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A fresh matcher is created by reflection for every pattern. Each matcher class therefore needs a
 * public no-arg constructor and a public matches(LineObject, QuestionPattern).
 */
public class PatternMatcher {
    /**
     * Function to check if a given line matches all of the given pattern list
     * @param pattern : List of QuestionPattern to compare
     * @param line : LineObject to check if it matches
     * @return true if the line matches every pattern in the pattern list, else returns false.
     *         If the pattern list is empty return true;
     */
    public boolean matchesPattern(List<QuestionPattern> pattern, LineObject line) {
        // A null line gives false even for an empty pattern list.
        if (line == null) {
            return false;
        }
        try {
            for (QuestionPattern currP : pattern) {
                Class cl = currP.getMatcherClass();
                Method me = cl.getMethod("matches", LineObject.class, QuestionPattern.class);
                Object returnval = cl.newInstance();
                boolean mat = (boolean) me.invoke(returnval, line, currP);
                if (!mat) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

        return true;
    }
}
