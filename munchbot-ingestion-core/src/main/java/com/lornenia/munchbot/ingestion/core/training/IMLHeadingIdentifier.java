/*
 * Contract for classifiers that take lines in document order and return an ordered
 * integer-to-integer map.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.LinkedHashMap;
import java.util.List;

public interface IMLHeadingIdentifier {
    public LinkedHashMap<Integer, Integer> markHeadings(List<LineObject> pdfLinesInOrder);
}
