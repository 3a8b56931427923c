package com.lornenia.munchbot.ingestion.models;

import java.io.Serializable;

/**
 * A run of text in one color, from startIndex (inclusive) to endIndex (exclusive).
 */
public class ColorOffset implements Serializable {
    private String color;
    private int startIndex;
    private int endIndex;

    public ColorOffset() {
    }

    public ColorOffset(String color, int startIndex, int endIndex) {
        this.color = color;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    // Moves the whole run by delta characters.
    public void shiftIndex(int delta) {
        startIndex += delta;
        endIndex += delta;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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
