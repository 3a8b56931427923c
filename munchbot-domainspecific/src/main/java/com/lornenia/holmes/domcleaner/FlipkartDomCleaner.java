/*
 * Selects the useful sections of a retail site's product and search pages, with the extractor
 * chosen from a page kind set at construction; any other kind gives null. Both extractors find
 * elements only by CSS class and never change the document.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Clean Flipkart Pages
 */
public class FlipkartDomCleaner implements DomCleaner {

    private PageTypeEnum pageTypeEnum;

    public FlipkartDomCleaner(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    public FlipkartDomCleaner() {
        this.pageTypeEnum = PageTypeEnum.FLIPKART_PRODUCT;
    }

    @Override
    public Elements getCleanedDOM(Document doc) {
        // Stays null for any kind other than product or search.
        Elements elements = null;
        switch (pageTypeEnum) {

            case FLIPKART_PRODUCT:
                elements = getCleanedDomForFlipkartProduct(doc);
                break;

            case FLIPKART_SEARCH:
                elements = getCleanedDomForFlipkartSearch(doc);
                break;
            default:
                break;
        }

        return elements;
    }

    /**
     * Sections are added class by class in a fixed order: top section, key features, ratings,
     * offers, then specifications. All matches of an earlier class therefore come before those of
     * a later one, whatever their order on the page. A missing class adds nothing, and a match
     * nested in another match appears both on its own and inside its ancestor.
     */
    private Elements getCleanedDomForFlipkartProduct(Document doc) {
        Elements elements = new Elements();
        Element body = doc.body();

        //product description
        Elements topSection = body.getElementsByClass("top-section");
        elements.addAll(topSection);

        Elements keyFeatures = body.getElementsByClass("keyFeatures");
        elements.addAll(keyFeatures);

        //product ratings and say section
        Elements rpdSection = body.getElementsByClass("rpdSection");
        elements.addAll(rpdSection);

        //offers section
        Elements bottomOffers = body.getElementsByClass("bottomOffers");
        elements.addAll(bottomOffers);

        //product specifications
        Elements productSpecs = body.getElementsByClass("productSpecs");
        elements.addAll(productSpecs);

        return elements;
    }

    /**
     * For each pu-title block, adds its direct children rather than the block itself; a block
     * without children adds nothing.
     */
    private Elements getCleanedDomForFlipkartSearch(Document doc) {
        Elements elements = new Elements();
        Elements productList = doc.body().getElementsByClass("pu-title");
        for (Element product : productList) {
            elements.addAll(product.children());
        }
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return pageTypeEnum;
    }
}
