/*
 * Static entry points that pick a DomCleaner for a page type and run it, with the type taken from
 * the URL through PageTypeDeterminer or from ExtractParams. The stream route first rewrites the
 * page: blacklisted CSS selectors are removed from a jsoup parse, the result becomes a W3C DOM,
 * CSSBox computes styles into it, and it is serialized back to HTML. If that fails, it falls back
 * to blacklist-only output and then to the raw bytes. The rewritten stream goes to the cleaner,
 * and its elements and text blocks are returned, or the elements alone. Failures are logged and
 * give null.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.W3CDom;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.domainspecific.utils.PageTypeDeterminer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.fit.cssbox.css.CSSNorm;
import org.fit.cssbox.css.DOMAnalyzer;
import org.fit.cssbox.css.NormalOutput;
import org.fit.cssbox.css.Output;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DOMCleanerUtil {


  private static final Logger LOGGER = LoggerFactory.getLogger(DOMCleanerUtil.class);


  /**
   * Builds a new cleaner on each call. A type with no case here gives null, and a null type throws
   * NullPointerException at the switch.
   */
  private static DomCleaner getDomCleaner(PageTypeEnum pageTypeEnum) {
    DomCleaner domCleaner = null;
    switch (pageTypeEnum) {
      case SNAPDEAL_FAQ:
      case  SNAPDEAL_PRODUCT:
      case SNAPDEAL_PRODUCT_QUESTION:
      case SNAPDEAL_SEARCH:
        domCleaner = new SnapdealDomCleaner(pageTypeEnum);
        break;

      case AMAZON_FAQ:
      case  AMAZON_PRODUCT:
      case AMAZON_SEARCH:
        domCleaner = new AmazonDomCleaner(pageTypeEnum);
        break;

      case FLIPKART_PRODUCT:
      case FLIPKART_SEARCH:
        domCleaner = new FlipkartDomCleaner(pageTypeEnum);
        break;

      case RELIANCE:
      case RELIANCE_FAQ:
        domCleaner = new RelianceDomCleaner(pageTypeEnum);
        break;

      case REVIEW:
        domCleaner = new ReviewPageDomCleaner();
        break;

      case OTHER_PRODUCT_TEST:
        domCleaner = new OtherProductDomCleaner();
        break;

      case OTHER_PRODUCT:
        domCleaner = new OtherProductBPHtmlDomCleaner();
        break;

      case PRODUCT_PROPERTIES:
        domCleaner = new ProductPropertiesDomCleaner();
        break;

      case DEFAULT:
        domCleaner = new DefaultDomCleaner();
        break;

      case PYTHON_READABILITY:
        domCleaner = new PythonReadabilityCleaner();
        break;
      case KEEP_EVERYTHING:
        domCleaner = new KeepEverythingDomCleaner();
        break;
    }
    return domCleaner;
  }

  public static Elements getCleanedDOM(Document doc, String url) {
    PageTypeEnum pageType =  PageTypeDeterminer.getPageType(url);
    return getCleanedDOM(doc, pageType, url);
  }

  public static Elements getCleanedDOM(InputStream doc, String url) {
    PageTypeEnum pageType = PageTypeDeterminer.getPageType(url);
    return getCleanedDOM(doc, url, new ExtractParams(pageType));
  }

  public static Elements getCleanedDOM(Document doc, PageTypeEnum pageTypeEnum, String url) {

    DomCleaner domCleaner =  getDomCleaner(pageTypeEnum);
    if (url == null) {
      return getDomCleaner(pageTypeEnum).getCleanedDOM(doc);
    }
    // A Boilerpipe cleaner with a URL is given the URL instead of doc. Every other cleaner, and
    // any cleaner when url is null, works on doc.
    if (domCleaner instanceof  AbstractBPDomCleaner) {
      return domCleaner.getCleanedDOM(url);
    }
    return domCleaner.getCleanedDOM(doc);
  }

  /**
   * Parses the stream with the platform default charset and removes every match of each selector
   * in list order. It then serializes through the W3C DOM with CSSBox's NormalOutput. Any
   * exception, such as an invalid selector, is printed and logged and gives null.
   */
  public static String removeBlackListCssSels(InputStream stream, List<String> blackListCssSels) {
    try {

      byte[] array = IOUtils.toByteArray(stream);
      Document docO = Jsoup.parse(new String(array));

      if (blackListCssSels != null && !blackListCssSels.isEmpty()) {
        for (String currSel : blackListCssSels) {
          docO.select(currSel).remove();
        }
      }

      W3CDom w3cDom = new W3CDom();
      org.w3c.dom.Document doc = w3cDom.fromJsoup(docO);



      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);

      Output out = new NormalOutput(doc);
      out.dumpTo(writer);

      writer.close();
      stringWriter.close();

      return stringWriter.toString();
    } catch (Exception e) {
      System.err.println ("Error: " + e.getMessage ());
      LOGGER.error(e.getMessage(), e);
    }
    return null;

  }


  public static String getHtmlWithCSS(InputStream stream, String url, List<String> blackListCssSels) {
    try {

      byte[] array = IOUtils.toByteArray(stream);
      Document docO = Jsoup.parse(new String(array));

      if (blackListCssSels != null && !blackListCssSels.isEmpty()) {
        for (String currSel : blackListCssSels) {
          docO.select(currSel).remove();
        }
      }

      W3CDom w3cDom = new W3CDom();
      org.w3c.dom.Document doc = w3cDom.fromJsoup(docO);


      // A null or malformed url throws here, so the method returns null and the caller falls back.
      DOMAnalyzer da = new DOMAnalyzer (doc, new URL (url));
      // Presentation attributes become style properties, and the standard and user sheets are
      // added with agent origin. The computed inherited styles are then written into the DOM, so
      // the serialized HTML carries them.
      da.attributesToStyles ();
      da.addStyleSheet (null, CSSNorm.stdStyleSheet (), DOMAnalyzer.Origin.AGENT);
      da.addStyleSheet (null, CSSNorm.userStyleSheet (), DOMAnalyzer.Origin.AGENT);
      da.getStyleSheets ();
      System.err.println ("Computing style...");
      da.stylesToDomInherited ();

      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);

      Output out = new NormalOutput(doc);
      out.dumpTo(writer);

      writer.close();
      stringWriter.close();

      return stringWriter.toString();
    } catch (Exception e) {
      System.err.println ("Error: " + e.getMessage ());
      LOGGER.error(e.getMessage(), e);
    }
    return null;

  }

  /**
   * Tries three results in order: CSS-styled HTML, then blacklist-only HTML when a list is given,
   * then the input stream itself. Null extractParams means no blacklist. The stream is read once,
   * and each of the three gets the same bytes.
   */
  protected static InputStream getCSSInputStream(InputStream inInputStream, String url, ExtractParams extractParams) {
    List<String> blackListCssSels = null;
    if (extractParams != null) {
      blackListCssSels = extractParams.getBlackListCssSels();
    }
    byte[] page;
    try {
      // The whole page is buffered so each attempt below can read it from the start.
      page = IOUtils.toByteArray(inInputStream);
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
      // On a read error the original stream is returned as it stands, possibly part-read.
      return inInputStream;
    }
    String out = getHtmlWithCSS(new ByteArrayInputStream(page), url, blackListCssSels);
    if (out != null) {
      // The string is turned back into bytes with the platform default charset.
      InputStream inputStream = IOUtils.toInputStream(out);
      return inputStream;
    }

    if (blackListCssSels != null) {
      out = removeBlackListCssSels(new ByteArrayInputStream(page), blackListCssSels);
      if (out != null) {
        InputStream inputStream = IOUtils.toInputStream(out);
        return inputStream;
      }

    }
    return new ByteArrayInputStream(page);
  }

  public static ElementsNBlocks getCleanedDOMAndTextBlocks(InputStream doc, String url, ExtractParams extractParams) {

    // extractParams must not be null, since the page type is read from it before anything else.
    DomCleaner domCleaner =  getDomCleaner(extractParams.getPageTypeEnum());
    InputStream cssInStream = getCSSInputStream(doc, url, extractParams);
    try {
      // Logging reads cssInStream to its end, so it is rewound for the cleaner.
      String cssINSStr = IOUtils.toString(cssInStream, StandardCharsets.UTF_8);
      LOGGER.debug("cssInStream " +  cssINSStr);
      cssInStream.reset();
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
      // If logging or the rewind fails, the cleaner gets the original stream instead.
      return domCleaner.getCleanedDOMNBlocks(doc, url, extractParams);
    }
    return domCleaner.getCleanedDOMNBlocks(cssInStream, url, extractParams);
  }


  public static Elements getCleanedDOM(InputStream doc, String url, ExtractParams extractParams) {


    ElementsNBlocks elementsNBlocks = getCleanedDOMAndTextBlocks(doc, url, extractParams);

    if (elementsNBlocks != null) {
      return elementsNBlocks.getElements();
    }

    return null;
  }


  /*
   * True if any ancestor of ele is already in elems; a null element counts as found.
   */
  public static boolean isParentInResult(Elements elems, Element ele) {
    boolean found = false;

    if (ele == null) {
      return true;
    }

    // parents runs from the direct parent up to the root, and the first hit ends the search. For
    // example, with the body in elems, any element inside it is found.
    for (Element e : ele.parents()) {
      if (elems.contains(e)) {
        found = true;
        break;
      }
    }
    return found;
  }


}
