/*
 * Supplies the prefix-pattern ranking of IPrefixIdentifier by delegating to the static
 * LineObjectPrefixIdentifier utility.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.util.LineObjectPrefixIdentifier;

import java.util.List;
import java.util.Map;

public abstract class AbstractPrefixIdentifier implements IPrefixIdentifier {


    /**
     * Default passed as the minimum argument when the caller does not give one.
     */
    private static final int MIN_LINE_LENGTH = 10;


    public List<Map.Entry<String, List<String>>> sortAndGetTopNPatterns(List<LineObject> lineObj, int n) {

        return sortAndGetTopNPatterns(lineObj, n, MIN_LINE_LENGTH);

    }

    /**
     * The two-argument form routes through this method, so a subclass that overrides it changes
     * both forms.
     */
    public List<Map.Entry<String, List<String>>> sortAndGetTopNPatterns(List<LineObject> lineObj, int n, int minLine) {

        return LineObjectPrefixIdentifier.sortAndGetTopNPatterns(lineObj, n, minLine);

    }
}
