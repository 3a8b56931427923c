/*
 * Contract for page cleaners: from a parsed document, return the elements worth keeping, and
 * report the page kind the cleaner serves.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public interface DomCleaner {

    public Elements getCleanedDOM(Document doc);

    public PageTypeEnum getPageType();

}
