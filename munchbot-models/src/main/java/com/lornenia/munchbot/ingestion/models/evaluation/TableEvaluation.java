/*
 * Records one table's result: expected, actual and matched row counts plus one TableRowEvaluation
 * per row, and each row holds its own column results.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

import java.util.ArrayList;
import java.util.List;

public class TableEvaluation {

    private Integer actualRows;
    private Integer expectedRows;
    private Integer matchedRows;

    /**
     * Created on the first addRow call. setRows stores the given list as it is, and later addRow
     * calls append to it.
     */
    private List<TableRowEvaluation> rows;

    public Integer getActualRows() {
        return actualRows;
    }

    public void setActualRows(final Integer actualRows) {
        this.actualRows = actualRows;
    }

    public Integer getExpectedRows() {
        return expectedRows;
    }

    public void setExpectedRows(final Integer expectedRows) {
        this.expectedRows = expectedRows;
    }

    public Integer getMatchedRows() {
        return matchedRows;
    }

    public void setMatchedRows(final Integer matchedRows) {
        this.matchedRows = matchedRows;
    }

    public List<TableRowEvaluation> getRows() {
        return rows;
    }

    public void setRows(final List<TableRowEvaluation> rows) {
        this.rows = rows;
    }

    public void addRow(final TableRowEvaluation tableRowEvaluation) {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        rows.add(tableRowEvaluation);
    }

    /**
     * Turns a null count into 0 before incrementing, so the first call yields 1 and the second
     * yields 2. The result matches BaseEvaluation's null-to-1 helpers.
     */
    public void addMatchedRow() {
        if (matchedRows == null) {
            this.matchedRows = 0;
        }
        matchedRows++;
    }
}
