/*
 * Chooses a cleaning path from the page type fixed at construction and reports that same type from
 * getPageType. The no-argument constructor's type keeps the parent of the element with id
 * myHealthTab. The FAQ type refetches the page with WebScraper.getAjaxPage and keeps the element
 * with id accordionOne. Any other type returns the document's children unchanged.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.productpage.extraction.utils.WebScraper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelianceDomCleaner extends AbstractJsoupDomCleaner {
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
			elements = doc.children();
			break;
		}
		return elements;
	}

	private Elements getCleanedDomForReliance(Document doc) {
		Elements elements = new Elements();
		// The page must contain an element with id myHealthTab; the result holds just that
		// element's parent.
		Element htmlElem = doc.body().getElementById("myHealthTab").parent();
		elements.add(htmlElem);
		return elements;
	}

	private Elements getCleanedDomForRelianceFaq(Document doc) {
		Elements elements = new Elements();
		WebScraper scraper = new WebScraper();
		try {
			// The fetch goes to doc.location(), so the document must carry the URL it was loaded
			// from, and its own content is not used.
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
