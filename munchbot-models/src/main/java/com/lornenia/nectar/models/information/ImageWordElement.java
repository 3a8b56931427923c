/*
 * Mutable holder pairing a word string with a confidence value and the four edges of its box, each
 * read and written through plain getters and setters with no checks or derived values.
 */
package com.lornenia.nectar.models.information;

public class ImageWordElement {

    private String word;
    /**
     * Boxed Float, so this and every box edge stay null until set.
     */
    private Float confidence;
    /**
     * Edges are stored independently; nothing enforces left below right or top below bottom.
     */
    private Float boxLeft;
    private Float boxRight;
    private Float boxTop;
    private Float boxBottom;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Float getConfidence() {
        return confidence;
    }

    public void setConfidence(Float confidence) {
        this.confidence = confidence;
    }

    public Float getBoxLeft() {
        return boxLeft;
    }

    public void setBoxLeft(Float boxLeft) {
        this.boxLeft = boxLeft;
    }

    public Float getBoxRight() {
        return boxRight;
    }

    public void setBoxRight(Float boxRight) {
        this.boxRight = boxRight;
    }

    public Float getBoxTop() {
        return boxTop;
    }

    public void setBoxTop(Float boxTop) {
        this.boxTop = boxTop;
    }

    public Float getBoxBottom() {
        return boxBottom;
    }

    public void setBoxBottom(Float boxBottom) {
        this.boxBottom = boxBottom;
    }

}
