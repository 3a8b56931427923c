/*
 * Maps each table-check name to its static check method, so a caller can run any chosen rules
 * against one jsoup element; every check returns true when the element passes.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public enum HTMLTableRules {
	MINIMUM_ROW_COLUMN_COUNT,	
	NO_UL_LI_IN_TABLE,			
	NO_TABLE_TAG,				
	NO_OF_DIVS_THRESHOLD,		
	TEXT_LENGTH_CELL;
	
	public static boolean applyRule(HTMLTableRules rule, Element elementInContext) {
		switch(rule) {
		case MINIMUM_ROW_COLUMN_COUNT:
			return MinimumRowColumnCount.checkMinimumColumnsInTable(elementInContext);
		case NO_OF_DIVS_THRESHOLD:
			return NoOfDivsThreshold.noOfDivsThreshold(elementInContext);
		case NO_TABLE_TAG:
			return NestedTableRule.checkNestedTable(elementInContext);
		case NO_UL_LI_IN_TABLE:
			return ListInTableRule.checkListInsideTable(elementInContext);
		case TEXT_LENGTH_CELL:
			return MaximumCellTextLength.lengthOfTextTableCell(elementInContext);			
		// No current constant reaches this branch; any rule without a case fails.
		default:
			return false;				
		}
	}

}
