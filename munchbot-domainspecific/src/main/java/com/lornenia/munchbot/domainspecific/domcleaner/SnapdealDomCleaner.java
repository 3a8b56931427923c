/*
 * Chooses a site-specific extraction from the page type fixed at construction, which defaults to
 * the product type. FAQ pages keep the element with id faqDetails, and search pages keep the
 * parents of product-title elements. Question pages keep the qna-ques-head elements. Product pages
 * keep the title, selected spec sections and a relabelled selling price. Any other type returns
 * the document's children.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SnapdealDomCleaner extends AbstractJsoupDomCleaner {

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
			elements = doc.children();
			break;
		}
		return elements;
	}

	@Override
	public PageTypeEnum getPageType() {
		return pageTypeEnum;
	}

	private Elements getCleanedDomForSnapdealFaq(Document doc) {
		Elements elements = new Elements();
		Element faqDetails = doc.body().getElementById("faqDetails");
		elements.add(faqDetails);
		return elements;
	}

	private Elements getCleanedDomForSnapdealSearch(Document doc) {
		Elements elements = new Elements();
		Elements productList = doc.body().getElementsByClass("product-title");
		// One parent is added per title, with no deduplication; for example, two titles inside one
		// card add that card twice.
		for (Element product : productList)
			elements.add(product.parent());
		return elements;
	}

	private Elements getCleanedDomForSnapdealProductQuestion(Document doc) {
		return doc.body().getElementsByClass("qna-ques-head");
	}

	private Elements getCleanedDomSnapdealProduct(Document doc) {
		Elements elements = new Elements();
		Element body = doc.body();

		Elements productTitle = body.getElementsByClass("productTitle");
		elements.addAll(productTitle);

		// Each section is classified by the text of its first spec-title. Highlights and
		// Description sections are kept whole, and a Specifications section adds only its
		// product-spec children. Untitled sections and any other titles are skipped.
		Elements productSpecs = body.getElementsByClass("spec-section");
		for (Element e : productSpecs) {
			Elements testElems = e.getElementsByClass("spec-title");
			if (testElems.size() == 0)
				continue;

			else if (testElems.get(0).text().trim().equals("Highlights") || testElems.get(0).text().trim().equals("Description"))
				elements.add(e);

			else if (testElems.get(0).text().trim().equals("Specifications")) {
				Elements detailssubbox = e.getElementsByClass("product-spec");
				elements.addAll(detailssubbox);
			}
		}

		// Only the first payBlkBig element is used. It is rewritten in the page itself into an li
		// whose text replaces any child markup; for example, text "Rs 499" becomes "Selling price
		// :Rs 499".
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
