package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FAQPatternUtil {
    /**
     * A single matcher instance is shared by all static methods.
     */
    private static PatternMatcher patternMatcher = new PatternMatcher();

    /**
     * this function is used when match test is done with a pattern (eg: q1) and not a qPattern (#S#:)
     * qPattern is stronger constraint. So we first see all the lines matching the qPattern and then test each
     * of those lines with the generic pattern to find which of these lines match the pattern.
     */
    static void addQuestionsToMapUsingPrefix(TreeMap<Integer, LineObject> qMap,
                                             TreeMap<Integer, LineObject> probQuestionMap, List<QuestionPattern> pattern) {

        if (pattern != null && !pattern.isEmpty()) {

            for (Map.Entry<Integer, LineObject> ent : probQuestionMap.entrySet()) {
                LineObject val = ent.getValue();

                boolean matches = patternMatcher.matchesPattern(pattern, val);
                if (matches) {
                    qMap.put(ent.getKey(), val);
                }
            }

        } else {

            // With a null or empty pattern list, every candidate line is copied under its original
            // key.
            for (Map.Entry<Integer, LineObject> ent : probQuestionMap.entrySet()) {
                LineObject val = ent.getValue();
                qMap.put(ent.getKey(), val);
            }
        }

    }


    /**
     * Copies only the candidate lines that match the pattern list, keeping their keys. A null or
     * empty list adds nothing to qMap.
     */
    static void addQuestionsToMapUsingPattern(TreeMap<Integer, LineObject> qMap,
                                              TreeMap<Integer, LineObject> probQuestionMap, List<QuestionPattern> pattern) {

        if (pattern != null && !pattern.isEmpty()) {

            for (Map.Entry<Integer, LineObject> ent : probQuestionMap.entrySet()) {
                LineObject val = ent.getValue();
                boolean matches = patternMatcher.matchesPattern(pattern, val);
                if (matches) {
                    qMap.put(ent.getKey(), val);
                }
            }

        }

    }



    /**
     * returns true if the question line matches the input pattern in some manner.
     */
    public static boolean matchQWithPattern(List<QuestionPattern> pattern, LineObject currLine) {
        // A null pattern list never matches.
        if (pattern == null) {
            return false;
        }
        List<QuestionPattern> subset = new ArrayList<QuestionPattern>();
        for (QuestionPattern currP : pattern) {
            // Prefix-based patterns are excluded, so only the non-prefix rules decide the result.
            if (!currP.getMatcherClass().getName().equals(PrefixMatcher.class.getName())) {
                subset.add(currP);
            }
        }
        // If every pattern was a prefix pattern, nothing is tested and the result is false.
        if (subset.size() != 0) {
            return patternMatcher.matchesPattern(subset, currLine);
        }

        return false;
    }


}
