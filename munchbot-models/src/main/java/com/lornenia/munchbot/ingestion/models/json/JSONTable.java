/*
 * Serializable table model that holds its rows as a list, stored and returned by reference.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;
import java.util.List;

public class JSONTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<JSONRow> rows;

	public List<JSONRow> getRows() {
		return rows;
	}

	public void setRows(List<JSONRow> rows) {
		this.rows = rows;
	}

}
