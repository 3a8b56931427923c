package com.lornenia.nectar.extractor.utils;

import java.io.IOException;
import java.util.ListIterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlScraper {

    public static Elements extractHtmlFiles(String rootUrl) throws IOException {

        /* Doc Class represents an HTML Page*/
        // A timeout of 0 makes jsoup wait indefinitely.
        Document document = Jsoup.connect(rootUrl).timeout(0).get();
        Elements elems = document.getElementsByTag("a");
        ListIterator<Element> elemIterator = elems.listIterator();

        // anchor elements carrying an href attribute, returned from the method
        Elements result = new Elements();

        while (elemIterator.hasNext()) {

            Element currElem = elemIterator.next();
            // getElementsByAttribute also searches the anchor's descendants, so nested elements
            // that carry href are collected too.
            result.addAll(currElem.getElementsByAttribute("href"));

        }

        return result;
    }
}
