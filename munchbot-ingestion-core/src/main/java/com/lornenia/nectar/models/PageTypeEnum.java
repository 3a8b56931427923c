/*
 * Fixed set of page type constants; none carries fields or behavior, so only name and ordinal tell
 * them apart.
 */
package com.lornenia.nectar.models;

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
    PRODUCT_PROPERTIES,
    Review,
    RELIANCE,
    RELIANCE_FAQ,
    DEFAULT
}
