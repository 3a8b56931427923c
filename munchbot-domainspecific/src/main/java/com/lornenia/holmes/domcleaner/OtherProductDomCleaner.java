/*
 * Finds the product content of a page from an unknown site by matching element text against the
 * text that ProductExtractor pulls from the page HTML. An element whose own text appears in that
 * extracted text is kept. It is widened to its parent when the parent's whole text also appears
 * there, and table parts are replaced by their enclosing tables. The ancestor test in
 * DOMCleanerUtil leaves out any element whose ancestor is already kept. If extraction throws, the
 * error is logged and an empty list is returned.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;
import com.lornenia.nectar.utils.extractor.ProductExtractor;

import de.l3s.boilerpipe.BoilerpipeProcessingException;

import java.util.Collections;
import java.util.Comparator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clean generic site pages for holmes
 */
public class OtherProductDomCleaner implements DomCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(OtherProductDomCleaner.class);

    @Override
    public Elements getCleanedDOM(Document doc) {

        Elements elements = new Elements();

        String productInfoExtracted = null;

        // getAllElements lists the document in order with parents before children, so an outer
        // element is tested and possibly kept before anything it contains.
        Elements elems = doc.getAllElements();

        try {
            productInfoExtracted = ProductExtractor.INSTANCE.getText(doc.html());
        } catch (BoilerpipeProcessingException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (productInfoExtracted != null) {
            //Find the DOMs using the text in product info extracted.
            for (Element curr : elems) {

                String ownText = curr.ownText();
                // Elements with no own text, such as pure wrappers, are skipped here; they can
                // only enter as a parent or as an enclosing table.
                if (ownText != null && ownText.length() > 0) {
                    if (productInfoExtracted.contains(ownText)) {
                        if (!DOMCleanerUtil.isParentInResult(elements, curr)) {
                            if (!(curr.tagName().equals("tr") || curr.tagName().equals("thead") || curr.tagName().equals("tbody") || curr.tagName().equals("tfoot") || curr.tagName().equals("td") || curr.tagName().equals("th"))) {
                                // For example, an li whose own text is "Weight: 2 kg" sits in a ul
                                // whose full text also appears in the extracted text, so the ul is
                                // added instead of the li.
                                if (productInfoExtracted.contains(curr.parent().text())) {
                                    elements.add(curr.parent());
                                } else {
                                    elements.add(curr);
                                }
                            } else {
                                // Gathers every table that encloses this table part, at any depth.
                                Elements parents = curr.parents();
                                Elements tableParents = new Elements();
                                for (Element e : parents) {
                                    if (e.tagName().equals("table")) {
                                        tableParents.add(e);
                                    }
                                }
                                // Sorts tables by text in descending string order. Tables with
                                // equal text put the one with more elements first, so a wrapper
                                // table whose text equals its inner table's is tried first and
                                // then hides the inner one.
                                Collections.sort(tableParents, new Comparator<Element>() {
                                    @Override
                                    public int compare(Element e1, Element e2) {
                                        if (e2.text().equals(e1.text())) {
                                            return e2.getAllElements().size() - e1.getAllElements().size();
                                        }
                                        return e2.text().compareTo(e1.text());
                                    }
                                });
                                for (Element e : tableParents) {
                                    if (!DOMCleanerUtil.isParentInResult(elements, e)) {
                                        elements.add(e);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.OTHER_PRODUCT;
    }
}
