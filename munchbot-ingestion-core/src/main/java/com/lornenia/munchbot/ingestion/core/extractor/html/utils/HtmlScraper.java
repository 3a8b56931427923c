/*
 * Fetches a page with no time limit on the request and collects, in document order, every anchor
 * that carries an href attribute.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.utils;

import java.io.IOException;
import java.util.ListIterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlScraper {

    public static Elements extractHtmlFiles(String rootUrl) throws IOException {
        Document document = Jsoup.connect(rootUrl).timeout(0).get();
        Elements elems = document.getElementsByTag("a");
        ListIterator<Element> elemIterator = elems.listIterator();
        Elements result = new Elements();
        while (elemIterator.hasNext()) {
            Element currElem = elemIterator.next();
            // The lookup checks the anchor itself as well as its descendants, so an anchor with an
            // href adds itself.
            result.addAll(currElem.getElementsByAttribute("href"));
        }
        return result;
    }
}
