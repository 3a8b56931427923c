/*
 * A Section whose body is a list of paragraph strings. It is either built empty and filled by
 * addParagraph, or built by Jackson from the heading and paragraphs properties. toString extends
 * the parent's string by parsing it as a JSON object and adding the paragraphs to it.
 */
package com.lornenia.munchbot.ingestion.models.json;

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
	 * Creates an ArrayList on first use when the list is null. A list supplied by the setter or
	 * constructor is appended to in place, so an unmodifiable list there makes add throw
	 * UnsupportedOperationException.
	 */
	public void addParagraph(String paragraph) {
		if (this.getParagraphs() == null)
			this.setParagraphs(new ArrayList<String>());
		this.getParagraphs().add(paragraph);

	}

	public ParaSection() {
		super();
	}

	/**
	 * Jackson 1.x calls this during deserialization, binding the JSON keys heading and paragraphs.
	 * The list is kept as given, not copied.
	 */
	@JsonCreator
	public ParaSection(@JsonProperty("heading") String heading, @JsonProperty("paragraphs") List<String> paragraphs) {
		this.setHeading(heading);
		this.paragraphs = paragraphs;
	}
	
	/**
	 * new JSONObject throws JSONException unless the parent's toString yields JSON object text.
	 * put replaces any paragraphs key the parent emitted, and the result is printed with
	 * four-space indentation.
	 */
	@Override
	public String toString() {
		String superString = super.toString();
		JSONObject json = new JSONObject(superString);
		JSONArray paragraphsArray = new JSONArray(Arrays.asList(paragraphs));
		json.put("paragraphs", paragraphsArray);
		return json.toString(4);
	}
	
	
}
