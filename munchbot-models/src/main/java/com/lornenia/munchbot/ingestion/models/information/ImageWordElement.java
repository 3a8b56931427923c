/*
 * Describes one word found in an image: its text, a confidence score and the four edges of its
 * bounding box. The class is Serializable, and every numeric field is a Float wrapper, so any of
 * them may be null when not supplied.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.io.Serializable;

public class ImageWordElement implements Serializable {

    private String word;

    private Float confidence;

    /**
     * Each edge is stored on its own rather than as a width and height. The class does not check
     * that left is at most right or that top is at most bottom.
     */
    private Float boxLeft;
    private Float boxRight;
    private Float boxTop;
    private Float boxBottom;

    public String getWord() {
        return word;
    }

    public void setWord(final String word) {
        this.word = word;
    }

    public Float getConfidence() {
        return confidence;
    }

    public void setConfidence(final Float confidence) {
        this.confidence = confidence;
    }

    public Float getBoxLeft() {
        return boxLeft;
    }

    public void setBoxLeft(final Float boxLeft) {
        this.boxLeft = boxLeft;
    }

    public Float getBoxRight() {
        return boxRight;
    }

    public void setBoxRight(final Float boxRight) {
        this.boxRight = boxRight;
    }

    public Float getBoxTop() {
        return boxTop;
    }

    public void setBoxTop(final Float boxTop) {
        this.boxTop = boxTop;
    }

    public Float getBoxBottom() {
        return boxBottom;
    }

    public void setBoxBottom(final Float boxBottom) {
        this.boxBottom = boxBottom;
    }
}
