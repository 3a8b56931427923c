/*
 * A table cell holding its own Paragraph list and a column span; content is null and colSpan is 0
 * until set.
 */
package com.lornenia.munchbot.ingestion.models;

import java.util.List;

public class RowCell {
    private List<Paragraph> content;
    private int colSpan;

    public List<Paragraph> getContent() {
        return content;
    }

    public void setContent(List<Paragraph> content) {
        this.content = content;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
