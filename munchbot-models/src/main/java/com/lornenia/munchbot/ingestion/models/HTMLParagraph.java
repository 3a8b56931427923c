/*
 * Extends Paragraph with an element id and a class string, both null until set; Paragraph's JSON
 * subtype list includes it.
 */
package com.lornenia.munchbot.ingestion.models;

public class HTMLParagraph extends Paragraph {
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
