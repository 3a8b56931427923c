/*
 * Fetches a page by URL, or takes a parsed document or a stream, and keeps its text blocks through
 * boilerpipe's keep-everything extractor, so little or nothing is dropped as boilerplate. The URL
 * overload fetches and highlights the page itself. The document and stream overloads pass the same
 * extractor to overloads inherited from AbstractBPDomCleaner, and getExtractor hands that
 * extractor to the parent class as well.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import de.l3s.boilerpipe.BoilerpipeExtractor;
import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.extractors.KeepEverythingExtractor;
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
public class KeepEverythingDomCleaner extends AbstractBPDomCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDomCleaner.class);

    @Override
    public Elements getCleanedDOM(String url) {

        // The highlighter fetches the URL itself. Highlight-only output keeps just the blocks the
        // extractor marks as content, and jsoup reparses that HTML so callers get the document's
        // top-level elements.
        HTMLHighlighter hh = HTMLHighlighter.newHighlightingInstance();
        hh.setOutputHighlightOnly(true);
        try {
            String htmlStr = hh.process(new URL(url), KeepEverythingExtractor.INSTANCE);
            return Jsoup.parse(htmlStr).children();
        } catch (SAXException | BoilerpipeProcessingException | IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Any fetch, parse or extraction failure is logged and ends here, so callers get null
        // rather than an empty list and must check for it.
        return null;
    }


	@Override
	public Elements getCleanedDOM(Document document) {
		return getCleanedDOM(document, KeepEverythingExtractor.INSTANCE);
	}

	@Override
	public Elements getCleanedDOM(InputStream inputStream, String url) {
		// A call without extraction parameters forwards null for them.
		return getCleanedDOM(inputStream, url, null);
	}

	@Override
	public Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams) {
		return getCleanedDOM(inputStream, KeepEverythingExtractor.INSTANCE, url, extractParams);
	}

	@Override
	public PageTypeEnum getPageType() {
		return PageTypeEnum.KEEP_EVERYTHING;
	}

	@Override
	protected BoilerpipeExtractor getExtractor() {
		return KeepEverythingExtractor.INSTANCE;
	}
}
