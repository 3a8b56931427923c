/*
 * Base for cleaners that select content from a parsed jsoup Document. Each entry point loads the
 * page, either by fetching the URL or by reading a whole stream, and hands the Document to the
 * subclass's getCleanedDOM(Document). On the stream paths the url and extract params are ignored,
 * and the block-returning method wraps the elements without text blocks. IO failures are logged
 * and give null.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJsoupDomCleaner implements DomCleaner {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractJsoupDomCleaner.class);

  @Override
  public Elements getCleanedDOM(String url) {
      try {
        // Waits up to 20000 ms, that is 20 seconds, sends a desktop browser user agent and accepts
        // gzip or deflate bodies.
        Document doc = Jsoup.connect(url) //
                .timeout(20000) //
                .userAgent("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:45.0) Gecko/20100101 Firefox/45.0") //
                .header("Accept-Encoding", "gzip, deflate") //
                .get();

        return getCleanedDOM(doc);
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
      }
    return null;
  }

  public Elements getCleanedDOM(InputStream inputStream) {

    try {
      byte[] array = IOUtils.toByteArray(inputStream);
      // The bytes are decoded with the platform default charset.
      Document doc = Jsoup.parse(new String(array));

      return getCleanedDOM(doc);
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;
  }


  @Override
  public Elements getCleanedDOM(InputStream inputStream, String url) {
    return getCleanedDOM(inputStream);
  }

  @Override
  public Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams) {
    return getCleanedDOM(inputStream);
  }


  @Override
  public ElementsNBlocks getCleanedDOMNBlocks(InputStream inputStream, String url, ExtractParams extractParams) {
    Elements elems =  getCleanedDOM(inputStream, url, extractParams);
    return new ElementsNBlocks(elems);
  }

}
