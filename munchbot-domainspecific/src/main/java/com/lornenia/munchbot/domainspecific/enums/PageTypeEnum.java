/*
 * Names the kinds of page that extraction tells apart.
 */
package com.lornenia.munchbot.domainspecific.enums;

public enum PageTypeEnum {
    SNAPDEAL_PRODUCT,
    SNAPDEAL_PRODUCT_QUESTION,
    SNAPDEAL_FAQ,
    SNAPDEAL_SEARCH,
    AMAZON_PRODUCT,
    AMAZON_SEARCH,
    AMAZON_FAQ,
    FLIPKART_PRODUCT,
    FLIPKART_SEARCH,
    OTHER_PRODUCT,
    OTHER_PRODUCT_TEST,
    PRODUCT_PROPERTIES,
    REVIEW,
    RELIANCE,
    RELIANCE_FAQ,
    /**
     * ExtractParams' no-argument constructor starts with this value, and PageTypeDeterminer
     * returns it when no site keyword matches.
     */
    DEFAULT,
    PYTHON_READABILITY,
    KEEP_EVERYTHING
}
