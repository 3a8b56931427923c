/*
 * Maps a page kind to the cleaner for it and runs that cleaner on a document. It also holds the
 * ancestor test the cleaners use so that they don't add an element whose ancestor is already in
 * their result. A new cleaner is built on every getCleanedDOM call, so no cleaner state is shared
 * between calls.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DOMCleanerUtil {

    /**
     * Site cleaners receive the page kind so they can pick their extractor; each of the other
     * cleaners serves one kind and takes no argument. A kind with no case leaves the result null.
     */
    private static DomCleaner getDomCleaner(PageTypeEnum pageTypeEnum) {

        DomCleaner domCleaner = null;
        switch (pageTypeEnum) {
            case SNAPDEAL_FAQ:
            case SNAPDEAL_PRODUCT:
            case SNAPDEAL_PRODUCT_QUESTION:
            case SNAPDEAL_SEARCH:
                domCleaner = new SnapdealDomCleaner(pageTypeEnum);
                break;

            case AMAZON_FAQ:
            case AMAZON_PRODUCT:
            case AMAZON_SEARCH:
                domCleaner = new AmazonDomCleaner(pageTypeEnum);
                break;

            case FLIPKART_PRODUCT:
            case FLIPKART_SEARCH:
                domCleaner = new FlipkartDomCleaner(pageTypeEnum);
                break;

            case RELIANCE:
            case RELIANCE_FAQ:
                domCleaner = new RelianceDomCleaner(pageTypeEnum);
                break;

            case REVIEW:
                domCleaner = new ReviewPageDomCleaner();
                break;
            case OTHER_PRODUCT:
                domCleaner = new OtherProductDomCleaner();
                break;

            case PRODUCT_PROPERTIES:
                domCleaner = new ProductPropertiesDomCleaner();
                break;
            case DEFAULT:
                domCleaner = new DefaultDomCleaner();
                break;

            default:
                break;
        }
        return domCleaner;
    }

    public static Elements getCleanedDOM(Document doc, PageTypeEnum pageType) {
        return getDomCleaner(pageType).getCleanedDOM(doc);
    }

    /**
     * Returns true for a null element, which callers use to skip absent blocks. Otherwise it is
     * true only when some ancestor of ele, not ele itself, is in elems. For example, a td inside a
     * table already in elems gives true, while elems holding just ele gives false.
     */
    public static boolean isParentInResult(Elements elems, Element ele) {
        boolean found = false;
        if (ele == null) return true;
        for (Element e : ele.parents()) {
            if (elems.contains(e)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
