package com.lornenia.munchbot.ingestion.models;

/**
 * A cell of a table being read, with the rows and columns it spans and its column index.
 */
public class RowCellSpan {
    private RowCell rowCell;
    private int rowSpan;
    private int colSpan;
    private int index;

    public RowCellSpan(RowCell rowCell, int rowSpan, int colSpan, int index) {
        this.rowCell = rowCell;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.index = index;
    }

    public RowCell getRowCell() {
        return rowCell;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public int getIndex() {
        return index;
    }
}
