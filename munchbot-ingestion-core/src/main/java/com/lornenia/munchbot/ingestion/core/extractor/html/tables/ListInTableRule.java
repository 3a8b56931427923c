package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class ListInTableRule {
	
	private static final String UL_TAG = "ul";
	private static final String LI_TAG = "li";
    /**
     * Ensure no occurrence of ul or li in table. If ul, or li present, return false, true otherwise
     * @param table
     * @return
     */
	public static boolean checkListInsideTable(Element table) {

		Integer ulCount = HTMLTableRuleUtil.countElementTag(table, UL_TAG);
		Integer liCount = HTMLTableRuleUtil.countElementTag(table, LI_TAG);
		
		// One ul or li at any depth below the table fails the rule; the table element itself is
		// not checked.
		if(ulCount>0 || liCount>0) return false;		
		
		return true;
	}

}
