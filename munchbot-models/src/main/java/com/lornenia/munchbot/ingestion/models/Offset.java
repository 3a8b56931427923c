/*
 * Stores a font-weight run as a half-open range with a FontWeightType, which Paragraph and
 * InfoNode merge, split and combine. Unlike FontOffset and ColorOffset it has no shiftIndex, so
 * moving a run means setting both indices.
 */
package com.lornenia.munchbot.ingestion.models;

import java.io.Serializable;

/**
 * A run of text in one font weight, from startIndex (inclusive) to endIndex (exclusive).
 */
public class Offset implements Serializable {
    /**
     * May be null; setLastOffset merges null runs with each other.
     */
    private FontWeightType type;
    private int startIndex;
    private int endIndex;

    public Offset() {
    }

    public Offset(FontWeightType type, int startIndex, int endIndex) {
        this.type = type;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public FontWeightType getType() {
        return type;
    }

    public void setType(FontWeightType type) {
        this.type = type;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
