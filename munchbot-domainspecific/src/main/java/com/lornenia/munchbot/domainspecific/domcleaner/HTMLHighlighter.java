package com.lornenia.munchbot.domainspecific.domcleaner;

import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.document.TextDocument;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xml.sax.InputSource;

/**
 * Emits the HTML of the blocks a boilerpipe extractor labelled as content, through boilerpipe's
 * own highlighter, and adds the elements that match the whitelisted CSS selectors.
 */
public class HTMLHighlighter {

  private final de.l3s.boilerpipe.sax.HTMLHighlighter highlighter;

  private List<String> whiteListCSSSel;

  private HTMLHighlighter(de.l3s.boilerpipe.sax.HTMLHighlighter highlighter) {
    this.highlighter = highlighter;
  }

  public static HTMLHighlighter newHighlightingInstance() {
    return new HTMLHighlighter(de.l3s.boilerpipe.sax.HTMLHighlighter.newHighlightingInstance());
  }

  public void setOutputHighlightOnly(boolean outputHighlightOnly) {
    highlighter.setOutputHighlightOnly(outputHighlightOnly);
  }

  public void setWhiteListCSSSel(List<String> whiteListCSSSel) {
    this.whiteListCSSSel = whiteListCSSSel;
  }

  /**
   * The source is read once as text (a byte stream as UTF-8), so its stream must be at its start.
   */
  public String process(TextDocument textDocument, InputSource inputSource) throws BoilerpipeProcessingException {
    try {
      Reader reader = inputSource.getCharacterStream();
      String html = reader != null ? IOUtils.toString(reader) : IOUtils.toString(inputSource.getByteStream(), StandardCharsets.UTF_8);
      return process(textDocument, html);
    } catch (IOException e) {
      throw new BoilerpipeProcessingException(e);
    }
  }

  /**
   * Whitelisted elements whose text the highlighted blocks do not already hold are appended after
   * them, in page order.
   */
  public String process(TextDocument textDocument, String html) throws BoilerpipeProcessingException {
    String highlighted = highlighter.process(textDocument, html);
    if (whiteListCSSSel == null || whiteListCSSSel.isEmpty()) {
      return highlighted;
    }
    Document out = Jsoup.parse(highlighted);
    Document page = Jsoup.parse(html);
    for (String sel : whiteListCSSSel) {
      for (Element element : page.select(sel)) {
        if (!out.body().text().contains(element.text())) {
          out.body().appendChild(element.clone());
        }
      }
    }
    return out.outerHtml();
  }
}
