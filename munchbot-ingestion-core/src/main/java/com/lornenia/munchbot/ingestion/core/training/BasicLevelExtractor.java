/*
 * Groups heading lines by font size rounded to a whole number when constructed, and getLevel
 * answers 0 for every input.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BasicLevelExtractor implements ILevelExtractor {

    Map<LineObject,Integer> levelMap = new HashMap<>();

    /**
     * The grouping runs at construction, so the list must be non-null or the loop throws.
     */
    public BasicLevelExtractor(List<LineObject> allHeadings) {
        calculateLevels(allHeadings);
    }
    @Override
    public int getLevel(boolean heading, LineObject lineObject) {
        return 0;
    }


    public void calculateLevels(List<LineObject> allHeadings){
        //Group headings by rounded font size
        TreeMap<Integer, List<LineObject>> fontSizeMap = new TreeMap<>();

        for(LineObject currH : allHeadings){
            // Math.round sends 11.4 to key 11 and 11.6 to key 12. The TreeMap keeps keys in
            // ascending size order, and each list keeps input order.
            int fontS = (int)Math.round(currH.getFontSize());
            if(fontSizeMap.containsKey(fontS))
                fontSizeMap.get(fontS).add(currH);
            else {
                List<LineObject> list = new ArrayList<>();
                list.add(currH);
                fontSizeMap.put(fontS, list);
            }
        }
    }

}
