/*
 * Returns the useful elements of four page kinds of a retail site: FAQ, search, product questions
 * and product. The kind is fixed at construction, and any other kind gives null. Elements are
 * found by id or class, and the product extractor also rewrites the price element of the document
 * it is given.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Clean Snapdeal Pages
 */
public class SnapdealDomCleaner implements DomCleaner {

    /**
     * Page kind that selects the extractor in getCleanedDOM and is reported by getPageType.
     */
    private PageTypeEnum pageTypeEnum;

    public SnapdealDomCleaner(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    public SnapdealDomCleaner() {
        this.pageTypeEnum = PageTypeEnum.SNAPDEAL_PRODUCT;
    }

    @Override
    public Elements getCleanedDOM(Document doc) {
        Elements elements = null;
        switch (pageTypeEnum) {

            case SNAPDEAL_FAQ:
                elements = getCleanedDomForSnapdealFaq(doc);
                break;

            case SNAPDEAL_SEARCH:
                elements = getCleanedDomForSnapdealSearch(doc);
                break;

            case SNAPDEAL_PRODUCT_QUESTION:
                elements = getCleanedDomForSnapdealProductQuestion(doc);
                break;

            case SNAPDEAL_PRODUCT:
                elements = getCleanedDomSnapdealProduct(doc);
                break;
            default:
                break;
        }

        return elements;
    }

    @Override
    public PageTypeEnum getPageType(){
        return pageTypeEnum;
    }

    private Elements getCleanedDomForSnapdealFaq(Document doc) {
        Elements elements = new Elements();
        Element faqDetails = doc.body().getElementById("faqDetails");
        elements.add(faqDetails);
        return elements;
    }

    /**
     * Each product-title element adds its parent, one entry per title, so two titles under the
     * same parent add that parent twice.
     */
    private Elements getCleanedDomForSnapdealSearch(Document doc) {
        Elements elements = new Elements();
        Elements productList = doc.body().getElementsByClass("product-title");
        for (Element product : productList) {
            elements.add(product.parent());
        }
        return elements;
    }

    /**
     * Returns every qna-ques-head element in document order, using jsoup's result list directly.
     */
    private Elements getCleanedDomForSnapdealProductQuestion(Document doc) {
        return doc.body().getElementsByClass("qna-ques-head");
    }

    private Elements getCleanedDomSnapdealProduct(Document doc) {
        Elements elements = new Elements();
        Element body = doc.body();
        //product name
        Elements productTitle = body.getElementsByClass("productTitle");
        elements.addAll(productTitle);

        //product highlights and specifications
        Elements productSpecs = body.getElementsByClass("spec-section");

        // Each spec section is classified by the trimmed text of its first spec-title element.
        // Highlights and Description sections are kept whole, a Specifications section adds only
        // its product-spec boxes, and a section with any other title is dropped.
        for (Element e : productSpecs) {
            Elements testElems = e.getElementsByClass("spec-title");
            if ((testElems.get(0).text().trim().equals("Highlights")) || (testElems.get(0).text().trim().equals("Description"))) {
                elements.add(e);
            } else if (testElems.get(0).text().trim().equals("Specifications")) {
                Elements detailssubbox = e.getElementsByClass("product-spec");
                //product specifications.
                elements.addAll(detailssubbox);
            }
        }

        //selling price
        Elements sellingPriceTemp = body.getElementsByClass("payBlkBig");
        if (sellingPriceTemp != null && !sellingPriceTemp.isEmpty()) {
            Element sellingPrice = sellingPriceTemp.get(0);
            String price = sellingPrice.text();
            price = "Selling price :" + price;
            sellingPrice.tagName("li");
            sellingPrice.text(price);
            elements.add(sellingPrice);
        }

        return elements;
    }
}
