/*
 * Decides which formatting traits most candidate question lines share, and can drop the lines that
 * lack them. getPattern walks the TreeMap in key order and gives each line a dense position. It
 * records each position's key in countVsLineNo and sets that position in one BitSet per trait:
 * bold, starts bold, starts with a number, starts with Q, larger font and a chosen font weight. A
 * trait held by more than MIN_PERC_PATTERN of the lines becomes a QuestionPattern in the result.
 * The bold, starts-bold and font-weight traits also pass their BitSet to getRemovableLines. When
 * removal is requested, that method picks the positions outside every such set, and their keys are
 * deleted from the caller's map.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QStartingLinesPatternIdentifier {

    /**
     * The threshold is strict: 2 of 3 lines gives 0.667 and passes, while 3 of 5 gives 0.6 and
     * fails.
     */
    private static final float MIN_PERC_PATTERN = 0.66F;
    private static final String QUES_PREFIX = "Q";
    private final static Logger LOGGER = LoggerFactory.getLogger(QStartingLinesPatternIdentifier.class);

    /**
     * Detects patterns without modifying the caller's map.
     */
    public List<QuestionPattern> getPattern(TreeMap<Integer,LineObject> qStartLinesMap){
        return getPattern(qStartLinesMap,false);
    }


    /**
     * Mutates qStartLinesMap only when removeUnMatched is true. An empty map makes every ratio
     * 0/0, which is NaN and fails every comparison, so the result is an empty list.
     */
    public List<QuestionPattern> getPattern(TreeMap<Integer,LineObject> qStartLinesMap, boolean removeUnMatched){
        Map<Integer,Integer>  countVsLineNo = new HashMap<>();
        Collection<LineObject> qStartLines = qStartLinesMap.values();
        // Holds every position from 0 to n-1, the starting set from which matched positions are
        // later subtracted.
        BitSet all = new BitSet();
        all.set(0,qStartLines.size());
        //Bitset to store which lines have priority pattern
        BitSet bold = new BitSet();
        BitSet startsBold = new BitSet();
        BitSet startsWithNo = new BitSet();
        BitSet startsWithP = new BitSet();
        BitSet colorS = new BitSet();
        BitSet fontS = new BitSet();
        BitSet fontW = new BitSet();
        Set<Double> fontWSet = new HashSet<>();
        List<Double> fontWList = new ArrayList<>();
        List<BitSet> posBitSetlist = new ArrayList<>();
        Map<String,Integer> colorList = new HashMap<>();
        List<String> prefixes = new ArrayList<>();
        prefixes.add("Q:");

        int iCount = 0;
        for(Map.Entry<Integer,LineObject> lineEnt : qStartLinesMap.entrySet()){
            // Positions are dense indexes in key order while keys may have gaps, so this map turns
            // a position back into a line number for removal.
            countVsLineNo.put(iCount,lineEnt.getKey());
            LineObject line = lineEnt.getValue();
            bold.set(iCount,line.isBold());
            startsBold.set(iCount,line.isStartsBold());
            startsWithNo.set(iCount,line.isStartsWithNo());
            // Case-sensitive test on the raw text, so "Q:" and "Question" both count but "q." does
            // not.
            startsWithP.set(iCount,line.getLine().startsWith(QUES_PREFIX));
            fontS.set(iCount,line.isLargerThanAvgFontSize());
            fontWList.add(line.getFontWeight());
            fontWSet.add(line.getFontWeight());
            String curColor = line.getFontColor();
            if(curColor != null && !curColor.isEmpty()){
                Integer count = colorList.get(curColor);
                if(count == null){
                    colorList.put(curColor, 1);
                }else {
                    count++;
                }
            }
            iCount++;
        }

        //Bigger font weight and the lines that use it
        Double biggerFW = null;
        // With two or more distinct weights, only the first two the HashSet yields are compared,
        // and lines carrying the larger one are marked. For example, weights {400.0, 700.0} mark
        // the 700.0 lines.
        if(fontWSet.size() >= 2){
            Iterator<Double> fontWIter = fontWSet.iterator();
            Double wt1 = fontWIter.next();
            Double wt2 = fontWIter.next();
            biggerFW = wt1 > wt2 ? wt1 : wt2;
            for(int iCount1 = 0; iCount1 < fontWList.size();iCount1++){
                fontW.set(iCount1,fontWList.get(iCount1).equals(biggerFW));
            }
        }else if(fontWSet.size() == 1){
            // A single weight leaves fontW empty, so FONTWT cannot reach the threshold even though
            // biggerFW is set.
            biggerFW = fontWSet.iterator().next();
        }

        int qStartLinesCnt = qStartLines.size();
        int boldS = bold.cardinality();
        int startsBoldS = startsBold.cardinality();
        int fontWS = fontW.cardinality();
        int startsWS = startsWithNo.cardinality();
        LOGGER.debug(bold.toString());
        LOGGER.debug(startsWithNo.toString());
        LOGGER.debug(fontS.toString());
        LOGGER.debug(fontW.toString());
        List<QuestionPattern> patterns = new ArrayList<>();

        // Casting to float matters here, because int division would truncate every ratio below 1
        // to 0.
        if(((float)boldS/qStartLinesCnt) > MIN_PERC_PATTERN){
            QuestionPattern boldP = QuestionPattern.BOLD;
            patterns.add(boldP);
            posBitSetlist.add(bold);
        }
        if(((float)startsBoldS/qStartLinesCnt) > MIN_PERC_PATTERN){
            QuestionPattern boldP = QuestionPattern.STARTSBOLD;
            patterns.add(boldP);
            posBitSetlist.add(startsBold);
        }
        if(((float)fontWS/qStartLinesCnt) > MIN_PERC_PATTERN){
            QuestionPattern fontWSP = QuestionPattern.FONTWT;
            // The winning weight is stored as text on the FONTWT constant.
            if( biggerFW != null)
                fontWSP.setPattern(String.valueOf(biggerFW));
            patterns.add(fontWSP);
            posBitSetlist.add(fontW);
        }
        // Prefix patterns add no BitSet, so they never affect which lines are removed.
        if(((float)startsWS/qStartLinesCnt) > MIN_PERC_PATTERN){
            QuestionPattern fontWSP = QuestionPattern.PREFIX;
            // setPattern writes to the enum constant itself, so the value is seen wherever PREFIX
            // is used in the process.
            fontWSP.setPattern("[0-9]");
            patterns.add(fontWSP);
        }
        if((float)(startsWithP.cardinality())/qStartLinesCnt > MIN_PERC_PATTERN){
            QuestionPattern fontWSP = QuestionPattern.PREFIX;
            fontWSP.setPattern(QUES_PREFIX);
            patterns.add(fontWSP);
        }
        if(removeUnMatched) {
            int[] remBits = getRemovableLines(all, posBitSetlist);
            if(remBits != null) {
                for (int curr : remBits) {
                    // Converts the position back to its map key. Removing by key while walking
                    // this array does not disturb the iteration.
                    Integer remL = countVsLineNo.get(curr);
                    qStartLinesMap.remove(remL);
                }
            }
        }
        return patterns;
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
        // An empty list means no bitset-backed pattern was found, so nothing is marked for
        // removal.
        if(posBitSets != null && posBitSets.size() > 0) {
            BitSet prev = posBitSets.get(0);
            if(size > 1) {
                for (int iCount = 1; iCount < posBitSets.size(); iCount++) {
                    BitSet curr = posBitSets.get(iCount);
                    // Intersects in place into the first bitset, which changes the caller's
                    // pattern BitSet. Only positions present in every pattern set survive.
                    prev.and(curr);
                }
            }
            // For example, bold {0,1,2} and startsBold {0,2} leave {0,2}, so with four lines the
            // positions {1,3} are returned.
            allBitSet.andNot(prev);
            return allBitSet.stream().toArray();
        } else {
            return null;
        }
    }
}
