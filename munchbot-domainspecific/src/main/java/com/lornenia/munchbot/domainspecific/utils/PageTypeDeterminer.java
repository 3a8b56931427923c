/*
 * Classifies a URL as a page type by testing for site keywords, then path or query keywords within
 * the matched site. The first match in the chain decides, and DEFAULT is returned otherwise.
 */
package com.lornenia.munchbot.domainspecific.utils;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

public class PageTypeDeterminer {

    /**
     * A null url throws NullPointerException at the first contains call.
     */
    public static PageTypeEnum getPageType(String url) {
        PageTypeEnum pageType = PageTypeEnum.DEFAULT;
        // The order matters: a URL containing both "snapdeal" and "amazon" is treated as snapdeal.
        if (url.contains("snapdeal")) {
            // This test is lowercase and case-sensitive, unlike the "Faq" test used for reliance.
            if (url.contains("faq")) {
                pageType = PageTypeEnum.SNAPDEAL_FAQ;
            } else if (url.contains("/products/") || (url.contains("/search?"))) {
                // Both the "/products/" and the "/search?" paths give SEARCH, not PRODUCT.
                pageType = PageTypeEnum.SNAPDEAL_SEARCH;
            } else if (url.contains("/qna")) {
                pageType = PageTypeEnum.SNAPDEAL_PRODUCT_QUESTION;
            } else {
                pageType = PageTypeEnum.SNAPDEAL_PRODUCT;
            }

        } else if (url.contains("amazon")) {
            // For example ".../s/ref=nb_sb" gives AMAZON_SEARCH, while a URL without "s/ref" or
            // "ask/questions" gives AMAZON_PRODUCT.
            if (url.contains("s/ref")) {
                pageType = PageTypeEnum.AMAZON_SEARCH;
            } else if (url.contains("ask/questions")) {
                pageType = PageTypeEnum.AMAZON_FAQ;
            } else {
                pageType = PageTypeEnum.AMAZON_PRODUCT;
            }
        } else if (url.contains("reliance")) {
            if (url.contains("Faq")) {
                pageType = PageTypeEnum.RELIANCE_FAQ;
            } else {
                pageType = PageTypeEnum.RELIANCE;
            }
        } else if (url.contains("flipkart")) {
            // "pid" may appear anywhere in the URL, including its query string.
            if (url.contains("pid")) {
                pageType = PageTypeEnum.FLIPKART_PRODUCT;
            } else {
                pageType = PageTypeEnum.FLIPKART_SEARCH;
            }
        }
        return pageType;
    }
}
