/*
 * Holds one alias as a pair of strings, its type and its value; both start null and change only
 * through the setters.
 */
package com.lornenia.munchbot.ingestion.models.api.old;

public class Alias {
    private String aliasType;
    private String value;

    public String getAliasType() {
        return aliasType;
    }

    public void setAliasType(String type) {
        this.aliasType = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
