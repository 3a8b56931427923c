package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

/**
 * Turns a heading decision for a line into a heading level.
 */
public interface ILevelExtractor {
    /*
    Implement this interface to interpret another model's output as a heading level
     */
    public int getLevel(boolean identifiedAsHeading, LineObject lineObject);
}
