package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A row of a JSONTable; the concrete class name is written to the "type" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = ListOfCellRow.class) })
public class JSONRow implements Serializable {
	private static final long serialVersionUID = 1L;
}
