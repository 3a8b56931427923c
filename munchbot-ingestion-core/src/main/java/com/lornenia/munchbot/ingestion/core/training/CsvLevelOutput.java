package com.lornenia.munchbot.ingestion.core.training;

/**
 * A row of the heading identifier's output: the index of a line and its heading level.
 */
public class CsvLevelOutput {
    private Integer index;
    private Integer level;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
