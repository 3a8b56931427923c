/*
 * A table row kept as an ordered list of cell texts. The list starts empty, so addCell can append
 * at once, and setCells replaces the list with the caller's own.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.util.ArrayList;
import java.util.List;

public class ListOfCellRow extends JSONRow {
	private static final long serialVersionUID = 1L;
	private List<String> cells = new ArrayList<String>();

	public List<String> getCells() {
		return cells;
	}

	public void setCells(List<String> cells) {
		this.cells = cells;
	}

	public void addCell(String cell) {
		cells.add(cell);
	}
}
