/*
 * Maps the text that the product extractor keeps back onto the page's own elements. It runs the
 * extractor over the document's HTML, then walks every element and keeps those whose own text
 * occurs in the extracted string. A matched table part is widened to its enclosing tables. Any
 * other match is widened to its parent when the parent's full text also occurs in the extracted
 * string. Matches for which DOMCleanerUtil.isParentInResult holds against the result so far are
 * skipped.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.productpage.extraction.utils.extractor.ProductExtractor;

import de.l3s.boilerpipe.BoilerpipeProcessingException;

import java.util.Collections;
import java.util.Comparator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains methods that process a dom tree with minimal changes. And extract out clean content using L3S boilerpipe algorithm
 *
 */
public class OtherProductDomCleaner extends AbstractJsoupDomCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(OtherProductDomCleaner.class);

    @Override
	public Elements getCleanedDOM(Document doc) {
        Elements elements = new Elements();
        String productInfoExtracted = null;
        // getAllElements lists the document and all its descendants in document order, so each
        // ancestor is visited before its descendants.
        Elements elems = doc.getAllElements();
        try {
            productInfoExtracted = ProductExtractor.INSTANCE.getText(doc.html());
        } catch (BoilerpipeProcessingException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // If extraction threw, the text stays null and an empty list is returned.
        if (productInfoExtracted != null) {
            for (Element curr : elems) {
                String ownText = curr.ownText();
                // An element with no direct text, such as a wrapper holding only child tags, never
                // matches. The test is a plain substring check, so a short own text such as one
                // word can match anywhere in the extracted string.
                if (ownText != null && ownText.length() > 0 && productInfoExtracted.contains(ownText) && !DOMCleanerUtil.isParentInResult(elements, curr)) {
                    if (curr.tagName().equals("tr") || curr.tagName().equals("thead") || curr.tagName().equals("tbody") || curr.tagName().equals("tfoot")
                            || curr.tagName().equals("td") || curr.tagName().equals("th")) {
                        // Every ancestor table is collected, because nested tables can give more
                        // than one.
                        Elements parents = curr.parents();
                        Elements tableParents = new Elements();
                        for (Element e : parents) {
                            if (e.tagName().equals("table")) {
                                tableParents.add(e);
                            }
                        }
                        // Tables are sorted by text in descending string order. When two have
                        // equal text, the one with more elements comes first; for example, an
                        // outer table whose only content is an inner table sorts ahead of it
                        // because it also counts the inner table's elements.
                        Collections.sort(tableParents, new Comparator<Element>() {
                            @Override
                            public int compare(Element e1, Element e2) {
                                if (e2.text().equals(e1.text())) {
                                    return e2.getAllElements().size() - e1.getAllElements().size();
                                } else {
                                    return e2.text().compareTo(e1.text());
                                }
                            }
                        });
                        // Each table is checked against the result as it grows, so a table added
                        // in this loop takes part in the checks for the tables after it.
                        for (Element e : tableParents) {
                            if (!DOMCleanerUtil.isParentInResult(elements, e)) {
                                elements.add(e);
                            }
                        }
                    } else {
                        // For example, a label inside a list item whose whole text was extracted
                        // adds the list item instead of the label.
                        if (productInfoExtracted.contains(curr.parent().text())) {
                            elements.add(curr.parent());
                        } else {
                            elements.add(curr);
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
