package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.json.JSONObject;

/**
 * A section of a JSONDocumentContent. The concrete class name is written to the "type" property so
 * that a list of sections reads back as ParaSection and TableSection.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ParaSection.class),
        @JsonSubTypes.Type(value = TableSection.class)
})
public class Section implements Serializable {
	private static final long serialVersionUID = 1L;
	private String heading;

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("heading", heading == null ? JSONObject.NULL : heading);
		return json.toString();
	}
}
