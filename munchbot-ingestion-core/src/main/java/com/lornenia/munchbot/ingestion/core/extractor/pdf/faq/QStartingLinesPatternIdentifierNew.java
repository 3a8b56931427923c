/*
 * Finds question-line patterns by asking each QuestionPattern's matcher class, rather than testing
 * traits inline. getPattern takes every constant with isUseInQP set, in declaration order, builds
 * its matcher reflectively and calls isFollowsPattern(TreeMap). A non-null PatternNBitSet adds its
 * pattern to the result and, except for PREFIX, adds its BitSet to the removal step. PREFIX is
 * tried once per entry of QUES_PREFIX_ARR, after the prefix is stored on the constant and passed
 * to the matcher's setQuestionPattern. With removeUnMatched set, getRemovableLines picks the
 * positions outside every collected BitSet, and their keys are removed from the caller's map.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QStartingLinesPatternIdentifierNew {

    private static final float MIN_PERC_PATTERN = 0.66F;
    private static final String QUES_PREFIX = "Q";
    /**
     * Each entry here gives PREFIX its own matcher call and, if it matches, its own entry in the
     * result.
     */
    private static final String[] QUES_PREFIX_ARR = {"Q"};
    private final static Logger LOGGER = LoggerFactory.getLogger(QStartingLinesPatternIdentifier.class);

    public List<QuestionPattern> getPattern(TreeMap<Integer,LineObject> qStartLinesMap){
        return getPattern(qStartLinesMap,false);
    }


    public List<QuestionPattern> getPattern(TreeMap<Integer,LineObject> qStartLinesMap, boolean removeUnMatched){
        Map<Integer,Integer>  countVsLineNo = new HashMap<>();
        QuestionPattern[] patternsToChk = QuestionPattern.values();
        List<QuestionPattern> retP = new ArrayList<>();
        List<BitSet> posBitSetlist = new ArrayList<>();
        Collection<LineObject> qStartLines = qStartLinesMap.values();
        BitSet all = new BitSet();
        all.set(0, qStartLines.size());


        int iCount = 0;
        for (Map.Entry<Integer, LineObject> lineEnt : qStartLinesMap.entrySet()) {
            // Dense position-to-key map, so a BitSet position can be turned back into a TreeMap
            // key.
            countVsLineNo.put(iCount, lineEnt.getKey());
            iCount++;
        }

        for(QuestionPattern curr : patternsToChk){
            if(curr.isUseInQP()) {
                try {
                    Class<?> matcherClass = curr.getMatcherClass();
                    // newInstance needs an accessible no-arg constructor. A failure is caught
                    // below, and only this pattern is skipped.
                    Object matcherC = matcherClass.newInstance();
                    if(curr.equals(QuestionPattern.PREFIX)){
                        for(String currP : QUES_PREFIX_ARR){
                            curr.setPattern(currP);
                            // getMethod finds only public methods, so the matcher must expose a
                            // public setQuestionPattern(QuestionPattern).
                            Method setQP = matcherClass.getMethod("setQuestionPattern",QuestionPattern.class );
                            setQP.invoke(matcherC,curr);
                            PatternNBitSet mat = callIsFollows(matcherClass, matcherC, qStartLinesMap);
                            if (mat != null) {
                                retP.add(mat.getPattern());
                            }
                        }
                    } else {
                        // The matcher receives the caller's map itself, not a copy.
                        PatternNBitSet mat = callIsFollows(matcherClass, matcherC, qStartLinesMap);
                        if (mat != null) {
                            retP.add(mat.getPattern());
                            posBitSetlist.add(mat.getBitset());
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }

        if(removeUnMatched) {
            int[] remBits = getRemovableLines(all, posBitSetlist);
            if(remBits != null) {
                for (int curr : remBits) {
                    Integer remL = countVsLineNo.get(curr);
                    qStartLinesMap.remove(remL);
                }
            }
        }
        return retP;
    }

    private PatternNBitSet callIsFollows(Class<?> matcherClass, Object matcherC, TreeMap qStartLinesMap) {
        try {
            // The method must be public and take exactly a TreeMap parameter. A null return or any
            // reflective failure yields null, which getPattern treats as the pattern not being
            // followed.
            Method method = matcherClass.getMethod("isFollowsPattern", TreeMap.class);
            PatternNBitSet mat = (PatternNBitSet) method.invoke(matcherC, qStartLinesMap);
            return mat;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the positions of lines that do not follow the found patterns.
     *
     * @param allBitSet bitset with all line positions set
     * @param posBitSets bitsets of the lines following each found pattern
     * @return positions to remove, or null if no pattern was found
     */
    private int[] getRemovableLines(BitSet allBitSet,List<BitSet> posBitSets){
        int size = posBitSets.size();
        if(posBitSets != null && posBitSets.size() > 0) {
            BitSet prev = posBitSets.get(0);
            if(size > 1) {
                for (int iCount = 1; iCount < posBitSets.size(); iCount++) {
                    BitSet curr = posBitSets.get(iCount);
                    // Intersects in place into the first matcher's BitSet, leaving only positions
                    // that follow every collected pattern.
                    prev.and(curr);
                }
            }
            allBitSet.andNot(prev);
            return allBitSet.stream().toArray();
        } else {
            return null;
        }
    }
}
