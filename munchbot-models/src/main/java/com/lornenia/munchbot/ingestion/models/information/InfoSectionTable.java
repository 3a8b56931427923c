/*
 * Models a table section as a list of rows of cells, plus the table's rectangle and its page
 * number in the source document. Content is never stored. getContent rebuilds it through toString
 * each time, so any reader of a node's content gets the table as tab- and newline-separated text.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.io.Serializable;
import java.util.List;

public class InfoSectionTable extends InfoNode {
    private List<InfoTableRow> rows;
    private TableRectangle rectangle;
    private int pageNoInParentDoc;

    public List<InfoTableRow> getRows() {
        return rows;
    }

    public void setRows(List<InfoTableRow> rows) {
        this.rows = rows;
    }

    public TableRectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(TableRectangle rectangle) {
        this.rectangle = rectangle;
    }

    public int getPageNoInParentDoc() {
        return pageNoInParentDoc;
    }

    public void setPageNoInParentDoc(int pageNoInParentDoc) {
        this.pageNoInParentDoc = pageNoInParentDoc;
    }

    /**
     * Recomputed on every call from the current rows.
     */
    @Override
    public String getContent() {
        return toString();
    }

    /**
     * Each row becomes one line. A cell with content adds the text and a space, and every cell
     * adds two tabs, so empty cells still count as columns. A null row yields an empty line.
     * Example: cells "A" and an empty cell give "A \t\t\t\t\n".
     */
    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();

        for (InfoTableRow row : rows) {
            if (row != null) {
                for (InfoTableRowCell cell : row.getCells()) {
                    if (cell.getContent() != null) {
                        toString.append(cell.getContent());
                        toString.append(" ");
                    }
                    toString.append("\t\t");
                }
            }
            toString.append("\n");
        }

        return toString.toString();
    }

    /**
     * Position and size of the table. The fields have no setters, so outside this package they are
     * set only through the four-argument constructor.
     */
    public static class TableRectangle implements Serializable {
        double x;
        double y;
        double width;
        double height;

        public TableRectangle() {
        }

        public TableRectangle(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }
}
