/*
 * Fails a table when any descendant element, at any depth, is itself a table; the table element
 * itself is not counted.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class NestedTableRule {

	private static final String TABLE_TAG = "table";
	
	public static boolean checkNestedTable(Element table) {
		Integer tables = HTMLTableRuleUtil.countElementTag(table, TABLE_TAG);
		if (tables > 0) {
			return false;
		}
		return true;
	}
}
