/*
 * Holds one image's details: its bounding Rectangle2D, the path of the image itself, a text
 * string, and the page number and path of the document it came from. Each field is set and read
 * through plain accessors with no validation. Any field left unset stays null, or 0 for the page
 * number.
 */
package com.lornenia.munchbot.ingestion.models;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;

public class Image {

    public Rectangle2D getRectangle2D() {
        return rectangle2D;
    }

    public void setRectangle2D(Rectangle2D rectangle2D) {
        this.rectangle2D = rectangle2D;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getImageText() {
        return imageText;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
    }

    public int getPageNoInParentDoc() {
        return pageNoInParentDoc;
    }

    public void setPageNoInParentDoc(int pageNoInParentDoc) {
        this.pageNoInParentDoc = pageNoInParentDoc;
    }

    public Path getParentDocumentPath() {
        return parentDocumentPath;
    }

    public void setParentDocumentPath(Path parentDocumentPath) {
        this.parentDocumentPath = parentDocumentPath;
    }

    private Rectangle2D rectangle2D;
    private Path path;
    private String imageText;
    /**
     * Unset, this reads 0, so the value alone does not show whether a page was ever recorded.
     */
    private int pageNoInParentDoc;
    private Path parentDocumentPath;
}
