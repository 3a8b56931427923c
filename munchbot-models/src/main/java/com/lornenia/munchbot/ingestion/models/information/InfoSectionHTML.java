/*
 * Adds an id string and a classes string to InfoNode, each stored as given and exposed through
 * plain getters and setters.
 */
package com.lornenia.munchbot.ingestion.models.information;

public class InfoSectionHTML extends InfoNode {
    private String id;
    private String classes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }
}
