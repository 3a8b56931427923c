/*
 * Picks the parts of an Amazon page that match the page type fixed at construction: product
 * sections by id, FAQ question links, or search result title links. Any other type returns the
 * document's top-level children unchanged. Each picker builds a fresh Elements list in the order
 * it finds items, and returns it empty rather than null when nothing matches. The product picker
 * also edits the document in place, renaming the price element and rewriting its text.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AmazonDomCleaner extends AbstractJsoupDomCleaner {

  private PageTypeEnum pageTypeEnum;
  /**
   * The no-argument constructor below defaults to AMAZON_PRODUCT. A null type here makes
   * getCleanedDOM throw NullPointerException at its switch.
   */
  public AmazonDomCleaner(PageTypeEnum pageTypeEnum) {
    this.pageTypeEnum = pageTypeEnum;
  }

  public AmazonDomCleaner() {
    this.pageTypeEnum = PageTypeEnum.AMAZON_PRODUCT;
  }



  @Override
  public Elements getCleanedDOM(Document doc) {
    Elements elements = null;
    switch (pageTypeEnum) {
      case AMAZON_FAQ:
        elements = this.getCleanedDomForAmazonFaq(doc);
        break;
      case AMAZON_PRODUCT:
        elements = this.getCleanedDomForAmazonProduct(doc);
        break;
      case AMAZON_SEARCH:
        elements = this.getCleanedDomForAmazonSearch(doc);
        break;
      default:
        elements = doc.children();
    }

    return elements;
  }

  /**
   * Sections are added by id in a fixed order, and the result keeps that order. An absent id is
   * left out.
   */
  private Elements getCleanedDomForAmazonProduct(Document doc) {

    Elements elements = new Elements();

    Element body = doc.body();
    Element centerCol = body.getElementById("centerCol");
    if (centerCol != null) {
      elements.add(centerCol);
    }

    Element iframeWrapper = body.getElementById("iframe-wrapper");
    if (iframeWrapper != null) {
      elements.add(iframeWrapper);
    }

    Element prodDetails = body.getElementById("prodDetails");
    if (prodDetails != null) {
      elements.add(prodDetails);
    }

    Element prodDescription = body.getElementById("productDescription");
    if (prodDescription != null) {
      elements.add(prodDescription);
    }

    // isParentInResult returns true for a missing id, so an absent aplus section is skipped before
    // its children are read. A present one is also skipped when one of its ancestors is already
    // collected, which keeps the same content from being added twice.
    Element fromManufacturer = body.getElementById("aplus");
    if (!DOMCleanerUtil.isParentInResult(elements, fromManufacturer)) {
      Elements fromManufacturerChildren = fromManufacturer.children();
      for (Element e : fromManufacturerChildren) {
        // Both attributes must match exactly, so a class string in another order or with an extra
        // class fails, and such a child is added whole. For a matching wrapper, its children are
        // added one by one in place of the wrapper itself.
        if (e.attr("cel_widget_id").equals("aplus") && e.attr("class").equals("aplus-v2 desktop celwidget")) {
          Elements fromManufacturerGrandChildren = e.children();
          for (Element ce : fromManufacturerGrandChildren) {
            // A module-5 child is dropped only when it holds a table-module table; otherwise it is
            // added like any other.
            if (ce.attr("cel_widget_id").equals("aplus-module-5") && ce.attr("class").equals("celwidget aplus-module module-5")) {
              Elements tablemoduleTables = ce.getElementsByAttributeValue("class", "a-spacing-mini apm-tablemodule-table");
              if (tablemoduleTables.size() > 0) {
                continue;
              }
            }
            elements.add(ce);
          }
          continue;
        }
        elements.add(e);
      }
    }

    String priceId = "priceblock_ourprice";
    Element sellingPrice = body.getElementById(priceId);
    if (sellingPrice != null) {
      String price = sellingPrice.text();
      price = "Selling price :" + price;
      // Turns the price into a list item with a label, e.g. the text 499.00 becomes "Selling price
      // :499.00". text() replaces the element's children.
      sellingPrice.tagName("li");
      sellingPrice.text(price);
      elements.add(sellingPrice);
    }

    return elements;
  }
  private Elements getCleanedDomForAmazonFaq(Document doc) {

    Elements elements = new Elements();

    Elements questionsDiv = doc.body().getElementsByClass("askTeaserQuestions");

    for (Element element : questionsDiv) {
      for (Element eachQuestionDiv : element.children()) {
        for (Element subDiv : eachQuestionDiv.children()) {
          Elements questionElements = subDiv.getElementsByClass("a-link-normal");
          // Takes the first link in each sub-div; a sub-div with no such link adds nothing.
          if (!questionElements.isEmpty()) {
            elements.add(questionElements.get(0));
          }
        }
      }
    }

    return elements;
  }


  private Elements getCleanedDomForAmazonSearch(Document doc) {

    Elements elements = new Elements();

    Element productList = doc.body().getElementById("s-results-list-atf");
    if (productList == null) {
      return elements;
    }

    for (Element product : productList.children()) {
      Elements aHrefs = product.children().select("a");
      for (Element aHref : aHrefs) {
        if (aHref.hasClass("s-access-detail-page")) {
          elements.add(aHref);
        }
      }
    }
    return elements;
  }

  @Override
  public PageTypeEnum getPageType() {
    return this.pageTypeEnum;
  }


}
