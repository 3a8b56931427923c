/*
 * A Section whose body is one JSONTable. Jackson 1.x builds it through the annotated constructor
 * from the heading and table properties, while the no-arg constructor leaves table null until
 * setTable is called.
 */
package com.lornenia.munchbot.ingestion.models.json;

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
		super();
	}

	/**
	 * The table reference is stored as given, not copied.
	 */
	@JsonCreator
	public TableSection(@JsonProperty("heading") String heading, @JsonProperty("table") JSONTable table) {
		this.setHeading(heading);
		this.table = table;
	}
}
