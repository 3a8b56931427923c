package com.lornenia.munchbot.domainspecific;

/**
 * Converts a jsoup document to a W3C DOM document, as jsoup's own converter does.
 */
public class W3CDom extends org.jsoup.helper.W3CDom {
}
