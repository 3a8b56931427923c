/*
 * Picks, from a parsed jsoup Document, the elements worth keeping for a given page type and
 * returns them as one Elements list. Some branches select fixed ids or classes. The Review and
 * OTHER_PRODUCT branches instead match each element's own text against text pulled out by
 * boilerpipe-based extractors. isParentinResult keeps an element out when one of its ancestors is
 * already in the result. Several branches change the caller's document in place, and a page type
 * that matches no branch gives an empty list.
 */
package com.lornenia.nectar.utils;

import com.lornenia.holmes.utils.WebScraper;
import com.lornenia.nectar.models.PageTypeEnum;
import com.lornenia.nectar.utils.extractor.BoilerpipeExtractor;
import com.lornenia.nectar.utils.extractor.ProductExtractor;

import de.l3s.boilerpipe.BoilerpipeProcessingException;

import java.util.Collections;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DOMCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(DOMCleaner.class);

    private static BoilerpipeExtractor boilerPipeExtractor = new BoilerpipeExtractor();

    /**
     * Results keep insertion order; getElementById returns null for a missing id, and in the
     * branches that add such lookups directly the null goes into the list as it is.
     */
    public static Elements getCleanedDOM(Document doc, PageTypeEnum pageType) {
        Elements elements = new Elements();
        Element body = doc.body();

        if (pageType == PageTypeEnum.DEFAULT) {
            elements.add(body);
        } else if (pageType == PageTypeEnum.SNAPDEAL_PRODUCT) {
            Elements productTitle = body.getElementsByClass("productTitle");
            elements.addAll(productTitle);

            Elements productSpecs = body.getElementsByClass("spec-section");

            for (Element e : productSpecs) {
                Elements testElems = e.getElementsByClass("spec-title");
                // Every spec-section must contain a spec-title element, or get(0) throws;
                // Highlights and Description sections are kept whole, while a Specifications
                // section contributes only its product-spec parts.
                if (testElems.get(0).text().trim().equals("Highlights") || testElems.get(0).text().trim().equals("Description"))
                    elements.add(e);
                else if (testElems.get(0).text().trim().equals("Specifications")) {
                    Elements detailssubbox = e.getElementsByClass("product-spec");
                    elements.addAll(detailssubbox);
                }
            }
            Elements sellingPriceTemp = body.getElementsByClass("payBlkBig");
            if (sellingPriceTemp != null && !sellingPriceTemp.isEmpty()) {
                Element sellingPrice = sellingPriceTemp.get(0);
                String price = sellingPrice.text();
                price = "Selling price :" + price;
                // The price element is changed inside the caller's document: it becomes an li and
                // its text gains a label, so "499" becomes "Selling price :499".
                sellingPrice.tagName("li");
                sellingPrice.text(price);
                elements.add(sellingPrice);
            }
        } else if (pageType == PageTypeEnum.AMAZON_PRODUCT) {
            Element centerCol = body.getElementById("centerCol");
            elements.add(centerCol);

            Element iframeWrapper = body.getElementById("iframe-wrapper");
            elements.add(iframeWrapper);

            Element prodDetails = body.getElementById("prodDetails");
            elements.add(prodDetails);

            Element prodDescription = body.getElementById("productDescription");
            elements.add(prodDescription);

            Element fromManufacturer = body.getElementById("aplus");
            // When the aplus element is absent, isParentinResult returns true and this block is
            // skipped; it is also skipped when an element already added contains aplus.
            if (!isParentinResult(elements, fromManufacturer)) {
                Elements fromManufacturerChildren = fromManufacturer.children();
                for (Element e : fromManufacturerChildren) {
                    // The inner aplus container is flattened to its children, and its other
                    // siblings are added whole.
                    if (e.attr("cel_widget_id").equals("aplus") && e.attr("class").equals("aplus-v2 desktop celwidget")) {
                        Elements fromManufacturerGrandChildren = e.children();
                        for (Element ce : fromManufacturerGrandChildren) {
                            if (ce.attr("cel_widget_id").equals("aplus-module-5") && ce.attr("class").equals("celwidget aplus-module module-5")) {
                                // A module-5 child is dropped when it holds an
                                // apm-tablemodule-table table; every other child of the container
                                // is kept.
                                if (ce.getElementsByAttributeValue("class", "a-spacing-mini apm-tablemodule-table").size() > 0)
                                    continue;
                            }
                            elements.add(ce);
                        }
                    } else {
                        elements.add(e);
                    }
                }
            }
            try {
                // A missing price id makes text() throw NullPointerException, which the empty
                // catch turns into "no price added".
                Element sellingPrice = body.getElementById("priceblock_ourprice");
                String price = sellingPrice.text();
                price = "Selling price :" + price;
                sellingPrice.tagName("li");
                sellingPrice.text(price);
                elements.add(sellingPrice);
            } catch (NullPointerException e) {
            }


        } else if (pageType == PageTypeEnum.FLIPKART_PRODUCT) {
            Elements topSection = body.getElementsByClass("top-section");
            elements.addAll(topSection);
            Elements keyFeatures = body.getElementsByClass("keyFeatures");
            elements.addAll(keyFeatures);
            Elements rpdSection = body.getElementsByClass("rpdSection");
            elements.addAll(rpdSection);
            Elements bottomOffers = body.getElementsByClass("bottomOffers");
            elements.addAll(bottomOffers);
            Elements productSpecs = body.getElementsByClass("productSpecs");
            elements.addAll(productSpecs);

        } else if (pageType == PageTypeEnum.SNAPDEAL_FAQ) {
            Element faqDetails = body.getElementById("faqDetails");
            elements.add(faqDetails);

        } else if (pageType == PageTypeEnum.SNAPDEAL_SEARCH) {
            Elements productList = body.getElementsByClass("product-title");
            for (Element product : productList) {
                // The parent of each title is the unit kept, not the title alone.
                elements.add(product.parent());
            }

        } else if (pageType == PageTypeEnum.SNAPDEAL_PRODUCT_QUESTION) {
            // Replaces the result list outright with the class matches, which is safe here only
            // because the list is still empty.
            elements = body.getElementsByClass("qna-ques-head");

        } else if (pageType == PageTypeEnum.AMAZON_SEARCH) {
            // The page must contain this id, or the loop below throws NullPointerException.
            Element productList = body.getElementById("s-results-list-atf");
            for (Element product : productList.children()) {
                // select also searches descendants, so links nested at any depth under each child
                // are considered.
                Elements aHrefs = product.children().select("a");
                for (Element aHref : aHrefs) {
                    if (aHref.hasClass("s-access-detail-page")) {
                        elements.add(aHref);
                    }
                }
            }

        } else if (pageType == PageTypeEnum.AMAZON_FAQ) {
            Elements questionsDiv = body.getElementsByClass("askTeaserQuestions");
            for (Element element : questionsDiv) {
                for (Element eachQuestionDiv : element.children()) {
                    for (Element subDiv : eachQuestionDiv.children()) {
                        Elements questionElements = subDiv.getElementsByClass("a-link-normal");
                        // Each sub-div must hold at least one a-link-normal element, and only the
                        // first one is kept.
                        elements.add(questionElements.get(0));
                    }
                }
            }

        } else if (pageType == PageTypeEnum.FLIPKART_SEARCH) {
            Elements productList = body.getElementsByClass("pu-title");
            for (Element product : productList) {
                elements.addAll(product.children());
            }
        } else if (pageType == PageTypeEnum.Review) {
            String boilerPipeStrExtracted = BoilerpipeExtractor.getContentText(doc.html());
            Elements elems = doc.getAllElements();
            // getAllElements yields document order, parents before children, so an ancestor that
            // matches is added before its descendants, and they are then skipped by
            // isParentinResult.
            for (Element curr : elems) {
                String ownText = curr.ownText();
                // Non-breaking spaces are normalised so that own text can match the extracted
                // text; text that is only whitespace is skipped.
                ownText = ownText.replace("\u00A0", " ");
                if (ownText != null && ownText.trim().length() > 0) {
                    if (boilerPipeStrExtracted.contains(ownText)) {
                        if (!isParentinResult(elements, curr))
                            elements.add(curr);
                    }
                }
            }
            // Tables are appended after the text matches unless an element already chosen contains
            // them.
            Elements tableElems = body.getElementsByTag("table");
            for (Element e : tableElems) {
                if (!isParentinResult(elements, e)) {
                    elements.add(e);
                }
            }

        } else if (pageType == PageTypeEnum.OTHER_PRODUCT) {
            String productInfoExtracted = null;
            Elements elems = doc.getAllElements();
            try {
                // If extraction fails, the error is logged, productInfoExtracted stays null and
                // this branch adds nothing.
                productInfoExtracted = ProductExtractor.INSTANCE.getText(doc.html());
            } catch (BoilerpipeProcessingException e) {
                LOGGER.error(e.getMessage(), e);
            }
            if (productInfoExtracted != null) {
                for (Element curr : elems) {
                    String ownText = curr.ownText();
                    if (ownText != null && ownText.length() > 0 && productInfoExtracted.contains(ownText)) {
                        if (!isParentinResult(elements, curr)) {
                            if (curr.tagName().equals("tr") || curr.tagName().equals("thead") || curr.tagName().equals("tbody") || curr.tagName().equals("tfoot") || curr.tagName().equals("td") || curr.tagName().equals("th")) {

                                // Table cells and rows are replaced by their enclosing tables
                                Elements parents = curr.parents();
                                Elements tableParents = new Elements();
                                for (Element e : parents) {
                                    if (e.tagName().equals("table")) {
                                        tableParents.add(e);
                                    }
                                }

                                // Candidate tables are ordered by text, descending, and for equal
                                // text the table with more descendants comes first. For two nested
                                // tables with the same text, the outer one is added, and the inner
                                // one is then rejected because its ancestor is in the result.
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
                                    if (!isParentinResult(elements, e)) {
                                        elements.add(e);
                                    }
                                }
                            } else {
                                // Widens the match by one level: the parent replaces the element
                                // when all of the parent's text also appears in the extracted
                                // text.
                                if (productInfoExtracted.contains(curr.parent().text())) {
                                    elements.add(curr.parent());
                                } else {
                                    elements.add(curr);
                                }
                            }
                        }
                    }
                }
            }
        } else if (pageType == PageTypeEnum.PRODUCT_PROPERTIES) {
            // Works on the document itself, so every removal below also changes the caller's
            // Document, which is then returned as a single element.
            Element elem = doc;

            elem.getElementsByTag("header").remove();
            elem.getElementsByTag("footer").remove();
            elem.getElementsByTag("nav").remove();
            // Attribute matching is by substring, so an id such as "site-footer-links" is removed
            // as well.
            elem.getElementsByAttributeValueContaining("id", "footer").remove();
            elem.getElementsByAttributeValueContaining("id", "nav").remove();
            elem.getElementsByAttributeValueContaining("class", "nav").remove();
            elem.getElementsByAttributeValueContaining("class", "footer").remove();
            elem.getElementsByAttributeValueContaining("id", "recommend").remove();
            elem.getElementsByAttributeValueContaining("class", "recommend").remove();
            elem.getElementsByAttributeValueContaining("class", "similar").remove();
            elem.getElementsByAttributeValueContaining("id", "similar").remove();
            Elements ele = elem.getElementsByAttributeValueContaining("id", "review");
            ele.addAll(elem.getElementsByAttributeValueContaining("class", "review"));
            for (Element e : ele) {
                // ownText leaves out children's text, so a review container whose content sits in
                // child elements counts as short and is removed.
                if (e.ownText().length() < 100) {
                    e.remove();
                    e.children().remove();
                }
            }
            elem.getElementsByAttributeValueContaining("id", "relate").remove();
            elem.getElementsByAttributeValueContaining("class", "relate").remove();
            elements.add(elem);
        } else if (pageType == PageTypeEnum.RELIANCE) {
            // The page must contain myHealthTab, or this line throws NullPointerException; its
            // parent is the element kept.
            Element htmlElem = doc.body().getElementById("myHealthTab").parent();
            elements.add(htmlElem);
        } else if (pageType == PageTypeEnum.RELIANCE_FAQ) {
            WebScraper scraper=new WebScraper();
            try {
                // The page is fetched again from doc.location() through WebScraper, so the result
                // comes from a freshly parsed Document and not from doc.
                String html = scraper.getAjaxPage(doc.location()).asXml();
                Document docum = Jsoup.parse(html);
                Element e = docum.getElementById("accordionOne");
                elements.add(e);
            } catch (Exception e) {
                // Any failure in fetching or parsing is printed and leaves the result empty.
                e.printStackTrace();
            }

        }

        return elements;
    }

    // A null element is treated as already covered by the result
    public static boolean isParentinResult(Elements elems, Element ele) {
        boolean found = false;
        if (ele == null) {
            return true;
        }
        // Walks the ancestors from the nearest up to the root and stops at the first one found in
        // elems; the element itself is not checked, so an element that is already in elems, with
        // no listed ancestor, still returns false.
        for (Element e : ele.parents()) {
            if (elems.contains(e)) {
                found = true;
            } else {
                found = false;
            }
            if (found) {
                break;
            }
        }
        return found;
    }

}
