/*
 * Picks the parts of a parsed retail page that matter for its page kind and returns them as a
 * jsoup Elements list. The page kind is fixed at construction, and getCleanedDOM hands the
 * document to one of three extractors, for product, FAQ or search pages. Any other kind yields
 * null. Each extractor finds elements by id or class. The product extractor also rewrites the
 * price element in place, so a product call changes the Document it is given.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Clean Amazon Pages
 */
public class AmazonDomCleaner implements DomCleaner {

    /**
     * Page kind that decides which extractor getCleanedDOM runs; getPageType reports the same
     * value.
     */
    private PageTypeEnum pageTypeEnum;

    public AmazonDomCleaner(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    /**
     * The no-argument form defaults to the product page kind.
     */
    public AmazonDomCleaner() {
        this.pageTypeEnum = PageTypeEnum.AMAZON_PRODUCT;
    }

    @Override
    public Elements getCleanedDOM(Document doc) {
        // Stays null when the page kind has no case below, so callers get null rather than an
        // empty list for such kinds.
        Elements elements = null;
        switch (pageTypeEnum) {

            case AMAZON_FAQ:
                elements = getCleanedDomForAmazonFaq(doc);
                break;
            case AMAZON_PRODUCT:
                elements = getCleanedDomForAmazonProduct(doc);
                break;
            case AMAZON_SEARCH:
                elements = getCleanedDomForAmazonSearch(doc);
                break;
            default:
                break;
        }

        return elements;
    }


    /**
     * Blocks are added in a fixed order: center column, specifications frame, details,
     * description, manufacturer content, then price. An absent block is left out.
     */
    private Elements getCleanedDomForAmazonProduct(Document doc) {
        Elements elements = new Elements();
        Element body = doc.body();
        //product description and ratings
        Element centerCol = body.getElementById("centerCol");
        if (centerCol != null) {
            elements.add(centerCol);
        }

        // product specifications
        Element iframeWrapper = body.getElementById("iframe-wrapper");
        if (iframeWrapper != null) {
            elements.add(iframeWrapper);
        }

        //product details
        Element prodDetails = body.getElementById("prodDetails");
        if (prodDetails != null) {
            elements.add(prodDetails);
        }

        //product description
        Element prodDescription = body.getElementById("productDescription");
        if (prodDescription != null) {
            elements.add(prodDescription);
        }

        //complimentary content from product manufacturer
        Element fromManufacturer = body.getElementById("aplus");

        // isParentInResult returns true for a null element. A page without the aplus block
        // therefore skips this whole section, as does a page where an already collected block
        // contains it.
        if (!DOMCleanerUtil.isParentInResult(elements, fromManufacturer)) {
            Elements fromManufacturerChildren = fromManufacturer.children();
            // Each direct child is added as it is, except a container whose two attributes match
            // exactly. That container's own children are added one by one instead, so that a
            // single module inside it can be dropped.
            for (Element e : fromManufacturerChildren) {
                if ((e.attr("cel_widget_id").equals("aplus")) &&
                        (e.attr("class").equals("aplus-v2 desktop celwidget"))) {
                    Elements fromManufacturerGrandChildren = e.children();
                    for (Element ce : fromManufacturerGrandChildren) {
                        // The module-5 child is dropped only when it holds the spec-style table; a
                        // module-5 without that table is still added.
                        if ((ce.attr("cel_widget_id").equals("aplus-module-5")) &&
                                (ce.attr("class").equals("celwidget aplus-module module-5")) &&
                                (ce.getElementsByAttributeValue("class", "a-spacing-mini apm-tablemodule-table").size() > 0)) {
                            continue;
                        }
                        elements.add(ce);
                    }
                } else {
                    elements.add(e);
                }
            }
        }
        //selling price
        String priceId = "priceblock_ourprice";
        Element sellingPrice = body.getElementById(priceId);
        if (sellingPrice != null) {
            String price = sellingPrice.text();
            price = "Selling price :" + price;
            sellingPrice.tagName("li");
            sellingPrice.text(price);
            elements.add(sellingPrice);
        }
        return elements;
    }

    /**
     * Keeps only the first a-link-normal link under each sub div of each question; a sub div
     * without one adds nothing.
     */
    private Elements getCleanedDomForAmazonFaq(Document doc) {
        Elements elements = new Elements();
        Elements questionsDiv = doc.body().getElementsByClass("askTeaserQuestions");
        for (Element element : questionsDiv) {
            // Walks three levels: each askTeaserQuestions container, its child per question, then
            // that child's sub divs. getElementsByClass also matches the sub div itself and its
            // descendants in document order, so get(0) is the first match met in that order.
            for (Element eachQuestionDiv : element.children()) {
                for (Element subDiv : eachQuestionDiv.children()) {
                    Elements questionElements = subDiv.getElementsByClass("a-link-normal");
                    if (!questionElements.isEmpty()) {
                        elements.add(questionElements.get(0));
                    }
                }
            }
        }

        return elements;
    }

    /**
     * Returns an empty list, not null, when the results list id is missing. Otherwise, for each
     * result item, select searches its children and their descendants and keeps every anchor with
     * the s-access-detail-page class.
     */
    private Elements getCleanedDomForAmazonSearch(Document doc) {
        Elements elements = new Elements();
        Element productList = doc.body().getElementById("s-results-list-atf");
        if (productList == null) {
            return elements;
        }
        for (Element product : productList.children()) {
            Elements aHrefs = product.children().select("a");
            for (Element aHref : aHrefs) {
                if (aHref.hasClass("s-access-detail-page")) {
                    elements.add(aHref);
                }
            }
        }
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return pageTypeEnum;
    }
}
