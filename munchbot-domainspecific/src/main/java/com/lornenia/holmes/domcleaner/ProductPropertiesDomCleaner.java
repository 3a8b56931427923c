/*
 * Strips page chrome from the document in place, then returns the whole document as the only
 * result. The id and class tests are substring matches, so values such as "navbar" or
 * "footer-links" are removed too. The Document passed in is therefore changed for the caller.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Clean Product Properties Pages
 */
public class ProductPropertiesDomCleaner implements DomCleaner {

    @Override
    public Elements getCleanedDOM(Document doc) {

        Elements elements = new Elements();
        doc.getElementsByTag("header").remove();
        doc.getElementsByTag("footer").remove();
        doc.getElementsByTag("nav").remove();
        doc.getElementsByAttributeValueContaining("id", "footer").remove();
        doc.getElementsByAttributeValueContaining("id", "nav").remove();
        doc.getElementsByAttributeValueContaining("class", "nav").remove();
        doc.getElementsByAttributeValueContaining("class", "footer").remove();
        doc.getElementsByAttributeValueContaining("id", "recommend").remove();
        doc.getElementsByAttributeValueContaining("class", "recommend").remove();
        doc.getElementsByAttributeValueContaining("class", "similar").remove();
        doc.getElementsByAttributeValueContaining("id", "similar").remove();

        // Review blocks are matched by id or class substring. Only those whose own text is under
        // 100 characters are removed, so a block with a long text of its own stays, together with
        // its children.
        Elements ele = doc.getElementsByAttributeValueContaining("id", "review");
        ele.addAll(doc.getElementsByAttributeValueContaining("class", "review"));
        for (Element e : ele) {
            if (e.ownText().length() < 100) {
                e.remove();
                e.children().remove();
            }
        }
        // Substring matching means ids or classes like "related" are removed as well.
        doc.getElementsByAttributeValueContaining("id", "relate").remove();
        doc.getElementsByAttributeValueContaining("class", "relate").remove();
        elements.add(doc);
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.PRODUCT_PROPERTIES;
    }
}
