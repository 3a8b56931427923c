/*
 * Walks an InfoNode tree depth-first and, in each table section found among the children, removes
 * null rows and empty or symbol-only cells; the root node is cleaned only if it is passed directly
 * to cleanTableSection.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;

import java.util.ArrayList;
import java.util.List;

public class CleanTableSectionsContent {

    public static void cleanInfoNode(InfoNode infoNode) {
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                if (childNode instanceof InfoSectionTable) {
                    cleanTableSection(childNode);
                }
                cleanInfoNode(childNode);
            }
        }
    }

    /**
     * Non-table nodes are ignored; the table's rows list is rebuilt without null entries, and rows
     * left with no cells are still kept.
     */
    public static void cleanTableSection(InfoNode infoNode) {
        if (infoNode instanceof InfoSectionTable) {
            InfoSectionTable infoSectionTable = (InfoSectionTable) infoNode;
            List<InfoTableRow> rows = new ArrayList<>();
            for (InfoTableRow infoTableRow : infoSectionTable.getRows()) {
                if (infoTableRow != null) {
                    cleanTableSectionRow(infoTableRow);
                    rows.add(infoTableRow);
                }
            }
            infoSectionTable.setRows(rows);
        }
    }

    private static void cleanTableSectionRow(InfoTableRow row) {
        List<InfoTableRowCell> rowCells = new ArrayList<>();
        if (row.getCells() != null && !row.getCells().isEmpty()) {
            for (InfoTableRowCell rowCell : row.getCells()) {
                // A cell is kept only if its content is non-null, non-empty and contains an ASCII
                // letter or digit, so "n/a" stays and "--" goes.
                if (rowCell.getContent() != null && !rowCell.getContent().isEmpty()) {
                    if (!InfoNodeCleanUpUtil.specialCharacterOnlyString(rowCell.getContent())) {
                        rowCells.add(rowCell);
                    }
                }
            }
        }
        // Null cell lists become empty lists.
        row.setCells(rowCells);
    }
}
