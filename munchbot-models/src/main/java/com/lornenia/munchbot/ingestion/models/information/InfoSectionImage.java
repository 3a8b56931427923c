/*
 * Holds what is kept for one image of a document, as plain getters and setters with no checks or
 * derived values: the text read from it, the box of each word, its order number and its position
 * and size on its page. Each setter stores the value it is given, so the word list is the caller's
 * own list, not a copy.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.util.List;

/**
 * An image of a document: where its file lies, the text read from it with each word's box, and
 * its place and size on its page.
 */
public class InfoSectionImage extends InfoNode {
    private String path;
    private String text;
    /**
     * Null until set; the list object passed in is kept, so later changes to it show here.
     */
    private List<ImageWordElement> wordElements;
    /**
     * Boxed, so it stays null until set, while the double and int fields below start at 0.
     */
    private Integer sequenceNo;
    private double height;
    private double width;
    /**
     * Position and size share whatever unit and origin the caller uses, since nothing here
     * converts them.
     */
    private double xCoordinate;
    private double yCoordinate;
    private int pageNoInParentDoc;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ImageWordElement> getWordElements() {
        return wordElements;
    }

    public void setWordElements(List<ImageWordElement> wordElements) {
        this.wordElements = wordElements;
    }

    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getxCoordinate() {
        return xCoordinate;
    }

    public void setxCoordinate(double xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public double getyCoordinate() {
        return yCoordinate;
    }

    public void setyCoordinate(double yCoordinate) {
        this.yCoordinate = yCoordinate;
    }

    public int getPageNoInParentDoc() {
        return pageNoInParentDoc;
    }

    public void setPageNoInParentDoc(int pageNoInParentDoc) {
        this.pageNoInParentDoc = pageNoInParentDoc;
    }
}
