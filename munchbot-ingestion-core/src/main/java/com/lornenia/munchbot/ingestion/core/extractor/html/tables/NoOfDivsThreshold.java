/*
 * Flags tables whose descendants hold many divs or blockquotes, treating such tables as layout
 * rather than data.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class NoOfDivsThreshold {
	
	private static final String DIV_TAG = "div";
	private static final String BLOCK_QUOTE_TAG = "blockquote";
	/**
	 * Returns false if number of divs or number of block quotes exceed three.
	 * @param table
	 * @return
	 */
	public static boolean noOfDivsThreshold(Element table) {
		Integer divsCount = HTMLTableRuleUtil.countElementTag(table, DIV_TAG);
		Integer rows = HTMLTableRuleUtil.countElementTag(table, "tr");
		Integer columns = HTMLTableRuleUtil.countElementTag(table, "td");
		Integer blockQuoteTags = HTMLTableRuleUtil.countElementTag(table, BLOCK_QUOTE_TAG);
		final int divThreshold = 3;
		
		// A div count equal to the tr count or to the total td count passes even above three; e.g.
		// 5 divs in 5 rows passes, but 5 divs in 2 rows with 4 cells fails.
		if (rows.equals(divsCount)) {
			return true;
		}
		else if (columns.equals(divsCount)) {
			return true;
		}
		else if (blockQuoteTags > divThreshold) {
			return false;
		}
		else if (divsCount > divThreshold) {
			return false;
		}
		else {
			return true;
		}
	}
	
}
