/*
 * Boilerpipe cleaner that always uses the library's DefaultExtractor and reports the DEFAULT page
 * type. Document and stream input go through the helpers of AbstractBPDomCleaner. URL input is
 * fetched and highlighted by Boilerpipe's own HTMLHighlighter.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import de.l3s.boilerpipe.BoilerpipeExtractor;
import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.extractors.DefaultExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class DefaultDomCleaner extends AbstractBPDomCleaner {


  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDomCleaner.class);


  @Override
  public Elements getCleanedDOM(String url) {
    // This is the library's highlighter, not the package class of the same name that the other
    // paths use.
    de.l3s.boilerpipe.sax.HTMLHighlighter hh
        = de.l3s.boilerpipe.sax.HTMLHighlighter.newHighlightingInstance();
    hh.setOutputHighlightOnly(true);
    try {
      // The highlighter fetches the page itself; a network or parse failure is logged and gives
      // null.
      String htmlStr = hh.process(new URL(url), DefaultExtractor.getInstance());
      Elements elems = Jsoup.parse(htmlStr).children();
      return elems;
    } catch (SAXException | BoilerpipeProcessingException | IOException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;

  }

  @Override
  public Elements getCleanedDOM(Document document) {
    return getCleanedDOM(document, DefaultExtractor.getInstance());
  }

  @Override
  public PageTypeEnum getPageType() {
    return PageTypeEnum.DEFAULT;
  }

  @Override
  public Elements getCleanedDOM(InputStream inputStream, String url) {
    // Null params mean no whitelist is set on the highlighter.
    return getCleanedDOM(inputStream, url, null);
  }



  @Override
  public Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams) {
    return this.getCleanedDOM(inputStream, DefaultExtractor.getInstance(), url, extractParams);
  }

  @Override
  protected BoilerpipeExtractor getExtractor() {
    return DefaultExtractor.getInstance();
  }

}
