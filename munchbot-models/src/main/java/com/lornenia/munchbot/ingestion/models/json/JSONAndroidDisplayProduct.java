/*
 * Carries one product's id, title, source link, feature image, price and key/value attributes as a
 * serializable bean with no logic.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;
import java.util.List;

public class JSONAndroidDisplayProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String sourceURL;
	private String featureImage;
	/**
	 * Held as text, so any currency sign or format is kept as given and no arithmetic is done
	 * here.
	 */
	private String price;
	/**
	 * Null until set, and there is no add method that would create the list on demand.
	 */
	private List<KeyValueRow> attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getFeatureImage() {
		return featureImage;
	}

	public void setFeatureImage(String featureImage) {
		this.featureImage = featureImage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<KeyValueRow> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<KeyValueRow> attributes) {
		this.attributes = attributes;
	}
}
