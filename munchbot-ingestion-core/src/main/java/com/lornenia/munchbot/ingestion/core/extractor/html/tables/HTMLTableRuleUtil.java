package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.nodes.Element;

public class HTMLTableRuleUtil {
	
	/**
	 * Recursively counts the number of nested elements that have the specified tag name
	 * @param parent
	 * @param element - tag name
	 * @return
	 */
	public static Integer countElementTag(Element parent, String element) {
		Integer count = 0;
		
		// Only descendants are counted, never the parent itself, and matches are counted at every
		// depth, including inside other matches.
		for (Element childElement : parent.children()) {
			// The tag name is lowercased but the argument is not, so callers must pass a lowercase
			// name or nothing matches.
			if(childElement.tagName().toLowerCase().equals(element)) {
				//found tag
				count++;
			} 
			
			count+= countElementTag(childElement, element);
		}
		
		return count;
	}

}
