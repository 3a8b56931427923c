/*
 * Runs a Boilerpipe extractor over an HTML page to mark its content blocks. The package's
 * HTMLHighlighter then turns the page and those marks into HTML, which jsoup parses back into
 * Elements. Subclasses supply the extractor through getExtractor, which the interface's
 * block-returning method uses. The stream path reads the same stream twice, once for the SAX text
 * document and once for the highlighter, so it rewinds the stream between steps. SAX, Boilerpipe
 * and IO failures are logged and give null.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;

import de.l3s.boilerpipe.BoilerpipeExtractor;
import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.document.TextDocument;
import de.l3s.boilerpipe.sax.BoilerpipeSAXInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AbstractBPDomCleaner implements DomCleaner {


  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBPDomCleaner.class);


  protected abstract BoilerpipeExtractor getExtractor();

  /**
   * Serializes the document once and feeds that same string to both the SAX parse and the
   * highlighter, so the blocks the extractor marks refer to the text being highlighted. Returns
   * the top-level children of the reparsed output.
   */
  protected Elements getCleanedDOM(Document document, BoilerpipeExtractor extractor){
    HTMLHighlighter hh = HTMLHighlighter.newHighlightingInstance();
    hh.setOutputHighlightOnly(true);
    String docHtml = document.outerHtml();
    InputSource inputSource = new InputSource(new StringReader(docHtml));
    try {
      BoilerpipeSAXInput in = new BoilerpipeSAXInput(inputSource);
      TextDocument textDocument = in.getTextDocument();

      extractor.process(textDocument);
      String htmlStr = hh.process(textDocument, docHtml);
      Elements elems = Jsoup.parse(htmlStr).children();
      return elems;
    } catch (SAXException | BoilerpipeProcessingException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;
  }

  public Elements getCleanedDOM(InputStream inputStream, BoilerpipeExtractor extractor, String url){
    return getCleanedDOM(inputStream, extractor, url, null);
  }

  @Override
  public ElementsNBlocks getCleanedDOMNBlocks(InputStream inputStream, String url, ExtractParams extractParams) {
    return getCleanedDOMNBlocks(inputStream, getExtractor(), url, extractParams);
  }

  /**
   * The stream must support reset, as a ByteArrayInputStream does. Calling reset on a stream that
   * does not throws IOException, which is caught and makes the call return null.
   */
  public ElementsNBlocks getCleanedDOMNBlocks(InputStream inputStream, BoilerpipeExtractor extractor, String url, ExtractParams extractParams){

    try {

      HTMLHighlighter hh =  HTMLHighlighter.newHighlightingInstance();
      hh.setOutputHighlightOnly(true);

      if (extractParams != null) {
        List<String> whiteListCssSels = extractParams.getWhiteListCssSels();
        // An empty whitelist is treated like none and is not passed to the highlighter.
        if (whiteListCssSels != null && !whiteListCssSels.isEmpty()) {
          hh.setWhiteListCSSSel(extractParams.getWhiteListCssSels());
        }
      }


      inputStream.reset();

      InputSource inputSource = new InputSource();
      inputStream.reset();
      inputSource.setByteStream(inputStream);


      BoilerpipeSAXInput in = new BoilerpipeSAXInput(inputSource);
      final TextDocument textDocument = in.getTextDocument();

      extractor.process(textDocument);
      // The highlighter reads from inputSource, whose byte stream is this same stream that the SAX
      // parse has just consumed, so it is rewound first.
      inputStream.reset();

      String htmlStr = hh.process(textDocument, inputSource);
      // Rewound once more so the caller can read the page again from the start.
      inputStream.reset();

      Elements elements = Jsoup.parse(htmlStr).children();



      // The text document comes back with its blocks as the extractor marked them.
      return new ElementsNBlocks(elements, textDocument);
    } catch (SAXException | BoilerpipeProcessingException | IOException e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;

  }

  public Elements getCleanedDOM(InputStream inputStream, BoilerpipeExtractor extractor, String url, ExtractParams extractParams){
    ElementsNBlocks elementsNBlocks = getCleanedDOMNBlocks(inputStream, extractor, url, extractParams);
    if (elementsNBlocks != null) {
      return elementsNBlocks.getElements();
    }
    return null;
  }




}
