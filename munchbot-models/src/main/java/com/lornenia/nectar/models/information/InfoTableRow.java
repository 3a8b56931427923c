/*
 * One table row, holding the list of cells that InfoSectionTable walks when rendering.
 */
package com.lornenia.nectar.models.information;

import java.util.List;

public class InfoTableRow {
    private List<InfoTableRowCell> cells;

    public List<InfoTableRowCell> getCells() {
        return cells;
    }

    public void setCells(List<InfoTableRowCell> cells) {
        this.cells = cells;
    }
}
