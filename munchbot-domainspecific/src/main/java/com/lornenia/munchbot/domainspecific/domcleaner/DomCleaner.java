/*
 * Contract for page cleaners: each takes a page as a jsoup Document, a URL or a stream and returns
 * the elements it keeps. It can also return those elements together with text blocks, and it
 * reports the page type it handles.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import java.io.InputStream;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public interface DomCleaner {

  Elements getCleanedDOM(Document document);

  Elements getCleanedDOM(String url);

  ElementsNBlocks getCleanedDOMNBlocks(InputStream inputStream, String url, ExtractParams extractParams);

  Elements getCleanedDOM(InputStream inputStream, String url);

  Elements getCleanedDOM(InputStream inputStream, String url, ExtractParams extractParams);

  PageTypeEnum getPageType();

}
