/*
 * Base for matchers that compare one text property of a line, which each subclass supplies through
 * getProperty. getPattern finds the property value shared by the largest share of question-start
 * lines. isFollowsPattern stores that value on the subclass's QuestionPattern and returns it with
 * a bitset of the lines that have it. matches later tests a line's property for equality with the
 * stored value.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class HtmlMatcher extends AbstractMatcher {

    /**
     * class to store a pattern and a bitset. The bitset provides info on which q-lines match
     * the pattern
     */
    class StringNBitSet {
        String pattern;
        BitSet bitSet;
        StringNBitSet(String pattern, BitSet bitSet) {
            this.pattern = pattern;
            this.bitSet = bitSet;
        }
    }


    /**
     * Returns null or an empty string when the line lacks the property; such lines are skipped
     * when counting values.
     */
    public abstract String getProperty(LineObject line);

    /**
     * Counts lines per property value in ascending key order. The first entry of the map sorted by
     * MapValueComparator is accepted when its count, divided by all lines including those without
     * the property, is at least MIN_PERC_PATTERN. For example, 6 lines of value q among 10 gives
     * 0.6.
     */
    public StringNBitSet getPattern(TreeMap<Integer, LineObject> qStartLinesMap) {
        if (qStartLinesMap == null || qStartLinesMap.isEmpty()) {
            return null;
        }
        int totalLines = qStartLinesMap.size();
        String pattern = null;
        BitSet bitSet = null;
        Map<String, Integer> patternMap = new HashMap<String, Integer>();
        Map<String, Set<Integer>> patternVsLines = new HashMap<String, Set<Integer>>();

        int iCount = 0;
        for (Map.Entry<Integer, LineObject> lineEnt : qStartLinesMap.entrySet()) {
            LineObject line = lineEnt.getValue();
            String prop = getProperty(line);
            if (prop == null || prop.isEmpty()) {
                // the line keeps its index, so the indices stay those of qStartLinesMap
                iCount++;
                continue;
            }
            Integer count = patternMap.get(prop);
            Set<Integer> set = patternVsLines.get(prop);
            if (count == null ) {
                count = 0;
            }
            count = count + 1;

            patternMap.put(prop, count);

            if (set == null) {
                set = new HashSet<Integer>();
                patternVsLines.put(prop, set);
            }
            // Bits are positions in iteration order, starting at 0 for the first entry, not the
            // map's integer keys.
            set.add(iCount);
            iCount++;
        }
        if (patternMap == null || patternMap.isEmpty()) {
            return null;
        }
        Map<String, Integer> map = MapValueComparator.sortByValue(patternMap);
        Map.Entry<String, Integer> maxV = map.entrySet().iterator().next();
        if ((float) maxV.getValue() / totalLines >= MIN_PERC_PATTERN) {
            //its in our pattern
            pattern = maxV.getKey();
            Set<Integer> ret = patternVsLines.get(pattern);
            bitSet = new BitSet();
            for (Integer curr : ret) {
                bitSet.set(curr);
            }

            return new StringNBitSet(pattern, bitSet);
        }
        return null;

    }

    /**
     * Runs the subclass hook first so that questionPattern refers to its constant, then copies the
     * given pattern's value onto it.
     */
    public void setQuestionPattern(QuestionPattern pattern) {
        setQuestionPattern();
        questionPattern.setPattern(pattern.getPattern());
    }

    @Override
    public boolean matches(LineObject line, QuestionPattern pattern) {
        if (line == null || pattern.getPattern() == null) {
            return false;
        }

        // Exact, case-sensitive string equality; a line whose property is null never matches.
        if (pattern.getPattern().equals(getProperty(line))) {
            return true;
        }
        return false;
    }

    @Override
    public PatternNBitSet isFollowsPattern(TreeMap<Integer, LineObject> qStartLinesMap) {
        StringNBitSet pattern = getPattern(qStartLinesMap);
        if (pattern == null) {
            return null;
        }
        // Stored on questionPattern, the same object that the returned PatternNBitSet carries.
        questionPattern.setPattern(pattern.pattern);
        return new PatternNBitSet(pattern.bitSet, questionPattern);
    }


}
