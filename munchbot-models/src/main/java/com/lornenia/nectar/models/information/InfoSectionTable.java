/*
 * A section node holding table rows that renders its cells as plain text, which getContent
 * returns.
 */
package com.lornenia.nectar.models.information;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class InfoSectionTable extends InfoNode {

    private List<InfoTableRow> rows;

    /**
     * Paragraphs in a cell are joined with spaces, cells are ended by two tabs and rows by a
     * newline.
     */
    @Override
    public String toString(){
        String toString = "";
        for(InfoTableRow row : rows){
            for(InfoTableRowCell cell : row.getCells()){
                for(InfoParagraph para : cell.getContent()){
                    toString += para.toString();
                    toString += " ";
                }
                toString += "\t\t";
            }
            toString += "\n";
        }
        return toString;
    }

    public List<InfoTableRow> getRows() {
        return rows;
    }

    public void setRows(List<InfoTableRow> rows) {
        this.rows = rows;
    }

    @Override
    public String getContent(){
        return toString();
    }
}
