/*
 * Holds a section made of a heading, kept by Section, plus an ordered list of paragraph strings,
 * and renders it as indented JSON. Jackson builds it through the annotated constructor; code can
 * also grow it one paragraph at a time through addParagraph.
 */
package com.lornenia.nectar.models.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParaSection extends Section implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> paragraphs;

    public List<String> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    /**
     * Creates the list on first use, so a section built with the no-argument constructor can take
     * paragraphs without a separate setParagraphs call.
     */
    public void addParagraph(String paragraph) {
        if (getParagraphs() == null)
            setParagraphs(new ArrayList<String>());
        getParagraphs().add(paragraph);
    }

    public ParaSection() {
    }

    @JsonCreator
    public ParaSection(@JsonProperty("heading") String heading, @JsonProperty("paragraphs") List<String> paragraphList) {
        this.setHeading(heading);
        // The given list is stored as the same reference, so later changes to it by the caller
        // show up in this section.
        this.paragraphs = paragraphList;
    }

    @Override
    public String toString() {
        // super.toString() must return valid JSON object text, because JSONObject parses it here
        // and throws if it cannot.
        String superString = super.toString();
        JSONObject json = new JSONObject(superString);
        JSONArray paragraphsArray = new JSONArray(Arrays.asList(paragraphs));
        json.put("paragraphs", paragraphsArray);
        // The argument 4 sets the indentation, in spaces, of the pretty-printed output.
        return json.toString(4);
    }
}
