/*
 * A mutable pair of a QuestionPattern and a BitSet, returned by IMatcher.isFollowsPattern; it
 * stores the given BitSet object itself rather than a copy.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import java.util.BitSet;

public class PatternNBitSet {
    private BitSet bitset;
    private QuestionPattern pattern;

    public PatternNBitSet(BitSet bitSet, QuestionPattern pattern) {
        this.bitset = bitSet;
        this.pattern = pattern;
    }

    public BitSet getBitset() {
        return bitset;
    }

    public void setBitset(BitSet bitset) {
        this.bitset = bitset;
    }

    public QuestionPattern getPattern() {
        return pattern;
    }

    public void setPattern(QuestionPattern pattern) {
        this.pattern = pattern;
    }
}
