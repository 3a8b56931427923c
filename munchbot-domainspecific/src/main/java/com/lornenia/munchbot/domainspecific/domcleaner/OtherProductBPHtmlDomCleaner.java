/*
 * Runs the same boilerpipe pipeline as the other boilerpipe cleaners, but with ProductExtractor
 * from the product-page extraction module, and tags its results as OTHER_PRODUCT pages. A URL is
 * fetched and highlighted here directly. Documents and streams go to the inherited overloads with
 * that extractor, and getExtractor gives the same extractor to the parent class.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.productpage.extraction.utils.extractor.ProductExtractor;

import de.l3s.boilerpipe.BoilerpipeExtractor;
import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.sax.HTMLHighlighter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Contains methods that process a dom tree with minimal changes. And extract out clean content using
 * boilerpipe algorithm
 *
 */
public class OtherProductBPHtmlDomCleaner extends AbstractBPDomCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(OtherProductBPHtmlDomCleaner.class);


    @Override
    public Elements getCleanedDOM(String url) {

        // Highlight-only output keeps just the blocks the product extractor accepts, and the
        // reparse turns them into jsoup elements.
        HTMLHighlighter hh = HTMLHighlighter.newHighlightingInstance();
        hh.setOutputHighlightOnly(true);
        try {
            String htmlStr = hh.process(new URL(url), ProductExtractor.getInstance());
            return Jsoup.parse(htmlStr).children();

        } catch (SAXException | BoilerpipeProcessingException | IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Reached only when the fetch, parse or extraction threw; the error is logged and null is
        // returned, not an empty list.
        return null;
    }

    @Override
    public Elements getCleanedDOM(InputStream inputStream, String url) {
        // Without extraction parameters, null is forwarded to the three-argument overload.
        return getCleanedDOM(inputStream, url, null);
    }

    @Override
    public Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams) {
        LOGGER.debug("Getting cleaned dom for URL {}", url);
        return getCleanedDOM(inputStream, ProductExtractor.getInstance(), url, extractParams);
    }

    @Override
    public Elements getCleanedDOM(Document document) {
        return getCleanedDOM(document, ProductExtractor.getInstance());
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.OTHER_PRODUCT;
    }

	@Override
	protected BoilerpipeExtractor getExtractor() {
		return ProductExtractor.getInstance();
	}
}
