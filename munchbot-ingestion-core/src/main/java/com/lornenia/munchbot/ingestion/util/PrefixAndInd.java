package com.lornenia.munchbot.ingestion.util;

/**
 * A line prefix (a key or a regex) with an index or a count that goes with it.
 */
public class PrefixAndInd {

    private final String key;
    private final int ind;

    public PrefixAndInd(String key, int ind) {
        this.key = key;
        this.ind = ind;
    }

    public String getKey() {
        return key;
    }

    public int getInd() {
        return ind;
    }
}
