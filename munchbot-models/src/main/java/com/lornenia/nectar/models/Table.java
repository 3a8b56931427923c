/*
 * Treats a table as a paragraph whose text is rendered from its rows; getContent returns that
 * rendering, not the stored content.
 */
package com.lornenia.nectar.models;

import java.util.List;

public class Table extends Paragraph {
    private List<TableRow> rows;

    @Override
    public String toString() {
        // Paragraphs end in a space, cells in two tabs, rows in a newline: one row with cells "a"
        // and "b" gives "a \t\tb \t\t\n".
        String toString = "";
        for (TableRow row : rows) {
            for (RowCell cell : row.getCells()) {
                for (Paragraph para : cell.getContent()) {
                    toString += para.toString();
                    toString += " ";
                }
                toString += "\t\t";
            }
            toString += "\n";
        }
        return toString;
    }

    public List<TableRow> getRows() {
        return rows;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
    }

    @Override
    public String getContent() {
        return toString();
    }

}
