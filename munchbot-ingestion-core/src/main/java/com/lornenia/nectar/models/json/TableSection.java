/*
 * Holds a section made of a heading, kept by Section, plus one JSONTable. Jackson builds it from
 * the "heading" and "table" properties through the annotated constructor.
 */
package com.lornenia.nectar.models.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class TableSection extends Section implements Serializable {

    private static final long serialVersionUID = 1L;

    private JSONTable table;

    public JSONTable getTable() {
        return table;
    }

    public void setTable(JSONTable table) {
        this.table = table;
    }

    public TableSection() {
    }

    @JsonCreator
    public TableSection(@JsonProperty("heading") String heading, @JsonProperty("table") JSONTable table) {
        this.setHeading(heading);
        // The table is stored by reference as passed, and null is accepted.
        this.table = table;
    }

}
