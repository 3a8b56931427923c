package com.lornenia.munchbot.productpage.extraction.utils;

import java.io.IOException;

import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;

/**
 * Loads a page in HtmlUnit's browser, so that its scripts and AJAX calls have run.
 */
public class WebScraper {

    private static final long SCRIPT_WAIT_MILLIS = 10000;

    public HtmlPage getAjaxPage(String url) throws IOException {
        try (WebClient webClient = new WebClient(BrowserVersion.getDefault())) {
            webClient.getOptions().setCssEnabled(false);
            webClient.getOptions().setThrowExceptionOnScriptError(false);
            HtmlPage page = webClient.getPage(url);
            webClient.waitForBackgroundJavaScript(SCRIPT_WAIT_MILLIS);
            return page;
        }
    }
}
