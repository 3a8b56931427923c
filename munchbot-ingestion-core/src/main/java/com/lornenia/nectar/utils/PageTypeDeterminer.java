/*
 * Classifies a URL into a page type by plain substring checks. The site name is checked first,
 * then a path marker within that site, with that site's product or generic type as fallback. A URL
 * that matches no site gives DEFAULT.
 */
package com.lornenia.nectar.utils;

import com.lornenia.nectar.models.PageTypeEnum;

public class PageTypeDeterminer {

    public static PageTypeEnum getPageType(String url) {

        // Checks run in order and are case-sensitive. A URL holding two site names takes the first
        // branch, and 'faq' is tested before the search and question markers.
        if (url.contains("snapdeal")) {
            if (url.contains("faq")) {
                return PageTypeEnum.SNAPDEAL_FAQ;
            } else if (url.contains("/products/") || url.contains("/search?")) {
                return PageTypeEnum.SNAPDEAL_SEARCH;
            } else if (url.contains("/qna")) {
                return PageTypeEnum.SNAPDEAL_PRODUCT_QUESTION;
            } else {
                return PageTypeEnum.SNAPDEAL_PRODUCT;
            }
        } else if (url.contains("amazon")) {
            if (url.contains("s/ref")) {
                return PageTypeEnum.AMAZON_SEARCH;
            } else if (url.contains("ask/questions")) {
                return PageTypeEnum.AMAZON_FAQ;
            } else {
                return PageTypeEnum.AMAZON_PRODUCT;
            }
        } else if (url.contains("reliance")) {
            if (url.contains("Faq")) {
                return PageTypeEnum.RELIANCE_FAQ;
            } else {
                return PageTypeEnum.RELIANCE;
            }
        } else if(url.contains("flipkart")){
            if (url.contains("pid")) {
                return PageTypeEnum.FLIPKART_PRODUCT;
            }else{
                return PageTypeEnum.FLIPKART_SEARCH;
            }
        }  else {
            return PageTypeEnum.DEFAULT;
        }
    }
}
