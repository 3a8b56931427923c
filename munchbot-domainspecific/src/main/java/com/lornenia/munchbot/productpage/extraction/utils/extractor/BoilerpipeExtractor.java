package com.lornenia.munchbot.productpage.extraction.utils.extractor;

import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.extractors.ArticleExtractor;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoilerpipeExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BoilerpipeExtractor.class);

    /**
     * The main text of the page, one block a line; "" when the page cannot be read.
     */
    public static String getText(String url) {
        try {
            String text = ArticleExtractor.INSTANCE.getText(new URL(url));
            return text == null ? "" : text;
        } catch (BoilerpipeProcessingException | MalformedURLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return "";
    }
}
