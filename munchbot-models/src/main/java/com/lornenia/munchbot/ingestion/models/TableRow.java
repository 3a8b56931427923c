/*
 * One table row as an ordered RowCell list, which is null until set.
 */
package com.lornenia.munchbot.ingestion.models;

import java.util.List;

public class TableRow {
    private List<RowCell> cells;

    public List<RowCell> getCells() {
        return cells;
    }

    public void setCells(List<RowCell> cells) {
        this.cells = cells;
    }
}
