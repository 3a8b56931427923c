/*
 * One table row: the ordered cells that InfoSectionTable.toString prints left to right on a single
 * line.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.io.Serializable;
import java.util.List;

public class InfoTableRow implements Serializable {
    private List<InfoTableRowCell> cells;

    public List<InfoTableRowCell> getCells() {
        return cells;
    }

    public void setCells(List<InfoTableRowCell> cells) {
        this.cells = cells;
    }
}
