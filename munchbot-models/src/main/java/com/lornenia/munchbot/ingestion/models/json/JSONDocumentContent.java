/*
 * Holds a document's source link, title, attribute rows and sections for serialization. Attributes
 * can be set as a whole or appended one at a time, while sections can only be set as a whole.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JSONDocumentContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sourceURL;
	private String title;
	private List<KeyValueRow> attributes;
	/**
	 * Stays null until setSections is called, so readers must handle a null list.
	 */
	private List<Section> sections;

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<KeyValueRow> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<KeyValueRow> attributes) {
		this.attributes = attributes;
	}

	// The list is created on first use.
	public void addAttribute(KeyValueRow attribute) {
		if (attributes == null)
			attributes = new ArrayList<KeyValueRow>();
		// Appends to the list that setAttributes stored, so the caller who passed that list sees
		// the new row too.
		attributes.add(attribute);
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
}
