/*
 * Returns the document's body as the only element and cuts nothing from the page; it is the
 * cleaner for the DEFAULT page kind.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Returns the entire dom.
 */
public class DefaultDomCleaner implements DomCleaner {
    @Override
    public Elements getCleanedDOM(Document doc) {
        Elements elements = new Elements();
        // return the entire dom.
        elements.add(doc.body());
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.DEFAULT;
    }
}
