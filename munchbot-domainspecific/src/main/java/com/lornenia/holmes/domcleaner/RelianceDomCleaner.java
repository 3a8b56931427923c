/*
 * Picks the useful part of a page for one of two page kinds chosen at construction; any other kind
 * gives null. For the main kind it takes the parent of the myHealthTab element in the given
 * document. For the FAQ kind it takes the accordionOne element from a newly fetched copy of the
 * page.
 */
package com.lornenia.holmes.domcleaner;

import com.lornenia.holmes.enums.PageTypeEnum;
import com.lornenia.holmes.utils.WebScraper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clean Reliance Pages.
 */
public class RelianceDomCleaner implements DomCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(RelianceDomCleaner.class);

    private PageTypeEnum pageTypeEnum;

    public RelianceDomCleaner(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    public RelianceDomCleaner() {
        this.pageTypeEnum = PageTypeEnum.RELIANCE;
    }

    @Override
    public Elements getCleanedDOM(Document doc) {

        Elements elements = null;
        switch (pageTypeEnum) {

            case RELIANCE:
                elements = getCleanedDomForReliance(doc);
                break;

            case RELIANCE_FAQ:
                elements = getCleanedDomForRelianceFaq(doc);
                break;

            default:
                break;
        }

        return elements;
    }


    private Elements getCleanedDomForReliance(Document doc) {
        Elements elements = new Elements();
        // Returns the parent of myHealthTab rather than the tab itself, so the tab's neighbouring
        // siblings are included.
        Element htmlElem = doc.body().getElementById("myHealthTab").parent();
        elements.add(htmlElem);
        return elements;
    }

    /**
     * Uses only doc.location() from the given document: it fetches the page again with
     * WebScraper.getAjaxPage, serialises the result with asXml and parses it with jsoup. Any
     * exception is logged and an empty list is returned.
     */
    private Elements getCleanedDomForRelianceFaq(Document doc) {
        Elements elements = new Elements();

        WebScraper scraper = new WebScraper();
        try {
            String html = scraper.getAjaxPage(doc.location()).asXml();
            Document docum = Jsoup.parse(html);
            Element e = docum.getElementById("accordionOne");
            elements.add(e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return elements;
    }

    @Override
    public PageTypeEnum getPageType() {
        return pageTypeEnum;
    }
}
