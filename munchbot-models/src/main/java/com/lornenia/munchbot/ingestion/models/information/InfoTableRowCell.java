/*
 * One table cell: its text and the number of columns it covers. That number starts at 0, not 1,
 * until it is set.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.io.Serializable;

public class InfoTableRowCell implements Serializable {
    private String content;
    private int colSpan;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
