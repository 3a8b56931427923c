package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.BitSet;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractMatcher implements IMatcher {

    protected QuestionPattern questionPattern;

    protected abstract void setQuestionPattern();

    /**
     * Calls the subclass's setQuestionPattern before subclass field initializers run, so an
     * override should only assign questionPattern.
     */
    public AbstractMatcher() {
        setQuestionPattern();
    }

    /***
     * compares it with all the lines and finds how many of them match the question pattern and if more than 2/3rd of them match tests positive
     * @param qStartLinesMap
     */
    public PatternNBitSet isFollowsPattern(TreeMap<Integer, LineObject> qStartLinesMap) {
        Collection<LineObject> qStartLines = qStartLinesMap.values();
        int iCount = 0;
        BitSet bold = new BitSet();
        for (Map.Entry<Integer, LineObject> lineEnt : qStartLinesMap.entrySet()) {
            LineObject line = lineEnt.getValue();
            if (line == null)
                continue;
            // The bit index counts non-null lines only, while the ratio below divides by all
            // entries, nulls included.
            bold.set(iCount, matches(line, this.questionPattern));
            iCount++;
        }
        int boldS = bold.cardinality();
        int qStartLinesCnt = qStartLines.size();
        // Example: 2 of 3 lines bold gives 0.667 and passes. An empty map gives NaN, which fails
        // the test, so null is returned.
        if (((float) boldS) / qStartLinesCnt > MIN_PERC_PATTERN)// we need more than 2/3rd of
            // them to match...
            return new PatternNBitSet(bold, this.questionPattern);
        return null;
    }


}
