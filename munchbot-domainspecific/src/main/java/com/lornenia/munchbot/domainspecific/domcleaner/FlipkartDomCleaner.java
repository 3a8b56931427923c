/*
 * Picks the parts of a Flipkart page for the page type set at construction: product sections by
 * class, or the contents of search result titles. Any other type returns the document's top-level
 * children. Lists come back empty, not null, when nothing matches.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FlipkartDomCleaner extends AbstractJsoupDomCleaner {

  private PageTypeEnum pageTypeEnum;
  public FlipkartDomCleaner(PageTypeEnum pageTypeEnum) {
    this.pageTypeEnum = pageTypeEnum;
  }

  public FlipkartDomCleaner() {
    this.pageTypeEnum = PageTypeEnum.FLIPKART_PRODUCT;
  }


  @Override
  public Elements getCleanedDOM(Document doc) {
    Elements elements = null;
    switch (pageTypeEnum) {
      case FLIPKART_PRODUCT:
        elements = this.getCleanedDomForFlipkartProduct(doc);
        break;

      case FLIPKART_SEARCH:
        elements = this.getCleanedDomForFlipkartSearch(doc);
        break;

      default:
        elements = doc.children();

    }

    return elements;
  }

  private Elements getCleanedDomForFlipkartProduct(Document doc) {

    Elements elements = new Elements();

    Element body = doc.body();

    // Sections are appended by class in this fixed order, so all top-section matches come before
    // keyFeatures ones. A match nested inside another match is added as well, since no ancestor
    // check is made.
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

    return elements;
  }

  private Elements getCleanedDomForFlipkartSearch(Document doc) {

    Elements elements = new Elements();

    Elements productList = doc.body().getElementsByClass("pu-title");

    for (Element product : productList) {
      // The children of each title element are kept, not the title element itself.
      elements.addAll(product.children());
    }

    return elements;
  }



  @Override
  public PageTypeEnum getPageType() {
    return this.pageTypeEnum;
  }
}
