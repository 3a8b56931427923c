/*
 * Strips page chrome from a jsoup document in place and returns that same document as the only
 * entry of the result. Header, footer and nav tags go, and so do elements whose id or class
 * contains fragments such as footer, nav, recommend, similar and relate. Elements marked as review
 * are removed only when their own text is short.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Cleans a dom tree by removing header, footer, navigation, recommendation, similar-item,
 * short review and related sections, and returns the remaining document.
 *
 */
public class ProductPropertiesDomCleaner extends AbstractJsoupDomCleaner {

	@Override
	public Elements getCleanedDOM(Document doc) {
        Elements elements = new Elements();
        doc.getElementsByTag("header").remove();
        doc.getElementsByTag("footer").remove();
        doc.getElementsByTag("nav").remove();
        // Attribute matches are substrings, so an id such as "unavailable-msg", which contains
        // "nav", is removed too.
        doc.getElementsByAttributeValueContaining("id", "footer").remove();
        doc.getElementsByAttributeValueContaining("id", "nav").remove();
        doc.getElementsByAttributeValueContaining("class", "nav").remove();
        doc.getElementsByAttributeValueContaining("class", "footer").remove();
        doc.getElementsByAttributeValueContaining("id", "recommend").remove();
        doc.getElementsByAttributeValueContaining("class", "recommend").remove();
        doc.getElementsByAttributeValueContaining("class", "similar").remove();
        doc.getElementsByAttributeValueContaining("id", "similar").remove();

        Elements ele = doc.getElementsByAttributeValueContaining("id", "review");
        ele.addAll(doc.getElementsByAttributeValueContaining("class", "review"));

        // Only the element's direct text counts, not its children's. A review block with 40
        // characters of direct text is removed, while one with 150 stays.
        for (Element e : ele) {
            if (e.ownText().length() < 100) {
                e.remove();
                e.children().remove();
            }
        }

        doc.getElementsByAttributeValueContaining("id", "relate").remove();
        doc.getElementsByAttributeValueContaining("class", "relate").remove();
        // The mutated document itself is the result, so the caller's document is changed as well.
        elements.add(doc);
        return elements;
	}

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.PRODUCT_PROPERTIES;
    }
}
