/*
 * Records one font run as a half-open character range with a style, size and weight. Paragraph and
 * InfoNode create these spans, widen them as text is appended, and split or overwrite them when
 * nested spans are overlaid.
 */
package com.lornenia.munchbot.ingestion.models;

import java.io.Serializable;

/**
 * A run of text in one font style, size and weight, from startIndex (inclusive) to endIndex
 * (exclusive).
 */
public class FontOffset implements Serializable {
    private String style;
    /**
     * A float so it can hold a scaled size. Before addFontOffset runs, 0, positive and negative
     * values mean inherit, multiply and absolute; afterwards the absolute result is stored here.
     */
    private float size;
    private float weight;
    private int startIndex;
    private int endIndex;

    public FontOffset() {
    }

    public FontOffset(String style, float size, float weight, int startIndex, int endIndex) {
        this.style = style;
        this.size = size;
        this.weight = weight;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    // Moves the whole run by delta characters.
    public void shiftIndex(int delta) {
        startIndex += delta;
        endIndex += delta;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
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
