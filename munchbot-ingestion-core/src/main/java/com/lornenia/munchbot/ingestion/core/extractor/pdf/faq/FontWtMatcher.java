/*
 * Detects and matches question lines by font weight for the FONTWT pattern. isFollowsPattern marks
 * which question-start lines carry the heavier weight and reports the pattern only when enough of
 * them do; matches then compares a line's weight with the stored weight.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FontWtMatcher extends AbstractMatcher {
	
	@Override
	protected void setQuestionPattern() {
		questionPattern=QuestionPattern.FONTWT;
	}
	
	@Override
	public boolean matches(LineObject line, QuestionPattern pattern) {
		// The stored weight text is parsed as a float, so a weight recorded as 700.0 matches a
		// line whose weight equals 700.
		if(pattern.getPattern()!=null)
			return line.getFontWeight()==Float.valueOf(pattern.getPattern());
		return false;
	}
    
    @Override
    public PatternNBitSet isFollowsPattern(TreeMap<Integer, LineObject> qStartLinesMap) {
        Collection<LineObject> qStartLines = qStartLinesMap.values();
        int iCount = 0;
        BitSet fontW = new BitSet();
        Set<Double> fontWSet = new HashSet<Double>();
        List<Double> fontWList = new ArrayList<Double>();
        // fontWList keeps one weight per line in ascending key order, so list index i is the i-th
        // question line; the set keeps only the distinct weights.
        for (Map.Entry<Integer, LineObject> lineEnt : qStartLinesMap.entrySet()) {
            LineObject line = lineEnt.getValue();

            fontWList.add(Double.valueOf(line.getFontWeight()));
            fontWSet.add(line.getFontWeight());
        }

        Double biggerFW = null;
        // Only the first two weights that the hash set's iterator yields are compared. For
        // example, weights 400, 700, 700, 700 give 700, and bits 1 to 3 are set.
        if (fontWSet.size() >= 2) {
            Iterator<Double> fontWIter = fontWSet.iterator();
            Double wt1 = fontWIter.next();
            Double wt2 = fontWIter.next();
            biggerFW = wt1 > wt2 ? wt1 : wt2;

            for (int iCount1 = 0; iCount1 < fontWList.size(); iCount1++) {
                fontW.set(iCount1, fontWList.get(iCount1).equals(biggerFW));
            }
        }else if (fontWSet.size() == 1) {
            biggerFW = fontWSet.iterator().next();
        }

        int fontWS = fontW.cardinality();
        // The share of lines with the heavier weight must exceed MIN_PERC_PATTERN; 3 of 4 gives
        // 0.75. An empty map gives 0/0, which is NaN, so the test fails and the method returns
        // null.
        if (fontWS / (float) qStartLines.size() > MIN_PERC_PATTERN) {
            QuestionPattern fontWSP = QuestionPattern.FONTWT;
            if (biggerFW != null) {
                // Writes the weight onto the static FONTWT instance itself, so every holder of
                // that constant sees it.
                fontWSP.setPattern(String.valueOf(biggerFW));
            }
            return new PatternNBitSet(fontW, fontWSP);
        }

        return null;
    }

}
