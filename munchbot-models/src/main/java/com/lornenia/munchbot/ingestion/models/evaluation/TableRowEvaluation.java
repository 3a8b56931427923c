/*
 * Records one table row's result: expected, actual and matched column counts plus one
 * TableColumnEvaluation per column. Its list and its matched counter follow the same lazy,
 * null-starting rules as TableEvaluation's rows.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

import java.util.ArrayList;
import java.util.List;

public class TableRowEvaluation {

    private Integer actualColumns;
    private Integer expectedColumns;
    private Integer matchedColumns;

    /**
     * Package-private rather than private, so classes in this package can reach the list directly
     * as well as through the accessors. It stays null until the first addColumnEvaluation or
     * setColumnEvaluations call.
     */
    List<TableColumnEvaluation> columnEvaluations;

    public Integer getActualColumns() {
        return actualColumns;
    }

    public void setActualColumns(final Integer actualColumns) {
        this.actualColumns = actualColumns;
    }

    public Integer getExpectedColumns() {
        return expectedColumns;
    }

    public void setExpectedColumns(final Integer expectedColumns) {
        this.expectedColumns = expectedColumns;
    }

    public Integer getMatchedColumns() {
        return matchedColumns;
    }

    public void setMatchedColumns(final Integer matchedColumns) {
        this.matchedColumns = matchedColumns;
    }

    public List<TableColumnEvaluation> getColumnEvaluations() {
        return columnEvaluations;
    }

    public void setColumnEvaluations(final List<TableColumnEvaluation> columnEvaluations) {
        this.columnEvaluations = columnEvaluations;
    }

    public void addColumnEvaluation(final TableColumnEvaluation tableColumnEvaluation) {
        if (columnEvaluations == null) {
            columnEvaluations = new ArrayList<>();
        }
        columnEvaluations.add(tableColumnEvaluation);
    }

    /**
     * A null count becomes 0 and then 1 on the first call, so counting three matched columns from
     * scratch leaves 3.
     */
    public void addMatchedColumn() {
        if (matchedColumns == null) {
            this.matchedColumns = 0;
        }
        matchedColumns++;
    }
}
