package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.TreeMap;

public interface IMatcher {

    /**
     * Interface fields are implicitly public, static and final. This is a fraction between 0 and
     * 1, not a percentage.
     */
    static final float MIN_PERC_PATTERN = 0.66f;
    boolean matches(LineObject line, QuestionPattern pattern);
    /**
     * This function will take a list of strings and determine if the lines follow a pattern or not. Check QuestionPattern enum to check valid patterns
     *
     * @param linesMap Treemap of question linenumbers and string
     * @return PatternNBitSet holding the QuestionPattern found along with its bitset
     */
    PatternNBitSet isFollowsPattern(TreeMap<Integer, LineObject> linesMap);

}
