/*
 * Applies boilerpipe's article extractor to review pages in the same three ways as the other
 * boilerpipe cleaners. A URL is fetched and highlighted here. Documents and streams go to
 * inherited overloads with the article extractor, and getExtractor supplies that same extractor.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import de.l3s.boilerpipe.BoilerpipeExtractor;
import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.extractors.ArticleExtractor;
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
 * Contains methods that process a dom tree with minimal changes. And extract out clean content using L3S boilerpipe algorithm
 *
 */
public class ReviewPageDomCleaner extends AbstractBPDomCleaner {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ReviewPageDomCleaner.class);
	
	@Override
	public Elements getCleanedDOM(String url) {

		// Highlight-only output keeps the blocks the article extractor judges to be main content,
		// and jsoup reparses them into elements.
		HTMLHighlighter hh = HTMLHighlighter.newHighlightingInstance();
		hh.setOutputHighlightOnly(true);
		try {
			String htmlStr = hh.process(new URL(url), ArticleExtractor.getInstance());
			return Jsoup.parse(htmlStr).children();
		} catch (SAXException | BoilerpipeProcessingException | IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		// Reached only when the fetch, parse or extraction threw, so the result is null, not
		// empty.
		return null;
	}

	@Override
	public Elements getCleanedDOM(Document document) {
		return getCleanedDOM(document, ArticleExtractor.getInstance());
	}

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.REVIEW;
    }

	@Override
	public Elements getCleanedDOM(InputStream inputStream, String url) {
		// Forwards null for the extraction parameters.
		return getCleanedDOM(inputStream, url, null);
	}

	@Override
	public Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams) {
		return getCleanedDOM(inputStream, ArticleExtractor.getInstance(), url, extractParams);
	}

	@Override
	protected BoilerpipeExtractor getExtractor() {
		return ArticleExtractor.getInstance();
	}
}
