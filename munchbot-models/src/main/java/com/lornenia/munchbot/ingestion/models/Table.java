/*
 * Paragraph subtype holding rows of cells, each cell holding paragraphs; its text is built from
 * those cells, not from the inherited content field.
 */
package com.lornenia.munchbot.ingestion.models;

import java.util.List;

public class Table extends Paragraph{
    private List<TableRow> rows;

    @Override
    public String toString(){
        // For each paragraph in a cell, appends its text and a space, then two tabs after each
        // cell and a newline after each row. One row of cells "a" and "b" gives "a \t\tb \t\t\n".
        StringBuffer toString = new StringBuffer();
        for (TableRow row: rows){
            for (RowCell cell: row.getCells()){
                for(Paragraph para : cell.getContent()){
                    toString.append(para.toString());
                    toString.append(" ");
                }
                toString.append("\t\t");
            }
            toString.append("\n");
        }
        return toString.toString();
    }

    public List<TableRow> getRows() {
        return rows;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
    }

    /**
     * Because getContent is routed to toString, a setContent value is never returned, and
     * Paragraph.toString on a nested Table recurses into its cells.
     */
    @Override
    public String getContent() {
        return toString();
    }
}
