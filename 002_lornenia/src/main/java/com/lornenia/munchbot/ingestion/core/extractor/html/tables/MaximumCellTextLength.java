package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class MaximumCellTextLength {
	
	
    /**
     * Meant to check that no table cell exceeds a text length threshold; currently accepts every table.
     * @param table
     * @return
     */
	public static boolean lengthOfTextTableCell(Element table) {
		// No length is checked, so TEXT_LENGTH_CELL never rejects a table.
		return true;
	}

}
