/*
 * A bookmark that also carries an outline item of any type T, which the constructor stores and the
 * getter returns unchanged.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.models;

public class ClickablePdfBookmark<T> extends PdfBookmark {

    private T outlineItem;

    public ClickablePdfBookmark(T outlineItem, String heading, int pageNo) {
        super(heading, pageNo);
        this.outlineItem = outlineItem;
    }

    public T getOutlineItem() {
        return this.outlineItem;
    }
}
