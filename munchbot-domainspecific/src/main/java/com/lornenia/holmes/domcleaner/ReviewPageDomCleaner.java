/*
 * Keeps the elements of a review page whose own text appears in the Boilerpipe content text,
 * skipping any whose ancestor is already kept. It then adds every table in the body that is not
 * inside a kept element, whether or not the table's text matched.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;
import com.lornenia.nectar.utils.extractor.BoilerpipeExtractor;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Clean review pages dom.
 */
public class ReviewPageDomCleaner implements DomCleaner {

    @Override
    public Elements getCleanedDOM(Document doc) {

        Elements elements = new Elements();

        Element body = doc.body();

        String boilerPipeStrExtracted = BoilerpipeExtractor.getContentText(doc.html());

        // Document order puts parents before children, so once an element is kept its matching
        // descendants are skipped by the ancestor test.
        Elements elems = doc.getAllElements();
        //Find the DOMs using the extracted content text.
        for (Element curr : elems) {
            String ownText = curr.ownText();
            // Non-breaking spaces become ordinary spaces before the contains test, and own text
            // that is only whitespace is skipped by the trim below.
            ownText = ownText.replace("\u00a0", " ");
            if (ownText != null && ownText.trim().length() > 0) {
                if (boilerPipeStrExtracted.contains(ownText)) {
                    if (!DOMCleanerUtil.isParentInResult(elements, curr)) {
                        elements.add(curr);
                    }
                }
            }
        }
        Elements tableElems = body.getElementsByTag("table");
        for (Element e : tableElems) {
            if (!DOMCleanerUtil.isParentInResult(elements, e)) {
                elements.add(e);
            }
        }

        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.REVIEW;
    }
}
