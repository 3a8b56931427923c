/*
 * Holds whether one table column's text matched; as a primitive boolean it reads false until set
 * and is never null.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

public class TableColumnEvaluation {

    private boolean columnTextMatched;

    public boolean isColumnTextMatched() {
        return columnTextMatched;
    }

    public void setColumnTextMatched(final boolean columnTextMatched) {
        this.columnTextMatched = columnTextMatched;
    }
}
