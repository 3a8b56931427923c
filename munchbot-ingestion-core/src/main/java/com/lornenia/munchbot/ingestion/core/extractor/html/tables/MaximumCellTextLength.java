package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class MaximumCellTextLength {
	
	// A layout table holds whole paragraphs in a cell, a data table a few words.
	private static final int CELL_TEXT_THRESHOLD = 1000;
	
    /**
     * Returns false if the text of any table cell is longer than the threshold.
     * @param table
     * @return
     */
	public static boolean lengthOfTextTableCell(Element table) {
		for (Element cell : table.select("td, th")) {
			if (cell.text().length() > CELL_TEXT_THRESHOLD) {
				return false;
			}
		}
		return true;
	}

}
